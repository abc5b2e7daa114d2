/*
 * Read-only holder of a book cash figure, a currency and a sale delivery amount; the amounts stay
 * unparsed strings.
 */
package com.norrovan.tplus.entity.portal;

import com.norrovan.tplus.entity.T3.Currency;

public class PortalBossData {
	private String bookCash;
	private Currency currency;
	private String saleDeliveryAmount;

	public String getBookCash() {
		return bookCash;
	}

	public Currency getCurrency() {
		return currency;
	}

	public String getSaleDeliveryAmount() {
		return saleDeliveryAmount;
	}
}
