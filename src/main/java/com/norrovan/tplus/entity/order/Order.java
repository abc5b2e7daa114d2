/*
 * Serializable sale order holding clerk, currency, customer, custom items, ID, delete and edit
 * flags, memo, total amount, ts, voucher code, date and state, plus a receipt data map. Only the
 * receipt map has a setter; every other field is read-only here.
 */
package com.norrovan.tplus.entity.order;

import com.norrovan.tplus.entity.T3.Clerk;
import com.norrovan.tplus.entity.T3.Currency;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.T3.VoucherState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Order implements Serializable {
	private Clerk clerk;
	private Currency currency;
	private List<CustomEnum> customItems;
	private Customer customer;
	private String ID;
	/**
	 * Both flags are primitives, so they read false unless assigned outside this class's own
	 * methods.
	 */
	private boolean isDelete;
	private boolean isEdit;
	private String memo;
	/**
	 * Map from string keys to any values; the setter keeps the map passed in, so the caller's
	 * later edits show through getReceiptData.
	 */
	private HashMap<String, Object> receiptData;
	/**
	 * The total is kept as a string, so it must be parsed before any arithmetic.
	 */
	private String totalAmount;
	private String ts;
	private String voucherCode;
	private String voucherDate;
	private VoucherState voucherState;

	public Clerk getClerk() {
		return clerk;
	}

	public Currency getCurrency() {
		return currency;
	}

	public List<CustomEnum> getCustomItems() {
		return customItems;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getID() {
		return ID;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public String getMemo() {
		return memo;
	}

	public HashMap<String, Object> getReceiptData() {
		return receiptData;
	}

	public void setReceiptData(HashMap<String, Object> receiptData) {
		this.receiptData = receiptData;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getTs() {
		return ts;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}

	public VoucherState getVoucherState() {
		return voucherState;
	}
}
