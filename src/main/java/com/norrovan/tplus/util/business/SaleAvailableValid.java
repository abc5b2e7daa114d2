/*
 * Extends the order check for sale deliveries by adding the batch number as a fourth digest part,
 * so one inventory in different batches gets different digests.
 */
package com.norrovan.tplus.util.business;

import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 销货单可用量控制：签名另含批号，批号管理的明细每个批号一个签名
 */
public class SaleAvailableValid extends OrderAvailableValid {

	@Override
	public String generateDigestWithObj(AvailableSubmitInventory inventory) {
		// A server entry whose batch is null hashes with "" there, matching a detail row without
		// batches.
		return generateDigest(inventory.getInventoryID(), inventory.getUnitID(),
				freeItemsKey(inventory.getFreeItems()), inventory.getBatch());
	}

	/**
	 * 明细的签名列表，按明细批号列表的顺序，无批号时只有一个
	 */
	@SuppressWarnings("unchecked")
	public List<String> generateDigestsWithMap(HashMap<String, Object> detail) {
		String inventoryId = StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Inventory_ID);
		String unitId = StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Unit_ID);
		String freeItems = freeItemsKey(detail.get(SaleDeliveryDetailFields.FreeItems));
		List<String> digests = new ArrayList<String>();
		// The map value is cast to a list of BatchSingleInfoOutParam; another type fails with
		// ClassCastException when its elements are read.
		List<BatchSingleInfoOutParam> batchList = (List<BatchSingleInfoOutParam>) detail
				.get(SaleDeliveryDetailFields.BatchList);
		// The no-batch digest uses "" as the fourth part so it matches server entries whose batch
		// is null or empty.
		if (StringUtil.checkListIsNull(batchList)) {
			digests.add(generateDigest(inventoryId, unitId, freeItems, ""));
		} else {
			for (BatchSingleInfoOutParam batch : batchList) {
				digests.add(generateDigest(inventoryId, unitId, freeItems, batch.getBatch()));
			}
		}
		return digests;
	}
}
