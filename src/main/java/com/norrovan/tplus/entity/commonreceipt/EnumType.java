package com.norrovan.tplus.entity.commonreceipt;

public class EnumType {
	private String id;
	private String name;
	private String code;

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
