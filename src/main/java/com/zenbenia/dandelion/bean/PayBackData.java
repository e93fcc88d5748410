/*
 * Holds a client's repayment data: a total, a trade count and a list of TradesInfo. Each trade
 * carries its own period amount, total and current period, and PayBackAdapter shows the period
 * amount and total of each one.
 */
package com.zenbenia.dandelion.bean;

import java.util.List;

/**
 * 还款的实体数据
 *
 */

public class PayBackData {

	public String clientNo;
	public ReplayAmt totalReplayAmt;
	public int replayTradeCount;
	public List<TradesInfo> tradesInfo;

	public class TradesInfo {

		public ReplayAmt periodAmt;
		public String tradeNo;
		public ReplayAmt totalReplayAmt;
		public int currentPeriod;
	}

	public class ReplayAmt {
		public String currency;
		public double amount;
		public int cent;
		public int centFactor;
	}

}
