/*
 * Holds a list of FreeItem values, readable only through its getter.
 */
package com.norrovan.tplus.entity.order;

import com.norrovan.tplus.entity.T3.FreeItem;

import java.util.List;

public class OrderTrace {
	private List<FreeItem> freeitemValue;

	public List<FreeItem> getFreeitemValue() {
		return freeitemValue;
	}
}
