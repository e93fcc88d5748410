/*
 * Carries one investment product's display and sale data as Strings, plus a list of
 * AttachmentModel entries. Nothing here parses, checks or derives values, so every number, date
 * and colour stays in the text form it was given. Several labels come paired with a URL field
 * (profit date, repay date, repay type), held side by side without linking them. The attachment
 * list is stored by reference, so later changes to the passed list show through this model.
 */
package com.zenbenia.dandelion.old.models;

import java.util.List;

// One investment product.
public class ProductModel {
    private String code;
    private String name;
    /**
     * Kept as text; compare numerically only after parsing, since in String order "10" comes
     * before "9".
     */
    private String percent;
    private String tip;
    private String tipColor;
    private String tipImageColor;
    /**
     * Sale state as text; nothing here maps it to a flag.
     */
    private String saleState;
    /**
     * period and periodUnit belong together, as the number alone carries no unit; neither setter
     * checks the other.
     */
    private String period;
    private String periodUnit;
    private String nhsy;
    private String recRepayDate;
    /**
     * Amount fields stay text; comparing avaiableAmount with minAmount needs parsing first, e.g.
     * with BigDecimal, because "500" sorts after "1000" as Strings.
     */
    private String avaiableAmount;
    private String totalAmount;
    private String minAmount;
    private String profitDate;
    /**
     * Each Url field sits beside its label field; they are set separately, so one may be null
     * while the other is set.
     */
    private String profitDateUrl;
    private String repayDate;
    private String repayDateUrl;
    private String repayType;
    private String repayTypeUrl;
    private String securityDesc;
    private String descValue;
    private String sgbz;
    private String state;
    /**
     * Only a setter exists; the list reference is kept as given, not copied.
     */
    private List<AttachmentModel> attachmentModels;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPercent() { return percent; }
    public void setPercent(String percent) { this.percent = percent; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public String getTipColor() { return tipColor; }
    public void setTipColor(String tipColor) { this.tipColor = tipColor; }
    public String getTipImageColor() { return tipImageColor; }
    public void setTipImageColor(String tipImageColor) { this.tipImageColor = tipImageColor; }
    public String getSaleState() { return saleState; }
    public void setSaleState(String saleState) { this.saleState = saleState; }
    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getPeriodUnit() { return periodUnit; }
    public void setPeriodUnit(String periodUnit) { this.periodUnit = periodUnit; }
    public String getNhsy() { return nhsy; }
    public void setNhsy(String nhsy) { this.nhsy = nhsy; }
    public String getRecRepayDate() { return recRepayDate; }
    public void setRecRepayDate(String recRepayDate) { this.recRepayDate = recRepayDate; }
    public String getAvaiableAmount() { return avaiableAmount; }
    public void setAvaiableAmount(String avaiableAmount) { this.avaiableAmount = avaiableAmount; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public String getMinAmount() { return minAmount; }
    public void setMinAmount(String minAmount) { this.minAmount = minAmount; }
    public String getProfitDate() { return profitDate; }
    public void setProfitDate(String profitDate) { this.profitDate = profitDate; }
    public String getProfitDateUrl() { return profitDateUrl; }
    public void setProfitDateUrl(String profitDateUrl) { this.profitDateUrl = profitDateUrl; }
    public String getRepayDate() { return repayDate; }
    public void setRepayDate(String repayDate) { this.repayDate = repayDate; }
    public String getRepayDateUrl() { return repayDateUrl; }
    public void setRepayDateUrl(String repayDateUrl) { this.repayDateUrl = repayDateUrl; }
    public String getRepayType() { return repayType; }
    public void setRepayType(String repayType) { this.repayType = repayType; }
    public String getRepayTypeUrl() { return repayTypeUrl; }
    public void setRepayTypeUrl(String repayTypeUrl) { this.repayTypeUrl = repayTypeUrl; }
    public String getSecurityDesc() { return securityDesc; }
    public void setSecurityDesc(String securityDesc) { this.securityDesc = securityDesc; }
    public void setDescValue(String descValue) { this.descValue = descValue; }
    public void setSgbz(String sgbz) { this.sgbz = sgbz; }
    public void setState(String state) { this.state = state; }
    public void setAttachmentModels(List<AttachmentModel> attachmentModels) { this.attachmentModels = attachmentModels; }
}
