/*
 * Request holder with one sale order ID, written through its setter.
 */
package com.norrovan.tplus.entity.inparam;

public class TraceParam {
	private String saleOrderID;

	public void setSaleOrderID(String saleOrderID) {
		this.saleOrderID = saleOrderID;
	}
}
