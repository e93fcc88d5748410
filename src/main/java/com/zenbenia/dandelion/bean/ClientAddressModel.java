package com.zenbenia.dandelion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response with a client's contacts, attachments and residence, work and education details, plus
 * bizSucc and error fields.
 */
public class ClientAddressModel implements Serializable {

	public boolean bizSucc;
	public List<Attachmentinfos> attachmentinfos;
	public List<ContactInfo> contactinfos;
	public String time;
	public ClientAddressInfo clientAddressInfo;
	/**
	 * One type serves the residence, work and education sections, so each instance carries the
	 * fields of all three.
	 */
	public ClientAddressInfo clientWorkInfo;
	public ClientAddressInfo clientEducationInfo;
	public String errCode;
	public String errMsg;

	/**
	 * 联系人信息
	 */
	public class ContactInfo implements Serializable {

		/**
		 * Non-static inner class: creating one outside the outer class needs an enclosing
		 * ClientAddressModel instance.
		 */
		public String clientNo; // 联系人客户号
		public String linkerName; // 联系人名称
		public String linkType; // 联系人类型
		public String relationType; // 与借款人关系
		public String mobile; // 手机号码
		public String gender; // 联系人性别
	}

	/**
	 * 客户居住工作信息
	 */
	public class ClientAddressInfo implements Serializable {

		public String clientNo; // 客户号
		public String provinceCode; // 省代码
		public String provinceName; // 省名称
		public String cityCode; // 地市代码
		public String cityName; // 地市名称
		public String areaCode; // 区县代码
		public String areaName; // 区县名称
		public String currAddr; // 居住地址
		public String housingType; // 住房类型
		public String firmName; // 单位名称
		public String firmTel; // 单位电话
		public String firmDuty; // 所在部门
		public String firmSize; // 单位规模
		public String firmScale; // 企业经营范围
		public String firmAddr; // 单位地址
		public String schoolName; // 学校名称
		public String degree; // 学位
		public String schoolDistrict; // 学区
		public String monthTotalIncome; // 月收入
		public String incomeScope; // 收入区间
	}

	/**
	 * 客户附件信息
	 */
	public class Attachmentinfos implements Serializable {

		public String attachId; // 附件ID
		public String attachName; // 附件名称
		public String typeCode; // 类型代码
		public String attachUri; // 附件URI
		public String fromType; // 附件来源类型
		public String relateNo; // 关联编号
		public String relateObj; // 关联对象
		public String attachDesc; // 附件描述
		/**
		 * orderNum is text, so comparing it as a string puts "10" before "2".
		 */
		public String orderNum; // 附件顺序
	}

}
