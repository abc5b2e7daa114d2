/*
 * ListParam paging plus one person ID.
 */
package com.norrovan.tplus.entity.inparam;

public class PersonRunshopListParam extends ListParam {
	private String personID;

	public void setPersonID(String personID) {
		this.personID = personID;
	}
}
