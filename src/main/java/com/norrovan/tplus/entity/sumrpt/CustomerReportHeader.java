/*
 * Read-only report header holding a code and a customer name.
 */
package com.norrovan.tplus.entity.sumrpt;

public class CustomerReportHeader {
	private String code;
	private String customerName;

	public String getCode() {
		return code;
	}

	public String getCustomerName() {
		return customerName;
	}
}
