/*
 * Identifies one voucher for a detail request by bizCode and ID.
 */
package com.norrovan.tplus.entity.inparam;

public class AuditVoucherDetailParam {
	private String bizCode;
	private String ID;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setID(String ID) {
		this.ID = ID;
	}
}
