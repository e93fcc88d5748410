/*
 * Gathers an account's balance figures, tips and movement list into one object filled through
 * setters. Every figure, and hasImpawn too, is a String, so checks on them compare text rather
 * than test a number or a boolean.
 */
package com.zenbenia.dandelion.old.models;

import java.util.List;

// Account balance summary (balanceTransPage.do).
public class AccountBalanceModel {
    private String balance;
    private String availAmount;
    private String availWithdrawAmount;
    /**
     * withdrawAmount and availWithdrawAmount are separate fields set independently; nothing here
     * keeps them consistent with balance.
     */
    private String withdrawAmount;
    private String impawnAmount;
    private String totalInAmount;
    private String totalOutAmount;
    private String balanceDef;
    private String hasImpawn;
    private String availWithdrawAmtTip;
    private String impawnAmtTip;
    private String totalFreezeAmount;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show here too.
     */
    private List<AccountBalanceListModel> models;
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setAvailAmount(String availAmount) { this.availAmount = availAmount; }
    public void setAvailWithdrawAmount(String availWithdrawAmount) { this.availWithdrawAmount = availWithdrawAmount; }
    public String getWithdrawAmount() { return withdrawAmount; }
    public void setWithdrawAmount(String withdrawAmount) { this.withdrawAmount = withdrawAmount; }
    public void setImpawnAmount(String impawnAmount) { this.impawnAmount = impawnAmount; }
    public void setTotalInAmount(String totalInAmount) { this.totalInAmount = totalInAmount; }
    public void setTotalOutAmount(String totalOutAmount) { this.totalOutAmount = totalOutAmount; }
    public void setBalanceDef(String balanceDef) { this.balanceDef = balanceDef; }
    public void setHasImpawn(String hasImpawn) { this.hasImpawn = hasImpawn; }
    public void setAvailWithdrawAmtTip(String availWithdrawAmtTip) { this.availWithdrawAmtTip = availWithdrawAmtTip; }
    public void setImpawnAmtTip(String impawnAmtTip) { this.impawnAmtTip = impawnAmtTip; }
    public void setTotalFreezeAmount(String totalFreezeAmount) { this.totalFreezeAmount = totalFreezeAmount; }
    public void setModels(List<AccountBalanceListModel> models) { this.models = models; }
}
