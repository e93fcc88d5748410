package com.zenbenia.dandelion.safe;

import java.util.Date;

public class AppSafeHelper {

	/**
	 * 获取当前时间的毫秒数（时间戳）
	 * 
	 * @return
	 */
	public static String getSTime() {
		String stime = "" + new Date().getTime();
		return stime;
	}

	/**
	 * 获取安全签名
	 * 
	 * @param string 待签名数据
	 * @return  签名结果
	 */
	public static String sign(String string) {
		MD5Signaturer md5Signaturer=new MD5Signaturer();
		return md5Signaturer.sign(string);
	}
	
	/**
	 * 对数据进行加密，并传输
	 * 
	 * @param string
	 * @return 加密后的字符串
	 * @throws Exception
	 */
	public static String encode(String string) throws Exception {
		return Des3.encode(string);
	}
}
