/*
 * Pairs an OtherImcomingQueryHeader with a ReportSuperlistEntity body; neither field has a setter
 * in the class.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class OtherImcomingQueryDetails {
	private ReportSuperlistEntity body;
	private OtherImcomingQueryHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public OtherImcomingQueryHeader getHeader() {
		return header;
	}
}
