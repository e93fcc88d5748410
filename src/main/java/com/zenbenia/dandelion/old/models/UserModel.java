/*
 * Carries one user's account data as a Serializable bean: identity and contact strings, plus flags
 * for card binding, password presence and forced logout. Every member is a plain field with a
 * getter and setter, and no method checks or derives a value. The two booleans isBindCard and
 * bindCard each have their own accessors and are never linked, so a caller reads back only the
 * field it set.
 */
package com.zenbenia.dandelion.old.models;

import java.io.Serializable;

public class UserModel implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	private String token;
	//是否绑卡
	private boolean isBindCard;
	/**
	 * 用户唯一标示
	 */
	private String userId;

	/**
	 *  用户状态
	 */
	private String userState;

	/**
	 * 用户真实姓名
	 */
	private String realName;

	/**
	 * 身份证号码
	 */
	private String certNo;

	/**
	 * 银行卡状态
	 */
	private String cardState;

	/**
	 * 是否绑定
	 */
	private boolean bindCard;

	/**
	 * true.支付密码存在 false.支付密码不存在
	 */
	private boolean payPwd;

	/**
	 * true.交易密码存在 false.交易密码为不存在
	 */
	private boolean trade;


	/**
	 * Only stored and returned here; no method in this class acts on it.
	 */
	private boolean forceLogOut;
	/**
	 * 注册手机
	 */
	private String cell;

	/**
	 * true.登录密码存在 false.登录密码不存在
	 */
	private boolean loginPwd;


	/**
	 * Reads isBindCard; the similarly named isBindCard() below reads the separate bindCard field.
	 */
	public boolean getIsBindCard() {
		return isBindCard;
	}

	public void setIsBindCard(boolean isBindCard) {
		this.isBindCard = isBindCard;
	}


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserState() {
		return userState;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public boolean isBindCard() {
		return bindCard;
	}

	public void setBindCard(boolean bindCard) {
		this.bindCard = bindCard;
	}

	public String getCardState() {
		return cardState;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public boolean isPayPwd() {
		return payPwd;
	}

	public void setPayPwd(boolean payPwd) {
		this.payPwd = payPwd;
	}

	public boolean isTrade() {
		return trade;
	}

	public void setTrade(boolean trade) {
		this.trade = trade;
	}

	public boolean isLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(boolean loginPwd) {
		this.loginPwd = loginPwd;
	}

	public boolean isForceLogOut() {
		return forceLogOut;
	}

	public void setForceLogOut(boolean forceLogOut) {
		this.forceLogOut = forceLogOut;
	}

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}
}
