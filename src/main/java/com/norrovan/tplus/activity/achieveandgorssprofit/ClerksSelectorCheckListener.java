/*
 * Callback for a checkbox change in a clerk row, giving its position, a flag and an id.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

public interface ClerksSelectorCheckListener {
	public void onItemCheckBoxChanged(int position,boolean sendAutoEnable,String id);
}
