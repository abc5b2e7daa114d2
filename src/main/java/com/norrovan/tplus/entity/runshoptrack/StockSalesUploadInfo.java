/*
 * Read-only stock and sales report header: voucher code, date and integer status with its
 * StockSalesUpload lines; a new instance returns null for the list and 0 for status.
 */
package com.norrovan.tplus.entity.runshoptrack;

import java.util.List;

public class StockSalesUploadInfo {
	private int status;
	private List<StockSalesUpload> stockSalesUploadList;
	private String voucherCode;
	private String voucherDate;

	public int getStatus() {
		return status;
	}

	public List<StockSalesUpload> getStockSalesUploadList() {
		return stockSalesUploadList;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
