/*
 * One page of shop visit records; getIsNextPage tells whether more pages follow and is false on a
 * new instance, while the list starts null.
 */
package com.norrovan.tplus.entity.runshoptrack;

import java.util.List;

public class RunshopTrackList {
	private boolean isNextPage;
	private List<RunshopTrack> runShopQueryList;

	public boolean getIsNextPage() {
		return isNextPage;
	}

	public List<RunshopTrack> getRunShopQueryList() {
		return runShopQueryList;
	}
}
