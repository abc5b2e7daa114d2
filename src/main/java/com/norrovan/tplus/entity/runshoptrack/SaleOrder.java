/*
 * Read-only line of a sale order: the goods and unit, ordered and executed quantities as strings,
 * and an isPresent flag.
 */
package com.norrovan.tplus.entity.runshoptrack;

import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;

public class SaleOrder {
	private String executeQuantity;
	private InventoryForReceipt inventory;
	private boolean isPresent;
	private String quantity;
	private Unit unit;

	public String getExecuteQuantity() {
		return executeQuantity;
	}

	public InventoryForReceipt getInventory() {
		return inventory;
	}

	/**
	 * Returns false on a new instance, since nothing in the class sets isPresent.
	 */
	public boolean getIsPresent() {
		return isPresent;
	}

	public String getQuantity() {
		return quantity;
	}

	public Unit getUnit() {
		return unit;
	}
}
