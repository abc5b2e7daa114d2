/*
 * Holds price and quantity precision ints, 0 until filled and never range-checked here.
 */
package com.norrovan.tplus.entity.T3;

public class Precision {
	private int pricePrecision;
	private int quantityPrecision;

	public int getPricePrecision() {
		return pricePrecision;
	}

	public int getQuantityPrecision() {
		return quantityPrecision;
	}
}
