/*
 * Holds the recharge settings for the user's card: bank account, name and image, the pay and
 * third-party channels, agreement name and URL, limits, several tips and a title, and two flags.
 */
package com.zenbenia.dandelion.old.models;

// Recharge settings of the user's card.
public class FetchDepositModel {
    /**
     * bankAccount is a String, so leading zeros and long numbers stay intact.
     */
    private String bankAccount;
    private String bankImgUrl;
    private String bankName;
    private String payChannel;
    private String protocolName;
    private String protocolUrl;
    private String btnTip;
    private String cellTip;
    private String limitNote;
    /**
     * lowLimit and maxLimit are strings, so checking an entered amount against them needs parsing
     * first; as text, "50" sorts after "100".
     */
    private String lowLimit;
    private String maxLimit;
    private String quickPayImgUrl;
    private String secTip;
    private String thirdChannel;
    private String title;
    /**
     * needAuth and quickPay stay false until set, so a model built without them reads as neither.
     */
    private boolean needAuth;
    private boolean quickPay;
    public String getBankAccount() { return bankAccount; }
    public void setBankAccount(String bankAccount) { this.bankAccount = bankAccount; }
    public String getBankImgUrl() { return bankImgUrl; }
    public void setBankImgUrl(String bankImgUrl) { this.bankImgUrl = bankImgUrl; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getPayChannel() { return payChannel; }
    public void setPayChannel(String payChannel) { this.payChannel = payChannel; }
    /**
     * protocolName and protocolUrl are set separately; nothing here ties one to the other, so
     * either can be null on its own.
     */
    public String getProtocolName() { return protocolName; }
    public void setProtocolName(String protocolName) { this.protocolName = protocolName; }
    public String getProtocolUrl() { return protocolUrl; }
    public void setProtocolUrl(String protocolUrl) { this.protocolUrl = protocolUrl; }
    public void setBtnTip(String btnTip) { this.btnTip = btnTip; }
    public void setCellTip(String cellTip) { this.cellTip = cellTip; }
    public void setLimitNote(String limitNote) { this.limitNote = limitNote; }
    public void setLowLimit(String lowLimit) { this.lowLimit = lowLimit; }
    public void setMaxLimit(String maxLimit) { this.maxLimit = maxLimit; }
    public void setQuickPayImgUrl(String quickPayImgUrl) { this.quickPayImgUrl = quickPayImgUrl; }
    public void setSecTip(String secTip) { this.secTip = secTip; }
    public void setThirdChannel(String thirdChannel) { this.thirdChannel = thirdChannel; }
    public void setTitle(String title) { this.title = title; }
    public void setNeedAuth(boolean needAuth) { this.needAuth = needAuth; }
    public void setQuickPay(boolean quickPay) { this.quickPay = quickPay; }
}
