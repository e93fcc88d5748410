/*
 * Serves only as a namespace for StageWaysItem, one way to pay in instalments with a name, a code,
 * a numeric value and an interest rate.
 */
package com.zenbenia.dandelion.old.models;

// Namespace of one way to instal (number of periods and rate).
public class StageWaysModel {
    public static class StageWaysItem {
        private String instalmentsName;
        private String instalmentsCode;
        /**
         * Held apart from the name and code; nothing here derives one from another.
         */
        private int instalmentsvalue;
        /**
         * A double, so a rate like 0.1 is not exact in binary; use BigDecimal for money sums.
         */
        private double interestRate;
        public String getInstalmentsName() { return instalmentsName; }
        public void setInstalmentsName(String instalmentsName) { this.instalmentsName = instalmentsName; }
        public String getInstalmentsCode() { return instalmentsCode; }
        public void setInstalmentsCode(String instalmentsCode) { this.instalmentsCode = instalmentsCode; }
        public int getInstalmentsvalue() { return instalmentsvalue; }
        public void setInstalmentsvalue(int instalmentsvalue) { this.instalmentsvalue = instalmentsvalue; }
        public double getInterestRate() { return interestRate; }
        public void setInterestRate(double interestRate) { this.interestRate = interestRate; }
    }
}
