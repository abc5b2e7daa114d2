/*
 * Holds ProjectInfo entries as ProjectList plus an IsNextPage flag, with no accessors here.
 */
package com.norrovan.tplus.entity.commonfunctions;

import java.util.List;

public class ProjectInfoList {
	private List<ProjectInfo> ProjectList;
	private boolean IsNextPage;
}
