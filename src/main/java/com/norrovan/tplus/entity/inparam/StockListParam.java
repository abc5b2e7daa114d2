/*
 * Extends ListParam with stock filters: a class ID, a FreeItem list, an inventory ID, an int
 * search type, a subunit type and a warehouse ID list.
 */
package com.norrovan.tplus.entity.inparam;

import com.norrovan.tplus.entity.T3.FreeItem;

import java.util.List;

public class StockListParam extends ListParam {
	private String classID;
	private List<FreeItem> freeItems;
	private String inventoryId;
	/**
	 * Primitive int, so an unset search type is 0 rather than null.
	 */
	private int searchType;
	private String subunitType;
	private List<String> warehouseIds;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	/**
	 * The FreeItem list, like the warehouse ID list below, is stored by reference, not copied.
	 */
	public void setFreeItems(List<FreeItem> freeItems) {
		this.freeItems = freeItems;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public void setSubunitType(String subunitType) {
		this.subunitType = subunitType;
	}

	public void setWarehouseIds(List<String> warehouseIds) {
		this.warehouseIds = warehouseIds;
	}
}
