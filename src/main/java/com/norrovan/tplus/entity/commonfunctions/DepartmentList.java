/*
 * Holds Department entries and an IsNextPage flag, with no accessors here.
 */
package com.norrovan.tplus.entity.commonfunctions;

import java.util.List;

public class DepartmentList {
	private List<Department> Departments;
	private boolean IsNextPage;
}
