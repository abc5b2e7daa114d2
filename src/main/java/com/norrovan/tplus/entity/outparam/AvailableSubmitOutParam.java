/*
 * Adds a list of AvailableSubmitInventory details to CommonSubmitOutParam's flags and passwords.
 */
package com.norrovan.tplus.entity.outparam;

import java.util.ArrayList;

public class AvailableSubmitOutParam extends CommonSubmitOutParam {
	private ArrayList<AvailableSubmitInventory> detailList;

	public ArrayList<AvailableSubmitInventory> getDetailList() {
		return detailList;
	}
}
