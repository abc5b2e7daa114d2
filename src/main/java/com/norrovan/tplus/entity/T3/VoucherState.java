/*
 * Wraps one state name string in a Serializable holder with a get/set pair.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

public class VoucherState implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
