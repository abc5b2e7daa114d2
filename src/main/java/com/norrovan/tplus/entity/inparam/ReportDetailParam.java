/*
 * Report detail query with four int codes (account type, date range, remind type, search type) and
 * five strings: expense item ID, ID, partner ID, voucher code and voucher type. All fields are
 * write-only.
 */
package com.norrovan.tplus.entity.inparam;

public class ReportDetailParam {
	private int accountType;
	private int dateRange;
	private String expenseItemID;
	private String ID;
	private String partnerID;
	private int remindType;
	private int searchType;
	private String voucherCode;
	/**
	 * This is a string here, unlike the int voucherType in GoodListParam.
	 */
	private String voucherType;

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setDateRange(int dateRange) {
		this.dateRange = dateRange;
	}

	public void setExpenseItemID(String expenseItemID) {
		this.expenseItemID = expenseItemID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public void setVoucherType(String voucherType) {
		this.voucherType = voucherType;
	}
}
