/*
 * A Serializable contact record: phone, name and shipment address have getter and setter pairs,
 * while customerID has only a setter, so this class can write it but not read it back.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

public class Contact implements Serializable {
	private String mobilePhone;
	private String name;
	private String shipmentAddress;
	private String customerID;

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShipmentAddress() {
		return shipmentAddress;
	}

	public void setShipmentAddress(String shipmentAddress) {
		this.shipmentAddress = shipmentAddress;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
}
