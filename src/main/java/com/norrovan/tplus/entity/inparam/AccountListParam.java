/*
 * Partner list query that adds class ID, disabled flag, partner type and an int user range to
 * ListParam's keyword and paging fields; it has setters only.
 */
package com.norrovan.tplus.entity.inparam;

public class AccountListParam extends ListParam {
	private String classID;
	private boolean isDisabled;
	private String partnerType;
	private int userRange;

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setIsDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	public void setPartnerType(String partnerType) {
		this.partnerType = partnerType;
	}

	public void setUserRange(int userRange) {
		this.userRange = userRange;
	}
}
