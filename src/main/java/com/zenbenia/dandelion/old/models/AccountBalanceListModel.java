/*
 * Carries one balance movement: its type, date, memo, amount, product and transaction names, and a
 * balance amount. All fields are strings, so amounts and dates need parsing before any arithmetic
 * or ordering.
 */
package com.zenbenia.dandelion.old.models;

// One balance movement (balanceTransPage.do datas[]).
public class AccountBalanceListModel {
    private String type;
    private String date;
    private String memo;
    private String amount;
    private String prodName;
    private String transName;
    /**
     * Like amount, balanceAmt is text, so "100.00" and "100" compare unequal as strings.
     */
    private String balanceAmt;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public String getTransName() { return transName; }
    public void setTransName(String transName) { this.transName = transName; }
    public String getBalanceAmt() { return balanceAmt; }
    public void setBalanceAmt(String balanceAmt) { this.balanceAmt = balanceAmt; }
}
