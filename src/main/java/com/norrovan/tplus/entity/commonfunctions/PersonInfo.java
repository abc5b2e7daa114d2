/*
 * Extends BasicArchivesEntity with a read-only isSalesman flag, false until filled.
 */
package com.norrovan.tplus.entity.commonfunctions;

public class PersonInfo extends BasicArchivesEntity {
	private boolean isSalesman;

	public boolean getIsSalesman() {
		return isSalesman;
	}
}
