/*
 * One price lookup line with amount, quantity and IDs for inventory, unit, previous unit and
 * warehouse, all strings; InventoryPriceParam sends a list of these.
 */
package com.norrovan.tplus.entity.inparam;

public class GetPriceStrategy {
	/**
	 * Amount and quantity are strings, so this class checks no numbers.
	 */
	private String amount;
	private String inventoryID;
	private String preUnitID;
	private String quantity;
	private String unitID;
	private String warehouseID;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setInventoryID(String inventoryID) {
		this.inventoryID = inventoryID;
	}

	public void setPreUnitID(String preUnitID) {
		this.preUnitID = preUnitID;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public void setWarehouseID(String warehouseID) {
		this.warehouseID = warehouseID;
	}
}
