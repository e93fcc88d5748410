/*
 * Holds one recharge or withdrawal entry as four Strings, action, date, amount and state, each set
 * and read as given with no parsing or checks, so any formatting happens elsewhere.
 */
package com.zenbenia.dandelion.old.models;

// One recharge or withdrawal record.
public class RechargeRecordModel {
    private String action;
    private String date;
    private String amount;
    private String state;
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
}
