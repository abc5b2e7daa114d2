/*
 * Extends ListParam with approval state, date range, ID, partner ID and an isAssocion flag. The
 * ints default to 0 and the flag to false until set.
 */
package com.norrovan.tplus.entity.inparam;

public class CustomerRelaOrderParam extends ListParam {
	private int approveState;
	private int dateRange;
	private String ID;
	private String idPartner;
	private boolean isAssocion;

	public void setApproveState(int approveState) {
		this.approveState = approveState;
	}

	public void setDateRange(int dateRange) {
		this.dateRange = dateRange;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setIdPartner(String idPartner) {
		this.idPartner = idPartner;
	}

	public void setIsAssocion(boolean isAssocion) {
		this.isAssocion = isAssocion;
	}
}
