/*
 * Read-only stock figures for one goods item: ID, name, specification, base unit, available
 * quantity and total stock count, the last two kept as strings.
 */
package com.norrovan.tplus.entity.stock;

import com.norrovan.tplus.entity.T3.Unit;

import java.io.Serializable;

/**
 * Serializable; a new instance returns null from every getter.
 */
public class InventoryForStock implements Serializable {
	private String availableQuantity;
	private Unit baseUnit;
	private String ID;
	private String name;
	private String specification;
	private String totalStockNum;

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public Unit getBaseUnit() {
		return baseUnit;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getSpecification() {
		return specification;
	}

	public String getTotalStockNum() {
		return totalStockNum;
	}
}
