/*
 * Holds an action, a biz code and an ID, each set through its setter; the class has no getters.
 */
package com.norrovan.tplus.entity.outparam;

public class NextNodeOutParam {
	private String action;
	private String bizCode;
	private String ID;

	public void setAction(String action) {
		this.action = action;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setID(String ID) {
		this.ID = ID;
	}
}
