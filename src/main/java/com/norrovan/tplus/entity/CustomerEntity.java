/*
 * A mutable bean of thirteen String fields, each with one getter and one setter. Balances, the
 * credit line and the update time are Strings too, so any arithmetic or date handling must parse
 * them first.
 */
package com.norrovan.tplus.entity;

/**
 * 本地同步的往来单位，表名为类名、列名为字段名（见BaseDao）
 */
public class CustomerEntity {
	/**
	 * Every field is null until its setter runs, so callers must check before parsing an amount.
	 */
	private String APBanlance;
	private String ARBanlance;
	private String advPBanlance;
	private String advRBanlance;
	private String currenyName;
	/**
	 * The upper-case field gives the accessor pair getID and setID.
	 */
	private String ID;
	private String mobilePhone;
	private String name;
	private String partnerAtt;
	private String partnerName;
	private String saleCreditLine;
	private String telephoneNo;
	/**
	 * Also a String, and no date format is imposed here.
	 */
	private String updateTime;

	/**
	 * Accessor names keep the field's spelling and case, such as getAPBanlance here and
	 * getAdvPBanlance below.
	 */
	public String getAPBanlance() {
		return APBanlance;
	}

	public void setAPBanlance(String APBanlance) {
		this.APBanlance = APBanlance;
	}

	public String getARBanlance() {
		return ARBanlance;
	}

	public void setARBanlance(String ARBanlance) {
		this.ARBanlance = ARBanlance;
	}

	public String getAdvPBanlance() {
		return advPBanlance;
	}

	public void setAdvPBanlance(String advPBanlance) {
		this.advPBanlance = advPBanlance;
	}

	public String getAdvRBanlance() {
		return advRBanlance;
	}

	public void setAdvRBanlance(String advRBanlance) {
		this.advRBanlance = advRBanlance;
	}

	public String getCurrenyName() {
		return currenyName;
	}

	public void setCurrenyName(String currenyName) {
		this.currenyName = currenyName;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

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

	public String getPartnerAtt() {
		return partnerAtt;
	}

	public void setPartnerAtt(String partnerAtt) {
		this.partnerAtt = partnerAtt;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getSaleCreditLine() {
		return saleCreditLine;
	}

	public void setSaleCreditLine(String saleCreditLine) {
		this.saleCreditLine = saleCreditLine;
	}

	public String getTelephoneNo() {
		return telephoneNo;
	}

	public void setTelephoneNo(String telephoneNo) {
		this.telephoneNo = telephoneNo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
