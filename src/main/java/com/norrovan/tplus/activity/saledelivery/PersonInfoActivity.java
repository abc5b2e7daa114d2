/*
 * Reuses the archive picker for clerks: init swaps the request key, result class and list field
 * before super.init(), and initRequestParam sends IsClerk in place of ClassID.
 */
package com.norrovan.tplus.activity.saledelivery;

import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.entity.commonfunctions.PersonInfoList;

/**
 * 业务员选择
 */
public class PersonInfoActivity extends ProjectInfoActivity {

	@Override
	public void init() {
		// 须在super.init()之前设置，请求由这些字段组成
		mMethodFullName = BasicArchivesListActivity.class.getName() + "." + "GetPersonInfo";
		archivesClass = PersonInfoList.class;
		archivesListName = "ClerkList";
		super.init();
	}

	@Override
	public void initRequestParam() {
		paramMap.put("IsDisabled", true);
		paramMap.put("IsClerk", true);
	}
}
