/*
 * A Serializable mutable bean of one boolean flag and three Strings; FreeItem extends it, so
 * fields added here also reach every FreeItem.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

public class CustomEnum implements Serializable {
	private boolean isBool;
	private String name;
	private String title;
	private String value;

	/**
	 * Reads false until setIsBool is called.
	 */
	public boolean getIsBool() {
		return isBool;
	}

	public void setIsBool(boolean isBool) {
		this.isBool = isBool;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
