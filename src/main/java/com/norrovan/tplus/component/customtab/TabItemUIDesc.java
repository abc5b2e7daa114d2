/*
 * Holds one tab's text, its height in dp and its text size in sp, which TabLinearLayout reads when
 * it builds each tab.
 */
package com.norrovan.tplus.component.customtab;

/**
 * 一个标签的显示描述：文字、高度（dp）和字号（sp）。
 */
public class TabItemUIDesc {
	private String text;
	private int height;
	private int textSize;

	public TabItemUIDesc(String text, int height, int textSize) {
		this.text = text;
		this.height = height;
		this.textSize = textSize;
	}

	public String getText() {
		return text;
	}

	public int getHeight() {
		return height;
	}

	public int getTextSize() {
		return textSize;
	}
}
