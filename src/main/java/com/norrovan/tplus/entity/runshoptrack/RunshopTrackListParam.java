/*
 * List query parameters from ListParam plus a write-only integer visit date filter that defaults
 * to 0.
 */
package com.norrovan.tplus.entity.runshoptrack;

import com.norrovan.tplus.entity.inparam.ListParam;

public class RunshopTrackListParam extends ListParam {
	private int runShopDate;

	public void setRunShopDate(int runShopDate) {
		this.runShopDate = runShopDate;
	}
}
