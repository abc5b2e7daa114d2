/*
 * Request holder for a sign-in: position and sign-in address strings plus shop and shop-line IDs.
 * It has setters only and shares three of its four fields, by name and type, with SignOutParam,
 * which lacks the address.
 */
package com.norrovan.tplus.entity.inparam;

public class SignInParam {
	private String position;
	private String signInAddress;
	private String shopID;
	private String shopLineID;

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSignInAddress(String signInAddress) {
		this.signInAddress = signInAddress;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}
}
