/*
 * Describes one warehouse by ID and name, with a selected position, an interest flag and user and
 * account strings; the last three have setters only, so this class never returns them.
 */
package com.norrovan.tplus.entity.commonfunctions;

import java.io.Serializable;

public class Warehouses implements Serializable {
	private String ID;
	private String name;
	/**
	 * Int defaulting to 0, stored without any bounds check.
	 */
	private int selectedItemPostion;
	private boolean isInterest;
	private String userName;
	private String accountNum;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelectedItemPostion() {
		return selectedItemPostion;
	}

	public void setSelectedItemPostion(int selectedItemPostion) {
		this.selectedItemPostion = selectedItemPostion;
	}

	public void setIsInterest(boolean isInterest) {
		this.isInterest = isInterest;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
}
