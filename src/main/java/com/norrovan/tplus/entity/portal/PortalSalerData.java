/*
 * Read-only holder of a currency plus sale delivery and sale order amounts kept as strings; a new
 * instance returns null from every getter.
 */
package com.norrovan.tplus.entity.portal;

import com.norrovan.tplus.entity.T3.Currency;

public class PortalSalerData {
	private Currency currency;
	private String saleDeliveryAmount;
	private String saleOrderAmount;

	public Currency getCurrency() {
		return currency;
	}

	public String getSaleDeliveryAmount() {
		return saleDeliveryAmount;
	}

	public String getSaleOrderAmount() {
		return saleOrderAmount;
	}
}
