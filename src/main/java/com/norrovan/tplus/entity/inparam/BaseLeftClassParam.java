/*
 * Carries a single isEnd flag, which is false unless set.
 */
package com.norrovan.tplus.entity.inparam;

public class BaseLeftClassParam {
	private boolean isEnd;

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
}
