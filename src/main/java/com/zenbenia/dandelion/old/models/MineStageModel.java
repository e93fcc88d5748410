/*
 * Serves only as a namespace for MineStageItemModel, one loan request of the user with amounts and
 * a creation time.
 */
package com.zenbenia.dandelion.old.models;

import java.io.Serializable;

// Namespace of one instalment of the user (queryLoanRequest.do loanRequestInfoList[]).
public class MineStageModel {
    /**
     * Serializable, so an item can go through Java serialization, such as CommonMethod.saveObject
     * or an Intent extra.
     */
    public static class MineStageItemModel implements Serializable {
        private String reqNo;
        private String loanPurpose;
        private String state;
        /**
         * Amount, limit and current loan are ints, so they hold whole units only and stop at
         * 2147483647.
         */
        private int loanAmt;
        private int loanLimit;
        private int currentLoan;
        /**
         * Creation time as a double; whole numbers up to 2^53 stay exact, so cast it to long
         * before building a time from it.
         */
        private double gmtCreated;
        public String getReqNo() { return reqNo; }
        public void setReqNo(String reqNo) { this.reqNo = reqNo; }
        public String getLoanPurpose() { return loanPurpose; }
        public void setLoanPurpose(String loanPurpose) { this.loanPurpose = loanPurpose; }
        public String getState() { return state; }
        public void setState(String state) { this.state = state; }
        public int getLoanAmt() { return loanAmt; }
        public void setLoanAmt(int loanAmt) { this.loanAmt = loanAmt; }
        public int getLoanLimit() { return loanLimit; }
        public void setLoanLimit(int loanLimit) { this.loanLimit = loanLimit; }
        public int getCurrentLoan() { return currentLoan; }
        public void setCurrentLoan(int currentLoan) { this.currentLoan = currentLoan; }
        public double getGmtCreated() { return gmtCreated; }
        public void setGmtCreated(double gmtCreated) { this.gmtCreated = gmtCreated; }
    }
}
