/*
 * Holds column names and rows as Object arrays; both stay null until filled from outside, since no
 * setters exist.
 */
package com.norrovan.tplus.entity.T3;

import java.util.List;

public class Inventory {
	private List<String> column;
	private List<Object[]> data;

	public List<String> getColumn() {
		return column;
	}

	public List<Object[]> getData() {
		return data;
	}
}
