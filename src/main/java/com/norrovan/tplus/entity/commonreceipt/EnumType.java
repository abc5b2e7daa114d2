/*
 * Holds an id, name and code; only id can be read back here, while name and code have setters
 * only.
 */
package com.norrovan.tplus.entity.commonreceipt;

import java.io.Serializable;

public class EnumType implements Serializable {
	private String id;
	private String name;
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
