/*
 * Request body carrying one write-only receipt ID.
 */
package com.norrovan.tplus.entity.inparam;

public class CommonReceiptDetailsParam {
	private String ID;

	public void setID(String ID) {
		this.ID = ID;
	}
}
