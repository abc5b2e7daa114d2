/*
 * Holds a title and the list of BlockItem groups that make up the main tab.
 */
package com.norrovan.tplus.entity.approvetemplates;

import java.util.List;

public class MainTab {
	private List<BlockItem> blocks;
	private String title;

	public List<BlockItem> getBlocks() {
		return blocks;
	}

	public String getTitle() {
		return title;
	}
}
