/*
 * Pairs a SaleDeliveryJoinQueryHeader with a ReportSuperlistEntity body; neither can be set
 * through this class.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class SaleDeliveryJoinQueryDetails {
	private ReportSuperlistEntity body;
	private SaleDeliveryJoinQueryHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public SaleDeliveryJoinQueryHeader getHeader() {
		return header;
	}
}
