/*
 * One page of expense vouchers, with a flag for whether another page follows and an isWorkFlow
 * flag; all fields are read-only.
 */
package com.norrovan.tplus.entity.expense;

import java.util.List;

public class ExpenseList {
	private List<Expense> expenseVoucher;
	private boolean isNextPage;
	private boolean isWorkFlow;

	public List<Expense> getExpenseVoucher() {
		return expenseVoucher;
	}

	public boolean getIsNextPage() {
		return isNextPage;
	}

	public boolean getIsWorkFlow() {
		return isWorkFlow;
	}
}
