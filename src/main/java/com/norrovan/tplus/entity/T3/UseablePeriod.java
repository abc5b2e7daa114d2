/*
 * Holds two purchase flags and three time values as raw strings, all read-only; the flags read
 * false and the strings null until filled, and nothing here parses the times.
 */
package com.norrovan.tplus.entity.T3;

public class UseablePeriod {
	private String demoOverTime;
	private boolean isBuyForReport;
	private boolean isBuyForVoucher;
	private String stopTimeForReport;
	private String stopTimeForVoucher;

	public String getDemoOverTime() {
		return demoOverTime;
	}

	public boolean getIsBuyForReport() {
		return isBuyForReport;
	}

	public boolean getIsBuyForVoucher() {
		return isBuyForVoucher;
	}

	public String getStopTimeForReport() {
		return stopTimeForReport;
	}

	public String getStopTimeForVoucher() {
		return stopTimeForVoucher;
	}
}
