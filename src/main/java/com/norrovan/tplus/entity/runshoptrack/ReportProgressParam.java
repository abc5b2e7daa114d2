/*
 * Request parameter carrying only a voucher code, which can be set but not read back here.
 */
package com.norrovan.tplus.entity.runshoptrack;

public class ReportProgressParam {
	private String voucherCode;

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}
}
