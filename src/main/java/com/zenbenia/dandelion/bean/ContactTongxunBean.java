package com.zenbenia.dandelion.bean;

/**
 * 通讯录联系人实体类
 */

public class ContactTongxunBean {
	/**
	 * Same contact fields as ContactInfo, plus userId.
	 */
	public String linkerName; // 联系人名字
	public String linkType; // 联系人类型
	public String mobile; // 联系人手机
	public String relationType; // 关系类型
	public String userId; // 用户的ID
	public String gender;// 性别
}
