/*
 * Request holder with the position, shop ID and shop-line ID; the same three fields as
 * SignInParam, without the sign-in address.
 */
package com.norrovan.tplus.entity.inparam;

public class SignOutParam {
	private String position;
	private String shopID;
	private String shopLineID;

	public void setPosition(String position) {
		this.position = position;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}
}
