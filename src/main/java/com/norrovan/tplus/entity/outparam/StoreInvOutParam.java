/*
 * Store inventory row with name, code, count and unit, all strings; count must be parsed for
 * arithmetic.
 */
package com.norrovan.tplus.entity.outparam;

public class StoreInvOutParam {
	private String name;
	private String code;
	private String count;
	private String unit;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getCount() {
		return count;
	}

	public String getUnit() {
		return unit;
	}
}
