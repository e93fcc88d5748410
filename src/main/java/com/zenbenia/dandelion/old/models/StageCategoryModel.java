/*
 * Serves only as a namespace for StageItemModel, one category with code, name, description, icon,
 * amount bounds, service rate and repay type.
 */
package com.zenbenia.dandelion.old.models;

// Namespace of one instalment category of the old home page.
public class StageCategoryModel {
    public static class StageItemModel {
        /**
         * Code, name, serviceRate and repayType are public, so callers read them directly; the
         * other fields have only setters.
         */
        public String templetCode;
        public String templetName;
        private String templetDes;
        private String iconImg;
        /**
         * Bounds are whole numbers; nothing here checks that amountMinimum stays at or below
         * amountLimit.
         */
        private int amountMinimum;
        private int amountLimit;
        public double serviceRate;
        public String repayType;
        public void setTempletCode(String templetCode) { this.templetCode = templetCode; }
        public void setTempletName(String templetName) { this.templetName = templetName; }
        public void setTempletDes(String templetDes) { this.templetDes = templetDes; }
        public void setIconImg(String iconImg) { this.iconImg = iconImg; }
        public void setAmountMinimum(int amountMinimum) { this.amountMinimum = amountMinimum; }
        public void setAmountLimit(int amountLimit) { this.amountLimit = amountLimit; }
        public void setServiceRate(double serviceRate) { this.serviceRate = serviceRate; }
        public void setRepayType(String repayType) { this.repayType = repayType; }
    }
}
