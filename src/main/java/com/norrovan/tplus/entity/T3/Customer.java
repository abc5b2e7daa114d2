/*
 * A mutable Serializable customer record of String ids, names and amounts, a nested Contact, a
 * receipt-data map and two boolean flags. Most fields have a getter, some also a setter;
 * isAddCustomSubmit has only a setter. Java serialization walks contact and receiptData as well.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;
import java.util.HashMap;

public class Customer implements Serializable {
	/**
	 * Balance and credit values are Strings; parse them before arithmetic and expect null until
	 * filled.
	 */
	private String advRBalance;
	private String code;
	/**
	 * Contact implements Serializable, so it is written together with the customer.
	 */
	private Contact contact;
	private String creditBalance;
	private String districtName;
	private String ID;
	private String iddistrict;
	private String linkMan;
	private String name;
	private String partnerClassId;
	private String partnerClassName;
	private String partnerTypeId;
	private String priceGrade;
	/**
	 * HashMap is Serializable, but every value put into it must be too, or serializing the
	 * customer throws NotSerializableException.
	 */
	private HashMap<String, Object> receiptData;
	/**
	 * A primitive boolean, so it reads false until setRunShop(true).
	 */
	private boolean runShop;
	private String saleCreditDays;
	private String saleCreditLine;
	private String saleDepartmentID;
	private String saleDepartmentName;
	private String saleManId;
	private String saleManName;
	/**
	 * The lower-case a prefix produces the getter name getaRBalance.
	 */
	private String aRBalance;
	private boolean isAddCustomSubmit;
	/**
	 * Separate from ID; this one has only a getter.
	 */
	private String customerID;

	public String getAdvRBalance() {
		return advRBalance;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getCreditBalance() {
		return creditBalance;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getIddistrict() {
		return iddistrict;
	}

	public void setIddistrict(String iddistrict) {
		this.iddistrict = iddistrict;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPartnerClassId() {
		return partnerClassId;
	}

	public void setPartnerClassId(String partnerClassId) {
		this.partnerClassId = partnerClassId;
	}

	public String getPartnerClassName() {
		return partnerClassName;
	}

	public String getPartnerTypeId() {
		return partnerTypeId;
	}

	public void setPartnerTypeId(String partnerTypeId) {
		this.partnerTypeId = partnerTypeId;
	}

	public String getPriceGrade() {
		return priceGrade;
	}

	public void setPriceGrade(String priceGrade) {
		this.priceGrade = priceGrade;
	}

	/**
	 * Returns the stored map itself, so changes made through it change this customer.
	 */
	public HashMap<String, Object> getReceiptData() {
		return receiptData;
	}

	public void setReceiptData(HashMap<String, Object> receiptData) {
		this.receiptData = receiptData;
	}

	public boolean getRunShop() {
		return runShop;
	}

	public void setRunShop(boolean runShop) {
		this.runShop = runShop;
	}

	public String getSaleCreditDays() {
		return saleCreditDays;
	}

	public String getSaleCreditLine() {
		return saleCreditLine;
	}

	public String getSaleDepartmentID() {
		return saleDepartmentID;
	}

	public void setSaleDepartmentID(String saleDepartmentID) {
		this.saleDepartmentID = saleDepartmentID;
	}

	public String getSaleDepartmentName() {
		return saleDepartmentName;
	}

	public void setSaleDepartmentName(String saleDepartmentName) {
		this.saleDepartmentName = saleDepartmentName;
	}

	public String getSaleManId() {
		return saleManId;
	}

	public void setSaleManId(String saleManId) {
		this.saleManId = saleManId;
	}

	public String getSaleManName() {
		return saleManName;
	}

	public void setSaleManName(String saleManName) {
		this.saleManName = saleManName;
	}

	public String getaRBalance() {
		return aRBalance;
	}

	/**
	 * The flag has no getter in this class.
	 */
	public void setIsAddCustomSubmit(boolean isAddCustomSubmit) {
		this.isAddCustomSubmit = isAddCustomSubmit;
	}

	public String getCustomerID() {
		return customerID;
	}
}
