/*
 * Reuses the project list screen to pick a department: init sets the server method, list class and
 * reply key for departments before running the inherited setup, and each request sends IsDisabled
 * set to true.
 */
package com.norrovan.tplus.activity.account;

import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.activity.saledelivery.ProjectInfoActivity;
import com.norrovan.tplus.entity.commonfunctions.DepartmentList;

public class DeptInfoActivity extends ProjectInfoActivity {

	@Override
	public void setHeaderBar() {
		setHeaderTitle("分管部门");
		setHeaderLeft(true);
	}

	@Override
	public void init() {
		mMethodFullName = BasicArchivesListActivity.class.getName() + "." + "GetDepartment";
		archivesClass = DepartmentList.class;
		archivesListName = "Departments";
		super.init();
	}

	@Override
	public void initRequestParam() {
		paramMap.put("IsDisabled", true);
	}
	
}
