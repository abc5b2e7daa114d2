/*
 * Request holder for a description text tied to a shop and shop line; all three fields are strings
 * and stay null until their setters run.
 */
package com.norrovan.tplus.entity.inparam;

public class RunShopTaskDescUploadParam {
	private String description;
	private String shopID;
	private String shopLineID;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}
}
