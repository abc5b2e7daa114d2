/*
 * Goods list query that extends ListParam with class, customer and warehouse IDs, three string
 * lists, and int filter, search and voucher type codes.
 */
package com.norrovan.tplus.entity.inparam;

import java.util.List;

public class GoodListParam extends ListParam {
	private String classID;
	private String customerID;
	/**
	 * filterKeys and filterValues are separate lists, and nothing here keeps them the same length
	 * or aligned.
	 */
	private List<String> filterKeys;
	private int filterType;
	private List<String> filterValues;
	private int searchType;
	/**
	 * Stores the caller's list by reference, so later changes to that list show up in this query.
	 */
	private List<String> showFields;
	private int voucherType;
	private String warehouseID;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public void setFilterKeys(List<String> filterKeys) {
		this.filterKeys = filterKeys;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setFilterValues(List<String> filterValues) {
		this.filterValues = filterValues;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setShowFields(List<String> showFields) {
		this.showFields = showFields;
	}

	public void setVoucherType(int voucherType) {
		this.voucherType = voucherType;
	}

	public void setWarehouseID(String warehouseID) {
		this.warehouseID = warehouseID;
	}
}
