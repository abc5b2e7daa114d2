/*
 * Read-only sale order header with voucher code, date and integer status, plus its SaleOrder
 * lines; the line list is null on a new instance.
 */
package com.norrovan.tplus.entity.runshoptrack;

import java.util.List;

public class SaleOrderInfo {
	private List<SaleOrder> saleOrderList;
	private int status;
	private String voucherCode;
	private String voucherDate;

	public List<SaleOrder> getSaleOrderList() {
		return saleOrderList;
	}

	public int getStatus() {
		return status;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
