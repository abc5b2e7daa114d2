/*
 * Reuses the order price check for sale deliveries, reading inventory, unit and free items under
 * the sale-delivery keys; with no batch part, these digests match those the inherited
 * generateDigestWithObj builds for the server's price entries.
 */
package com.norrovan.tplus.util.business;

import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.util.StringUtil;

import java.util.HashMap;

/**
 * 销货单最低售价控制
 */
public class SalePriceValid extends OrderPriceValid {

	@Override
	public String generateDigestWithMap(HashMap<String, Object> detail) {
		return OrderAvailableValid.generateDigest(
				StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Inventory_ID),
				StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Unit_ID),
				OrderAvailableValid.freeItemsKey(detail.get(SaleDeliveryDetailFields.FreeItems)));
	}
}
