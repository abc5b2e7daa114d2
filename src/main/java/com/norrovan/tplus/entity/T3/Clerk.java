/*
 * Serializable read-only record of three Strings, so default serialization covers every field.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

public class Clerk implements Serializable {
	private String ID;
	private String mobilephone;
	private String name;

	public String getID() {
		return ID;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getName() {
		return name;
	}
}
