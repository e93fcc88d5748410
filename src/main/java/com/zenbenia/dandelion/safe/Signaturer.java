package com.zenbenia.dandelion.safe;

import java.io.InputStream;

/**
 * 签名器接口
 * 
 * 
 */
public interface Signaturer {

	/**
	 * 检查签名
	 * 
	 * @param content
	 *            签名数据
	 * @param signature
	 *            签名
	 * @return boolean 签名正确返回true，否则false
	 */
	public boolean check(String content, String signature);

	public boolean check(String content, String signature, String charset);

	public boolean check(byte[] content, String signature);

	public boolean check(InputStream is, String signature);

	/**
	 * 签名
	 * 
	 * @param content
	 *            签名数据
	 * 
	 * @return 签名
	 */
	public String sign(String content);

	public String sign(String content, String charset);

	public String sign(byte[] content);

	public String sign(byte[] key, String content);

	public String sign(InputStream is);
}
