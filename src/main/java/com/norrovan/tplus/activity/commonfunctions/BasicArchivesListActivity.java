/*
 * Shows a list of basic archive records for the method named in the JumpActivityParam passed in
 * the intent, and returns the tapped record to the caller. init reads the parameter and builds
 * mMethodFullName, which is then used for the title, search hint and request. parseData uses
 * reflection to pull the row list and paging flag out of a response class chosen at runtime.
 * Tapping a row puts that entity in the result as "back_basic_archives" and finishes the activity.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.commonfunctions.JumpActivityParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 基础档案列表
 * 
 */
public class BasicArchivesListActivity extends
		BaseCommonListActivity<BasicArchivesEntity> {
	private JumpActivityParam jumpParam;
	private String mMethodFullName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		request();
	}

	@Override
	public void setHeaderBar() {
		// The header title is element 1 of the server message entry stored under this method key.
		setHeaderTitle(ServerControl.serverMsg.get(mMethodFullName)[1]);
		setHeaderLeft(true);
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_list);
		ViewUtils.inject(this);
		
		jumpParam = (JumpActivityParam) getIntent().getSerializableExtra("basic_archives");
		// This key is the class name plus "." plus the method name, and it indexes both serverMsg
		// and the search hints.
		mMethodFullName = this.getClass().getName() + "." + jumpParam.getMethodName();
		initListView(R.id.list, SearchHints.hintList.get(mMethodFullName));
	}

	@Override
	protected void request() {
		BaseParam pm = getBaseParam(mMethodFullName, jumpParam.getParamMap(), jumpParam.getIsPaging());
		networkInvoke(pm);
	}

	@Override
	public void parseData(String ret) {
		Object listObj = JSONUtil.jsonStrToObjWithUpperCase(ret, jumpParam.getDetailListClass());
		List<BasicArchivesEntity> details = new ArrayList<BasicArchivesEntity>();
		boolean isNextPage = false;
		try {
			// The field named by getDetailsName supplies the rows and the field IsNextPage
			// supplies the paging flag. If reflection throws, details stays an empty list and
			// paging stays off.
			Field[] fields = jumpParam.getDetailListClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				if(field.getName().equals(jumpParam.getDetailsName())){
					details = (List<BasicArchivesEntity>)field.get(listObj);
				}else if(field.getName().equals("IsNextPage")){
					isNextPage = field.getBoolean(listObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (details == null) {
			details = new ArrayList<BasicArchivesEntity>();
		}
		setPullUpEnable(isNextPage);
		
		// On page 1 a blank entity is put at index 0, so the returned rows start at index 1.
		// Tapping that first row returns the blank entity.
		if (this.getPage() == 1) {
			BasicArchivesEntity item = new BasicArchivesEntity();
			details.add(0, item);
		}
		loadData(details);
		
		fillListView();
	}

	/*
	 * listView填充
	 */
	@Override
	public void fillListView() {
		if (!this.getMix()) {
			adapter = new BasicArchivesListAdapter(this, listViewData);
			this.getListView().setAdapter(adapter);
		}
		onLoad();
	}
	
	@OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Works only if the adapter item is Serializable; BasicArchivesListAdapter.getItem returns
        // the BasicArchivesEntity at that position.
        Serializable ml = (Serializable) listView.getAdapter().getItem(position);
        intent.putExtra("back_basic_archives", ml);
        setResult(RESULT_OK, intent);
        finish();
    }

}
