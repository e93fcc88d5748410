/*
 * A public-field holder for six string values, with no behaviour or validation.
 */
package com.zenbenia.dandelion.bean;

public class WXBean {

	public String appId;
	public String prepayId;
	public String wepackage;
	public String timeStamp;
	public String paySign;
	public String nonceStr;

}
