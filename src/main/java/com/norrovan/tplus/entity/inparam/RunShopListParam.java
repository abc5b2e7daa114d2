/*
 * Extends ListParam with a line-group ID and an int state, which stays 0 unless setState is
 * called.
 */
package com.norrovan.tplus.entity.inparam;

public class RunShopListParam extends ListParam {
	private String lineGroupID;
	private int state;

	public void setLineGroupID(String lineGroupID) {
		this.lineGroupID = lineGroupID;
	}

	public void setState(int state) {
		this.state = state;
	}
}
