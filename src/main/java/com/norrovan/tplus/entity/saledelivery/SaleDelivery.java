/*
 * Header of a sale delivery voucher: customer, clerk, currency, amounts, memo, state, edit and
 * delete flags, and a free-form receiptData map. Only receiptData has a setter, so it is the
 * single field callers can replace; every other field is read-only here. Amounts stay strings and
 * are never parsed in this class.
 */
package com.norrovan.tplus.entity.saledelivery;

import com.norrovan.tplus.entity.T3.Clerk;
import com.norrovan.tplus.entity.T3.Currency;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.T3.VoucherState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SaleDelivery implements Serializable {
	private Clerk clerk;
	private Currency currency;
	private List<CustomEnum> customItems;
	private Customer customer;
	/**
	 * Names of fields that must not be edited; this class only returns the list and enforces
	 * nothing itself.
	 */
	private List<String> fieldNoEdit;
	private String ID;
	private String idbusinessType;
	private boolean isDelete;
	private boolean isEdit;
	private String memo;
	private String origAllowances;
	private String origSettleAmount;
	private String origTaxAmount;
	/**
	 * Declared as HashMap rather than Map, so callers must pass that concrete type; the setter
	 * stores the reference itself, so later changes through either side show up on the other.
	 */
	private HashMap<String, Object> receiptData;
	/**
	 * Kept with the record and returned unchanged; this class never compares or updates it.
	 */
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

	public List<String> getFieldNoEdit() {
		return fieldNoEdit;
	}

	public String getID() {
		return ID;
	}

	public String getIdbusinessType() {
		return idbusinessType;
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

	public String getOrigAllowances() {
		return origAllowances;
	}

	public String getOrigSettleAmount() {
		return origSettleAmount;
	}

	public String getOrigTaxAmount() {
		return origTaxAmount;
	}

	public HashMap<String, Object> getReceiptData() {
		return receiptData;
	}

	public void setReceiptData(HashMap<String, Object> receiptData) {
		this.receiptData = receiptData;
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
