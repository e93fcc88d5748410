/*
 * Holds one purchase row as three strings, phone, date and amount, each null until its setter
 * runs.
 */
package com.zenbenia.dandelion.old.models;

// One purchase record of a product (BIDRECORD).
public class BidRecordModel {
    private String phone;
    private String date;
    private String amount;
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
