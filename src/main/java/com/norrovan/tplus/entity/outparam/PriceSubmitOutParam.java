/*
 * Adds a list of PriceSubmitInventory details to CommonSubmitOutParam's flags and passwords.
 */
package com.norrovan.tplus.entity.outparam;

import java.util.ArrayList;

public class PriceSubmitOutParam extends CommonSubmitOutParam {
	private ArrayList<PriceSubmitInventory> detailList;

	public ArrayList<PriceSubmitInventory> getDetailList() {
		return detailList;
	}
}
