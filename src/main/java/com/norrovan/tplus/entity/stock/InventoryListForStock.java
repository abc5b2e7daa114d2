/*
 * One page of stock items; isNextPage is a boxed Boolean, so it can be null and must be checked
 * before unboxing.
 */
package com.norrovan.tplus.entity.stock;

import java.util.List;

public class InventoryListForStock {
	private List<InventoryForStock> inventoryList;
	private Boolean isNextPage;

	public List<InventoryForStock> getInventoryList() {
		return inventoryList;
	}

	public Boolean getIsNextPage() {
		return isNextPage;
	}
}
