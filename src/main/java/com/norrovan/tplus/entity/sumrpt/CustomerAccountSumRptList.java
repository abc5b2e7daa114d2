/*
 * One page of customer account summary rows with a primitive isNextPage flag that defaults to
 * false.
 */
package com.norrovan.tplus.entity.sumrpt;

import java.util.List;

public class CustomerAccountSumRptList {
	private List<CustomerAccountSumRpt> customerAccountSumRptList;
	private boolean isNextPage;

	public List<CustomerAccountSumRpt> getCustomerAccountSumRptList() {
		return customerAccountSumRptList;
	}

	public boolean getIsNextPage() {
		return isNextPage;
	}
}
