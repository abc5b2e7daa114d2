/*
 * Serializable batch info for one item: inventory and unit IDs, a quantity string, a FreeItem list
 * and a list of BatchSingleInfoOutParam entries.
 */
package com.norrovan.tplus.entity.outparam;

import com.norrovan.tplus.entity.T3.FreeItem;

import java.io.Serializable;
import java.util.List;

public class InventoryBatchInfoOutParam implements Serializable {
	private List<BatchSingleInfoOutParam> batchList;
	private List<FreeItem> freeItems;
	private String inventoryID;
	private String quantity;
	private String unitID;

	public List<BatchSingleInfoOutParam> getBatchList() {
		return batchList;
	}

	/**
	 * The batch list is the only settable field, so it can be swapped for a new list while the
	 * item fields stay as they were.
	 */
	public void setBatchList(List<BatchSingleInfoOutParam> batchList) {
		this.batchList = batchList;
	}

	public List<FreeItem> getFreeItems() {
		return freeItems;
	}

	public String getInventoryID() {
		return inventoryID;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getUnitID() {
		return unitID;
	}
}
