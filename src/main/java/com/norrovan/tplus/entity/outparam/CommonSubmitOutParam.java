/*
 * Base result shared by the submit outputs: boolean flags for amount, availability, clerk credit,
 * customer credit, price and a prompt, plus three password strings for the customer credit, lowest
 * sale price and salesman credit controls. AvailableSubmitOutParam, PriceSubmitOutParam and
 * OrderSubmitOutParam extend it, and all fields are read-only here.
 */
package com.norrovan.tplus.entity.outparam;

public class CommonSubmitOutParam {
	private boolean amountSubmit;
	private boolean availableSubmit;
	private boolean clerkCreditSubmit;
	private String customerCreditControlModePwd;
	private boolean customerCreditSubmit;
	private boolean isPrompt;
	private String lowestSalePriceControlPwd;
	private boolean priceSubmit;
	private String saleManCreditControlPwd;

	public boolean getAmountSubmit() {
		return amountSubmit;
	}

	public boolean getAvailableSubmit() {
		return availableSubmit;
	}

	public boolean getClerkCreditSubmit() {
		return clerkCreditSubmit;
	}

	public String getCustomerCreditControlModePwd() {
		return customerCreditControlModePwd;
	}

	public boolean getCustomerCreditSubmit() {
		return customerCreditSubmit;
	}

	public boolean getIsPrompt() {
		return isPrompt;
	}

	public String getLowestSalePriceControlPwd() {
		return lowestSalePriceControlPwd;
	}

	public boolean getPriceSubmit() {
		return priceSubmit;
	}

	public String getSaleManCreditControlPwd() {
		return saleManCreditControlPwd;
	}
}
