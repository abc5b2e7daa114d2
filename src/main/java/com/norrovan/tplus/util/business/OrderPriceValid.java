/*
 * Applies the same digest matching to inventories the server flags as priced below the lowest sale
 * price, reusing OrderAvailableValid's static helpers so a flagged inventory and a detail row with
 * the same inventory, unit and free items get equal digests. showTips lists each flagged name with
 * its lowest price.
 */
package com.norrovan.tplus.util.business;

import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.outparam.PriceSubmitInventory;
import com.norrovan.tplus.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 销售订单最低售价控制：服务器返回的低于最低售价的存货与单据明细按签名（存货、单位、自由项）对应，
 * 并生成提示信息
 */
public class OrderPriceValid {

	public String generateDigestWithObj(PriceSubmitInventory inventory) {
		return OrderAvailableValid.generateDigest(inventory.getInventoryID(), inventory.getUnitID(),
				OrderAvailableValid.freeItemsKey(inventory.getFreeItems()));
	}

	/**
	 * Reads the order-detail keys; SalePriceValid overrides this to read the sale-delivery keys.
	 */
	public String generateDigestWithMap(HashMap<String, Object> detail) {
		return OrderAvailableValid.generateDigest(
				StringUtil.getMapValue2String(detail, OrderDetailFields.Inventory_ID),
				StringUtil.getMapValue2String(detail, OrderDetailFields.Unit_ID),
				OrderAvailableValid.freeItemsKey(detail.get(OrderDetailFields.FreeItems)));
	}

	/**
	 * 低于最低售价的提示
	 */
	public String showTips(List<PriceSubmitInventory> inventoryList, boolean isPrompt) {
		StringBuilder tips = new StringBuilder("以下存货低于最低售价：\n");
		for (PriceSubmitInventory inventory : inventoryList) {
			tips.append(inventory.getNameinvertory()).append("  最低售价：")
					.append(inventory.getLowestPrice()).append("\n");
		}
		tips.append(isPrompt ? "是否继续保存？" : "请修改后再保存。");
		return tips.toString();
	}
}
