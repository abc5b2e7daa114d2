/*
 * Serializable visit record for one person at a shop: address, late flag, name, person ID, plan
 * and real times as strings, shop ID, int shop type, task, and two string lists of name spellings.
 */
package com.norrovan.tplus.entity.outparam;

import java.io.Serializable;
import java.util.List;

public class PersonRunShopInfoOutParam implements Serializable {
	private String address;
	private boolean isLate;
	private String name;
	/**
	 * The two spelling lists are the only settable fields, so they can be filled after the record
	 * is built; both are stored by reference.
	 */
	private List<String> nameFirstSpell;
	private List<String> nameFullSpell;
	private String personID;
	/**
	 * Plan and real times are strings; isLate is a separate flag and is not computed from them
	 * here.
	 */
	private String planTime;
	private String realTime;
	private String shopID;
	private int shopType;
	private String task;

	public String getAddress() {
		return address;
	}

	public boolean getIsLate() {
		return isLate;
	}

	public String getName() {
		return name;
	}

	public List<String> getNameFirstSpell() {
		return nameFirstSpell;
	}

	public void setNameFirstSpell(List<String> nameFirstSpell) {
		this.nameFirstSpell = nameFirstSpell;
	}

	public List<String> getNameFullSpell() {
		return nameFullSpell;
	}

	public void setNameFullSpell(List<String> nameFullSpell) {
		this.nameFullSpell = nameFullSpell;
	}

	public String getPersonID() {
		return personID;
	}

	public String getPlanTime() {
		return planTime;
	}

	public String getRealTime() {
		return realTime;
	}

	public String getShopID() {
		return shopID;
	}

	public int getShopType() {
		return shopType;
	}

	public String getTask() {
		return task;
	}
}
