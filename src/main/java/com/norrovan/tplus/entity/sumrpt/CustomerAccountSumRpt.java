/*
 * Read-only customer account summary row: partner ID, customer, currency, and the amount,
 * amountReceivable, overdueAmount, preAmount and settleAmount figures.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.Currency;

public class CustomerAccountSumRpt {
	private String amount;
	private String amountReceivable;
	private Currency currency;
	private String customer;
	private String overdueAmount;
	private String partnerID;
	private String preAmount;
	/**
	 * Every amount is a string, so sums or comparisons need parsing first; a new instance returns
	 * null for each.
	 */
	private String settleAmount;

	public String getAmount() {
		return amount;
	}

	public String getAmountReceivable() {
		return amountReceivable;
	}

	public Currency getCurrency() {
		return currency;
	}

	public String getOverdueAmount() {
		return overdueAmount;
	}

	public String getPartnerID() {
		return partnerID;
	}

	public String getPreAmount() {
		return preAmount;
	}

	public String getSettleAmount() {
		return settleAmount;
	}
}
