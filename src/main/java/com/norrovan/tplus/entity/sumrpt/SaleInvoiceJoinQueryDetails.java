/*
 * Pairs a SaleInvoiceJoinQueryHeader with a ReportSuperlistEntity body; both getters return null
 * on a new instance.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class SaleInvoiceJoinQueryDetails {
	private ReportSuperlistEntity body;
	private SaleInvoiceJoinQueryHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public SaleInvoiceJoinQueryHeader getHeader() {
		return header;
	}
}
