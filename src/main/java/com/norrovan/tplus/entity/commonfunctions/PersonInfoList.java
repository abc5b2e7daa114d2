/*
 * Holds PersonInfo entries as ClerkList plus an IsNextPage flag, with no accessors here.
 */
package com.norrovan.tplus.entity.commonfunctions;

import java.util.List;

public class PersonInfoList {
	private List<PersonInfo> ClerkList;
	private boolean IsNextPage;
}
