/*
 * Read-only stock request header with voucher code, date and integer status, plus its StockRequest
 * lines, which are null on a new instance.
 */
package com.norrovan.tplus.entity.runshoptrack;

import java.util.List;

public class StockRequestInfo {
	private int status;
	private List<StockRequest> stockRequestList;
	private String voucherCode;
	private String voucherDate;

	public int getStatus() {
		return status;
	}

	public List<StockRequest> getStockRequestList() {
		return stockRequestList;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
