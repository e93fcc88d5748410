/*
 * Signs content by passing it, with the key held in the field, to Md5Encrypt.md5, and checks a
 * signature by recomputing it the same way and comparing strings. StringUtils.equals is used for
 * the comparison, so two nulls also match. Stream input is read fully into memory first.
 */
package com.zenbenia.dandelion.safe;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 采用md5签名
 * 
 */
public class MD5Signaturer implements Signaturer{
	
	/**
	 * Key mixed into every signature except sign(byte[], String); it stays null until setKey is
	 * called.
	 */
	private byte[] key;



	public boolean check(String content,String signature,String charset) {
		return StringUtils.equals(signature,Md5Encrypt.md5(key, content, charset));
	}

	public boolean check(String content, String signature) {

		return check(content, signature, null);
	}

	public boolean check(byte[] content, String signature) {
		return StringUtils.equals(signature,Md5Encrypt.md5(key, content));
	}
	public boolean check(InputStream is, String signature) {
		boolean result=false;
		// A read failure is swallowed, so the check reports false.
		try {
			result=StringUtils.equals(signature,Md5Encrypt.md5(key, IOUtils.toByteArray(is)));
		} catch (IOException e) {
		}
		return result;
	}


	public String sign(String content) {
		return Md5Encrypt.md5(key, content);
	}
	
	public String sign(String content,String charset) {
		return Md5Encrypt.md5(key, content,charset);
	}
	
	public String sign(byte[] content) {
		return Md5Encrypt.md5(key, content);
	}

	public String sign(InputStream is) {
		String signature=null;
		// On a read failure the signature stays null.
		try {
			signature=Md5Encrypt.md5(key, IOUtils.toByteArray(is));
		} catch (IOException e) {
		}
		return signature;
	}
	
	public String sign(byte[] key, String content) {
		return Md5Encrypt.md5(key, content);
	}
	
	/**
	 * @return the key
	 */
	public byte[] getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(byte[] key) {
		this.key = key;
	}
	
	public static void main(String[] args) {
		MD5Signaturer ss = new MD5Signaturer();
		System.out.println(new Date().getTime());
		System.out.println(ss.sign("" + new Date().getTime()));
	}

}
