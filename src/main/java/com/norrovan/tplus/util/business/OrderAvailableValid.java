/*
 * Matches inventories the server flags as short of available quantity to order detail rows: each
 * side is reduced to an MD5 digest of inventory ID, unit ID and a canonical free-item string, so
 * equal digests mean the same line. showTips then lists each flagged inventory with its available
 * quantity and unit. The two static helpers are reused by the price and sale-delivery checks.
 */
package com.norrovan.tplus.util.business;

import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.util.MD5Util;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 销售订单可用量控制：服务器返回的可用量不足存货与单据明细按签名（存货、单位、自由项）对应，
 * 并生成提示信息
 */
public class OrderAvailableValid {

	/**
	 * 服务器返回的存货的签名
	 */
	public String generateDigestWithObj(AvailableSubmitInventory inventory) {
		return generateDigest(inventory.getInventoryID(), inventory.getUnitID(),
				freeItemsKey(inventory.getFreeItems()));
	}

	/**
	 * 单据明细的签名
	 */
	public String generateDigestWithMap(HashMap<String, Object> detail) {
		return generateDigest(StringUtil.getMapValue2String(detail, OrderDetailFields.Inventory_ID),
				StringUtil.getMapValue2String(detail, OrderDetailFields.Unit_ID),
				freeItemsKey(detail.get(OrderDetailFields.FreeItems)));
	}

	/**
	 * 可用量不足的提示
	 */
	public String showTips(List<AvailableSubmitInventory> inventoryList, boolean isPrompt) {
		StringBuilder tips = new StringBuilder("以下存货可用量不足：\n");
		for (AvailableSubmitInventory inventory : inventoryList) {
			tips.append(inventory.getNameinvertory()).append("  可用量：")
					.append(inventory.getAvailableQuantity()).append(inventory.getNameunit()).append("\n");
		}
		// isPrompt chooses the ending: a question whether to keep saving, or an instruction to
		// edit before saving.
		tips.append(isPrompt ? "是否继续保存？" : "请修改后再保存。");
		return tips.toString();
	}

	/**
	 * 各部分以"|"连接后的MD5
	 */
	protected static String generateDigest(String... parts) {
		StringBuilder source = new StringBuilder();
		for (String part : parts) {
			// Nulls become empty strings and each part is followed by "|", so ("A", "B", "")
			// hashes "A|B||" and ("AB", "") stays distinct from ("A", "B"); null and "" hash
			// alike.
			source.append(part == null ? "" : part).append("|");
		}
		return MD5Util.md5Hex(source.toString());
	}

	/**
	 * 自由项按名称排序后的"名称=值"串，值为空的自由项同样计入
	 */
	@SuppressWarnings("unchecked")
	protected static String freeItemsKey(Object freeItems) {
		// Null or any non-List value, such as an absent map entry, gives "", as does an empty
		// list.
		if (!(freeItems instanceof List)) {
			return "";
		}
		// Sorting a copy leaves the caller's list untouched and makes two lists with the same
		// items in different orders give one key; elements are cast to FreeItem, so other types
		// fail with ClassCastException.
		List<FreeItem> items = new ArrayList<FreeItem>((List<FreeItem>) freeItems);
		Collections.sort(items, new Comparator<FreeItem>() {
			@Override
			public int compare(FreeItem lhs, FreeItem rhs) {
				// String.valueOf turns a null name into "null", so nameless items sort without
				// throwing.
				return String.valueOf(lhs.getName()).compareTo(String.valueOf(rhs.getName()));
			}
		});
		StringBuilder key = new StringBuilder();
		for (FreeItem item : items) {
			// e.g. items B=2 and A with an empty value give "A=;B=2;".
			key.append(item.getName()).append("=")
					.append(StringUtil.isEmpty(item.getValue()) ? "" : item.getValue()).append(";");
		}
		return key.toString();
	}
}
