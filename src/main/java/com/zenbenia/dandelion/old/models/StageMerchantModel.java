/*
 * Serves only as a namespace for StageMerchantItem, a merchant's name and merchant number, both
 * Strings set without checks.
 */
package com.zenbenia.dandelion.old.models;

// Namespace of one merchant to instal with.
public class StageMerchantModel {
    public static class StageMerchantItem {
        private String name;
        private String merchantNo;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getMerchantNo() { return merchantNo; }
        public void setMerchantNo(String merchantNo) { this.merchantNo = merchantNo; }
    }
}
