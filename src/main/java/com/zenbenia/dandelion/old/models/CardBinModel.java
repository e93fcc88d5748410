/*
 * Holds the bank a card number maps to: code, name, icon URL and five flags. Because it is
 * Serializable, it travels whole in an Intent extra.
 */
package com.zenbenia.dandelion.old.models;

import java.io.Serializable;

// Bank of a card number (card bin query); passed in an Intent.
public class CardBinModel implements Serializable {
    /**
     * With no serialVersionUID the runtime computes one from the class shape, so adding or
     * removing fields changes it.
     */
    private String bankCode;
    private String bankName;
    private String bankIconUrl;
    /**
     * The five flags stay false when never set.
     */
    private boolean cardBinSwitch;
    private boolean credit;
    private boolean needCity;
    private boolean needProvince;
    private boolean needSubBank;
    public String getBankCode() { return bankCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankIconUrl() { return bankIconUrl; }
    public void setBankIconUrl(String bankIconUrl) { this.bankIconUrl = bankIconUrl; }
    public void setCardBinSwitch(boolean cardBinSwitch) { this.cardBinSwitch = cardBinSwitch; }
    public void setCredit(boolean credit) { this.credit = credit; }
    public void setNeedCity(boolean needCity) { this.needCity = needCity; }
    public void setNeedProvince(boolean needProvince) { this.needProvince = needProvince; }
    public void setNeedSubBank(boolean needSubBank) { this.needSubBank = needSubBank; }
}
