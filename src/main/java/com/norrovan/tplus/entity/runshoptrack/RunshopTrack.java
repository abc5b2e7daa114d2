/*
 * Read-only record of one shop visit: a name, an integer shop type, sign-in date and time, and the
 * codes of the sale order, stock request and stock sales report linked to it.
 */
package com.norrovan.tplus.entity.runshoptrack;

import java.io.Serializable;

/**
 * Implements Serializable; the sign-in date and time stay strings and are never parsed here.
 */
public class RunshopTrack implements Serializable {
	private String name;
	private String saleOrderCode;
	private int shopType;
	private String signInDate;
	private String signInTime;
	private String stockRequestCode;
	private String stockSalesReportCode;

	public String getName() {
		return name;
	}

	public String getSaleOrderCode() {
		return saleOrderCode;
	}

	public int getShopType() {
		return shopType;
	}

	public String getSignInDate() {
		return signInDate;
	}

	public String getSignInTime() {
		return signInTime;
	}

	public String getStockRequestCode() {
		return stockRequestCode;
	}

	public String getStockSalesReportCode() {
		return stockSalesReportCode;
	}
}
