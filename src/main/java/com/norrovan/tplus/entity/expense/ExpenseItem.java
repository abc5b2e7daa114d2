/*
 * Serializable line of an expense voucher with amount, expense item ID, own ID, name and use as
 * strings, plus a detailID that can be set but not read back.
 */
package com.norrovan.tplus.entity.expense;

import java.io.Serializable;

public class ExpenseItem implements Serializable {
	/**
	 * Kept as text, so nothing here parses or validates the amount.
	 */
	private String amount;
	private String expenseItemID;
	private String ID;
	private String name;
	private String use;
	private String detailID;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getExpenseItemID() {
		return expenseItemID;
	}

	public void setExpenseItemID(String expenseItemID) {
		this.expenseItemID = expenseItemID;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public void setDetailID(String detailID) {
		this.detailID = detailID;
	}
}
