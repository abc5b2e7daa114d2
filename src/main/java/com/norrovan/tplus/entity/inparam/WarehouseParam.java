/*
 * Request holder for a paged warehouse query: page index and size, subunit type, warehouse ID list
 * and inventory ID. Page index and size are ints and read 0 if never set.
 */
package com.norrovan.tplus.entity.inparam;

import java.util.List;

public class WarehouseParam {
	private int pageIndex;
	private int pageSize;
	private String subunitType;
	private List<String> warehouseIds;
	private String invID;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSubunitType(String subunitType) {
		this.subunitType = subunitType;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setWarehouseIds(List<String> warehouseIds) {
		this.warehouseIds = warehouseIds;
	}

	public void setInvID(String invID) {
		this.invID = invID;
	}
}
