/*
 * Request holder with one int count, which is 0 until set.
 */
package com.norrovan.tplus.entity.inparam;

public class StockCapitalOccupyParam {
	private int count;

	public void setCount(int count) {
		this.count = count;
	}
}
