/*
 * Request holder pairing a search keyword with a position string; both stay null until set.
 */
package com.norrovan.tplus.entity.inparam;

public class SearchLocInParam {
	private String keyWord;
	private String position;

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
