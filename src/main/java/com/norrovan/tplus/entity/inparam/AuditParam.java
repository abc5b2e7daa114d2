/*
 * Write-only request for one audit step, holding the action, bizCode, voucher ID, opinion text and
 * the chosen next node ID.
 */
package com.norrovan.tplus.entity.inparam;

public class AuditParam {
	private String action;
	private String bizCode;
	private String ID;
	private String opinion;
	private String selNextNodeID;

	public void setAction(String action) {
		this.action = action;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public void setSelNextNodeID(String selNextNodeID) {
		this.selNextNodeID = selNextNodeID;
	}
}
