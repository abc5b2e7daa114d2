/*
 * Request holder with two string fields, ID and ts, each set by its own setter.
 */
package com.norrovan.tplus.entity.inparam;

public class VoucherDeleteParam {
	private String ID;
	private String ts;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
