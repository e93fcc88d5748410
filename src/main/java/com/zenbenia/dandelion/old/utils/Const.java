/*
 * Holds app-wide values: the server base address, date patterns, key strings for stored values and
 * extras, and input limits. It also has two mutable static fields, preferences and userModel, that
 * other code assigns and reads as shared state. The signing pair stime and sign is computed once,
 * when the class first loads.
 */
package com.zenbenia.dandelion.old.utils;

import android.content.SharedPreferences;

import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.safe.AppSafeHelper;

public class Const {

	/**
	 * Taken from the dandelion.server system property when it is set, otherwise from the built-in
	 * fallback. It ends in a slash, so relative endpoint paths can be appended directly.
	 */
	public static final String ADDRESS = System.getProperty("dandelion.server", "http://203.0.113.88:8081/front/");
	public static final String DATE_FORMAT1 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT2 = "yyyy-MM-dd";
	public static SharedPreferences preferences;

	// 版本时间戳
	public static final String PRODUCTLISTTIME = "ProductListTime";
	public static final String MESSAGELISTTIME = "MessageListTime";
	public static final String ACCINCOMETIME = "AccIncomeTime";
	public static final String HOLDINGASSETSTIME = "HoldingAssetsTime";
	public static final String RECORDTIME = "RecordTime";
	public static final String PAYMENTTIME = "PaymentTime";
	public static final String ACCOUNTBALANCETIME = "AccountBalanceTime";

	// 红点提示
	public static final String REALNAMESTATE = "realNameState";

	// 常量
	public static final String USERID = "userId";
	public static final String PHONENO = "phoneno";
	public static final String ORDERKEY = "orderKey";
	/**
	 * Static fields initialize in source order, so stime is set before sign reads it. Neither
	 * field is final, so both keep their load-time values unless they are reassigned.
	 */
	public static String stime = AppSafeHelper.getSTime();
	public static String sign = AppSafeHelper.sign(stime);
	public static final String LOGIN_VERIFY = "LOGIN_VERIFY";
	public static final String ANDROID = "ANDROID";
	/**
	 * Accepts exactly 11 digits. The number starts with 13, 17 or 18 plus any digit, or with 147,
	 * or with 15 plus any digit but 4, followed by eight digits. For example, 13812345678 passes
	 * and 15412345678 fails.
	 */
	public static final String REGULAR_PHONENO = "^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";

	// 交易类型
	public static final String ALL = "ALL";
	public static final String PUGONGYING = "PUGONGYING";
	public static final String SALE = "SALE";

	// 最小提现额度
	public static final double MINWITHDRAWAMOUNT = 100.00;
	public static final String CLASSNAME = "CLASSNAME";
	public static final String INVESTNO = "INVESTNO";
	public static final String FUNDCODE = "FUNDCODE";
	public static final String PRODUCTCODE = "PRODUCTCODE";
	public static final String INVESTACTIVITY = "InvestActivity";

	public static final String FORCE_LOG_OUT = "FORCE_LOG_OUT";
	public static final String BACK_PAY_PWD = "BACK_PAY_PWD";
	public static final String BACK_LOGIN_PWD = "BACK_LOGIN_PWD";
	public static final String FORCELOGOUT = "FORCELOGOUT";

	// 用户Model
	public static UserModel userModel;
	public static final String USERMODEL = "USERMODEL";

	// 是否设置过密码标示
	public static final String ISSETLOGINPWD = "isSetLoginPwd";

	// 标示是否弹出设置支付密码界面。
	public static final String ISSHOWSETPWDDIALOG = "isShowSetPwdDialog";

	// 密码输入长度
	public static final int PASSSWORD_MIN_LENGTH = 6;
	/**
	 * Together with the minimum, this limits passwords to 6 through 18 characters.
	 */
	public static final int PASSSWORD_MAX_LENGTH = 18;

	// 银行卡前8位
	public static final int CARDBINLENGTH = 8;
	
	// 客服电话
	public static final String CUSTOMERSERVICEPHONE="123456";
	
	// ORDER
	public static final String I = "I";
	public static final String O = "O";
	public static final String M = "M";
	public static final String D = "D";
	public static final String BACKING = "BACKING";
	public static final String FINISH = "FINISH";
	public static final String BACKED = "BACKED";
}
