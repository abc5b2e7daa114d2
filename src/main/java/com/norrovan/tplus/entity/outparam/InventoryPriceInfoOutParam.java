/*
 * Price details for one inventory item and unit: amount, quantity, latest cost, latest sale
 * original tax price, lowest sale price, price, price strategy type ID and promotion single
 * voucher ID. Every value is a string with a getter only.
 */
package com.norrovan.tplus.entity.outparam;

public class InventoryPriceInfoOutParam {
	private String amount;
	private String inventoryID;
	private String latestCost;
	private String latestSaleOrigTaxPrice;
	/**
	 * Like the other prices this is a string; compare after parsing, as string order differs from
	 * numeric order, e.g. "10" sorts before "9".
	 */
	private String lowestSalePrice;
	private String price;
	private String priceStrategyTypeId;
	private String promotionSingleVoucherID;
	private String quantity;
	private String unitID;

	public String getAmount() {
		return amount;
	}

	public String getInventoryID() {
		return inventoryID;
	}

	public String getLatestCost() {
		return latestCost;
	}

	public String getLatestSaleOrigTaxPrice() {
		return latestSaleOrigTaxPrice;
	}

	public String getLowestSalePrice() {
		return lowestSalePrice;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceStrategyTypeId() {
		return priceStrategyTypeId;
	}

	public String getPromotionSingleVoucherID() {
		return promotionSingleVoucherID;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getUnitID() {
		return unitID;
	}
}
