/*
 * Partner inventory row with code, name, unit and three strings named replenish, report sale and
 * report stock, the same three names TallyInfoParam carries per item.
 */
package com.norrovan.tplus.entity.outparam;

public class PartnerInvOutParam {
	private String code;
	private String name;
	private String replenish;
	private String reportSale;
	private String reportStock;
	private String unit;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getReplenish() {
		return replenish;
	}

	public String getReportSale() {
		return reportSale;
	}

	public String getReportStock() {
		return reportStock;
	}

	public String getUnit() {
		return unit;
	}
}
