/*
 * A mutable holder with public fields, delivered through IHttpCall.onResponse.
 */
package com.zenbenia.dandelion.xiaolizi.bean;

public class MessageBean {

	 public String msg;
	 public Object obj;
	 public String tag;
	 public Object state;
}
