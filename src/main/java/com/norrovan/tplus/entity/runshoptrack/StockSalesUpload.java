/*
 * Read-only line of a stock and sales report: the goods and unit with stock, sale and replenish
 * quantities, all kept as unparsed strings that nothing in the class assigns.
 */
package com.norrovan.tplus.entity.runshoptrack;

import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;

public class StockSalesUpload {
	private InventoryForReceipt inventory;
	private String replenishQuantity;
	private String saleQuantity;
	private String stockQuantity;
	private Unit unit;

	public InventoryForReceipt getInventory() {
		return inventory;
	}

	public String getReplenishQuantity() {
		return replenishQuantity;
	}

	public String getSaleQuantity() {
		return saleQuantity;
	}

	public String getStockQuantity() {
		return stockQuantity;
	}

	public Unit getUnit() {
		return unit;
	}
}
