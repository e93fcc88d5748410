/*
 * Holds one order's number, term count, price, comment flag and shipment id as public fields.
 */
package com.zenbenia.dandelion.bean;

public class OrderInfoData {

	public String orderNo;
	public int term;    //分期期数
	public int orderPrice;
	public boolean addComment; // 是否已评论
	public int shippmentId;	//是否配送
}
