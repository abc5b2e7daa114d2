/*
 * One batch lookup line with inventory, unit and warehouse IDs, a quantity string and a FreeItem
 * list; InventoryBatchDispatchsParam carries a list of these.
 */
package com.norrovan.tplus.entity.inparam;

import com.norrovan.tplus.entity.T3.FreeItem;

import java.util.List;

public class GetBatchDispatchs {
	private List<FreeItem> freeItems;
	private String idwarehouse;
	/**
	 * Quantity is text, so no numeric check happens here.
	 */
	private String quantity;
	private String inventoryID;
	private String unitID;

	public void setFreeItems(List<FreeItem> freeItems) {
		this.freeItems = freeItems;
	}

	public void setIdwarehouse(String idwarehouse) {
		this.idwarehouse = idwarehouse;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setInventoryID(String inventoryID) {
		this.inventoryID = inventoryID;
	}

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}
}
