/*
 * Holds one day's profit and its date, both kept as strings, so sums or sorting need parsing
 * first.
 */
package com.zenbenia.dandelion.old.models;

// One day of income (queryUserProfitPerDay.do listObject[]).
public class AccIncomeModel {
    private String profit;
    private String profitDate;
    public String getProfit() { return profit; }
    public void setProfit(String profit) { this.profit = profit; }
    public String getProfitDate() { return profitDate; }
    public void setProfitDate(String profitDate) { this.profitDate = profitDate; }
}
