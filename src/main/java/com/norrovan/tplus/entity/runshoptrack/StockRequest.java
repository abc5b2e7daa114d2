/*
 * Read-only line of a stock request: goods, unit, an integer status, and requested, purchase,
 * stock-out and transfer quantities.
 */
package com.norrovan.tplus.entity.runshoptrack;

import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;

public class StockRequest {
	private InventoryForReceipt inventory;
	/**
	 * This and the other quantity fields are strings, so callers parse them before comparing or
	 * adding; none is validated here.
	 */
	private String purchaseQuantity;
	private String quantity;
	private int status;
	private String stockOutQuantity;
	private String transQuantity;
	private Unit unit;

	public InventoryForReceipt getInventory() {
		return inventory;
	}

	public String getPurchaseQuantity() {
		return purchaseQuantity;
	}

	public String getQuantity() {
		return quantity;
	}

	public int getStatus() {
		return status;
	}

	public String getStockOutQuantity() {
		return stockOutQuantity;
	}

	public String getTransQuantity() {
		return transQuantity;
	}

	public Unit getUnit() {
		return unit;
	}
}
