/*
 * A public-field holder for seven string settings, with no behaviour or validation.
 */
package com.zenbenia.dandelion.bean;

public class ZhifuPayBean {

	public String partner;
	public String mchid;
	public String privateKey;
	public String seller;
	public String appid;
	public String partnerid;
	public String appsecret;

}
