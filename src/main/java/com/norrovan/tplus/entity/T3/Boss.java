/*
 * Three String values with getters only; each stays null unless set reflectively.
 */
package com.norrovan.tplus.entity.T3;

public class Boss {
	private String allNum;
	private String percent;
	private String ranking;

	public String getAllNum() {
		return allNum;
	}

	public String getPercent() {
		return percent;
	}

	public String getRanking() {
		return ranking;
	}
}
