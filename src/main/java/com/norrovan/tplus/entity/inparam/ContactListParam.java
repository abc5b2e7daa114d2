/*
 * Request body carrying one write-only customer ID.
 */
package com.norrovan.tplus.entity.inparam;

public class ContactListParam {
	private String customerID;

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
}
