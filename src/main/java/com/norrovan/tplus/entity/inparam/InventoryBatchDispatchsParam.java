/*
 * Wraps a list of GetBatchDispatchs lines for one batch request, stored by reference.
 */
package com.norrovan.tplus.entity.inparam;

import java.util.ArrayList;

public class InventoryBatchDispatchsParam {
	private ArrayList<GetBatchDispatchs> getBatchInfoDetails;

	public void setGetBatchInfoDetails(ArrayList<GetBatchDispatchs> getBatchInfoDetails) {
		this.getBatchInfoDetails = getBatchInfoDetails;
	}
}
