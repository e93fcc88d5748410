/*
 * Holds a client's credit figures. The limit, monthly payments, surplus and used limit all share
 * the CreditLimit shape of currency, amount, cent and centFactor.
 */
package com.zenbenia.dandelion.bean;

public class ClientCreditData {

	public String clientNo;

	public CreditLimit creditLimit;

	public CreditLimit monthlyPayments;

	public CreditLimit surplus;

	public String state;

	public CreditLimit usedLimit;

	public class CreditLimit {

		public String currency;

		public double amount;

		public int cent;
		public int centFactor;
	}
}
