/*
 * ID, code and name set once in the constructor and only read afterwards; with no setters the
 * values never change, and null arguments are stored as given.
 */
package com.norrovan.tplus.entity.saledelivery;

import java.io.Serializable;

public class ExpiredUnit implements Serializable {
	private String ID;
	private String code;
	private String name;

	public ExpiredUnit(String ID, String code, String name) {
		this.ID = ID;
		this.code = code;
		this.name = name;
	}

	public String getID() {
		return ID;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
