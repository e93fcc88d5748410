package com.zenbenia.dandelion.util;

import com.zenbenia.dandelion.safe.Md5Encrypt;

/** MD5 of a string as lower-case hex. */
public class MD5 {

	public static String hexdigest(String s) {
		return Md5Encrypt.md5(null, s);
	}
}
