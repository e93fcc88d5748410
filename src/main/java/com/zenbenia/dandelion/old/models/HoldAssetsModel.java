/*
 * Holds one held investment as filled through its setters, for example from one entry of a list
 * reply. Every value, amounts, rates and dates included, stays the String it was given. No setter
 * parses, checks or derives anything, so null and empty text pass through as set.
 */
package com.zenbenia.dandelion.old.models;

// One held asset (holdAssetTypeQuery.do / investRepaidQuery.do listObject[]).
public class HoldAssetsModel {
    /**
     * State as given; stateStr is a separate field, and neither setter fills one from the other.
     */
    private String state;
    private String prodTitle;
    private String effectStartTime;
    private String effectEndTime;
    private String recentReturnDate;
    /**
     * Yearly rate kept as text; no percent sign is added or stripped here.
     */
    private String prodYearRate;
    /**
     * Kept as text so no float rounding happens here; CommonMethod.getBigDecimal turns such text
     * into two decimals, e.g. "1000.5" becomes "1000.50".
     */
    private String amount;
    private String unSettlementProfit;
    /**
     * Text like amount, so any arithmetic on it must parse it first.
     */
    private String waitReturn;
    private String hasReturnPrincdipal;
    private String stateStr;
    private String fundCode;
    private String investNo;
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getProdTitle() { return prodTitle; }
    public void setProdTitle(String prodTitle) { this.prodTitle = prodTitle; }
    public String getEffectStartTime() { return effectStartTime; }
    public void setEffectStartTime(String effectStartTime) { this.effectStartTime = effectStartTime; }
    public void setEffectEndTime(String effectEndTime) { this.effectEndTime = effectEndTime; }
    public String getRecentReturnDate() { return recentReturnDate; }
    public void setRecentReturnDate(String recentReturnDate) { this.recentReturnDate = recentReturnDate; }
    public String getProdYearRate() { return prodYearRate; }
    public void setProdYearRate(String prodYearRate) { this.prodYearRate = prodYearRate; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getUnSettlementProfit() { return unSettlementProfit; }
    public void setUnSettlementProfit(String unSettlementProfit) { this.unSettlementProfit = unSettlementProfit; }
    public String getWaitReturn() { return waitReturn; }
    public void setWaitReturn(String waitReturn) { this.waitReturn = waitReturn; }
    public void setHasReturnPrincdipal(String hasReturnPrincdipal) { this.hasReturnPrincdipal = hasReturnPrincdipal; }
    public String getStateStr() { return stateStr; }
    public void setStateStr(String stateStr) { this.stateStr = stateStr; }
    public String getFundCode() { return fundCode; }
    public void setFundCode(String fundCode) { this.fundCode = fundCode; }
    public String getInvestNo() { return investNo; }
    public void setInvestNo(String investNo) { this.investNo = investNo; }
}
