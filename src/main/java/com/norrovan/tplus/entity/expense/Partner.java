/*
 * Serializable partner record holding code, ID, contact name, contact mobile phone and name. Each
 * is a string with a matching getter and setter and no checks.
 */
package com.norrovan.tplus.entity.expense;

import java.io.Serializable;

public class Partner implements Serializable {
	private String code;
	private String ID;
	private String linkMan;
	/**
	 * Stored as plain text with no format check.
	 */
	private String linkMobilephone;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkMobilephone() {
		return linkMobilephone;
	}

	public void setLinkMobilephone(String linkMobilephone) {
		this.linkMobilephone = linkMobilephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
