/*
 * Price request holding voucher and customer context (bizCode, customer, invoice type, voucher
 * date and ID, warehouse) plus a list of GetPriceStrategy lines.
 */
package com.norrovan.tplus.entity.inparam;

import java.util.ArrayList;

public class InventoryPriceParam {
	private String bizCode;
	private String customerID;
	private ArrayList<GetPriceStrategy> inventoryList;
	private String invoiceTypeID;
	private String voucherDate;
	private String voucherID;
	/**
	 * Belongs to the request as a whole, while each GetPriceStrategy line also carries its own
	 * warehouseID.
	 */
	private String warehouseID;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public void setInventoryList(ArrayList<GetPriceStrategy> inventoryList) {
		this.inventoryList = inventoryList;
	}

	public void setInvoiceTypeID(String invoiceTypeID) {
		this.invoiceTypeID = invoiceTypeID;
	}

	public void setVoucherDate(String voucherDate) {
		this.voucherDate = voucherDate;
	}

	public void setVoucherID(String voucherID) {
		this.voucherID = voucherID;
	}

	public void setWarehouseID(String warehouseID) {
		this.warehouseID = warehouseID;
	}
}
