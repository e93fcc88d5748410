/*
 * Holds a list of loan application records, each a plain bean with a state, a purpose, several int
 * amounts and a request number. The outer class only wraps that list, and nothing here fills or
 * checks it, so the list stays null until setSubmitLoanApplicationList is called.
 */
package com.zenbenia.dandelion.old.models;

import java.util.ArrayList;

public class SubmitLoanApplicationModel {
    private ArrayList<SubmitLoanApplicationInfos> submitLoanApplicationList;

    public ArrayList<SubmitLoanApplicationInfos> getSubmitLoanApplicationList() {
        return submitLoanApplicationList;
    }

    public void setSubmitLoanApplicationList(
            ArrayList<SubmitLoanApplicationInfos> submitLoanApplicationList) {
        this.submitLoanApplicationList = submitLoanApplicationList;
    }

    /**
     * Static nested class, so a record can be created on its own without an enclosing
     * SubmitLoanApplicationModel instance.
     */
    public static class SubmitLoanApplicationInfos {
        private String state;
        private String loanPurpose;
        private int currentLoan;
        /**
         * Kept as an int like the amount fields, so whatever the source sends for it must fit in
         * the int range to be stored.
         */
        private int gmtCreated;
        private int loanAmt;
        private int loanLimit;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLoanPurpose() {
            return loanPurpose;
        }

        public void setLoanPurpose(String loanPurpose) {
            this.loanPurpose = loanPurpose;
        }

        public int getCurrentLoan() {
            return currentLoan;
        }

        public void setCurrentLoan(int currentLoan) {
            this.currentLoan = currentLoan;
        }

        public int getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(int gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public String getReqNo() {
            return reqNo;
        }

        public void setReqNo(String reqNo) {
            this.reqNo = reqNo;
        }

        public int getLoanAmt() {
            return loanAmt;
        }

        public void setLoanAmt(int loanAmt) {
            this.loanAmt = loanAmt;
        }

        public int getLoanLimit() {
            return loanLimit;
        }

        public void setLoanLimit(int loanLimit) {
            this.loanLimit = loanLimit;
        }

        /**
         * Declared after its accessors, which Java allows; like the other String fields it starts
         * as null until setReqNo is called.
         */
        private String reqNo;
    }
}
