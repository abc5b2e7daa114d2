/*
 * Holds three strings, income settle daily, book cash and payment settle daily, assigned once in
 * the constructor with no getters or setters.
 */
package com.norrovan.tplus.entity.outparam;

public class CaptialDailyEntity {
	private String incomeSettleDaily;
	private String bookCash;
	private String paymentSettleDaily;

	public CaptialDailyEntity(String incomeSettleDaily, String bookCash, String paymentSettleDaily) {
		this.incomeSettleDaily = incomeSettleDaily;
		this.bookCash = bookCash;
		this.paymentSettleDaily = paymentSettleDaily;
	}
}
