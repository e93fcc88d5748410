package com.zenbenia.dandelion.safe;

import java.security.MessageDigest;

/** MD5 as lower-case hex of the content followed by the key (none when the key is null). */
public class Md5Encrypt {

	public static String md5(byte[] key, String content) {
		return md5(key, content, null);
	}

	public static String md5(byte[] key, String content, String charset) {
		try {
			return md5(key, content.getBytes(charset == null ? "UTF-8" : charset));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String md5(byte[] key, byte[] content) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(content);
			if (key != null) {
				md.update(key);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
