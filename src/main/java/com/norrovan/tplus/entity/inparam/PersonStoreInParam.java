/*
 * Request body pairing a person ID with a shop ID, both write-only.
 */
package com.norrovan.tplus.entity.inparam;

public class PersonStoreInParam {
	private String personID;
	private String shopID;

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
}
