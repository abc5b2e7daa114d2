/*
 * Groups a titled block's ControlItem list; a MainTab holds several such blocks.
 */
package com.norrovan.tplus.entity.approvetemplates;

import java.util.List;

public class BlockItem {
	private List<ControlItem> controls;
	private String title;

	public List<ControlItem> getControls() {
		return controls;
	}

	public String getTitle() {
		return title;
	}
}
