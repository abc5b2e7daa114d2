/*
 * Clerk picker list that keeps a map of chosen clerks across pages and hands it back on confirm.
 * init reads a JumpActivityParam from the "basic_archives" extra and builds the method name from
 * it. It seeds the map with clerks already chosen and then requests the first page. parseData
 * pulls the detail list and the next-page flag out of the reply by reflection, appends the rows,
 * and fillListView binds an adapter that shares the map.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.commonfunctions.JumpActivityParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 职员选择列表Activity
 */
public class ClerksSelectActivity extends
		BaseCommonListActivity<BasicArchivesEntity> {

	private JumpActivityParam jumpParam;
	// 请求的方法名,接口名
	private String mMethodFullName;

	private ArrayList<BasicArchivesEntity> mListClerkIds;

	/**
	 * Keyed by clerk ID, so picking the same clerk twice keeps one entry. The returned list
	 * follows HashMap order, not the order of selection.
	 */
	protected Map<String, BasicArchivesEntity> selectDataMap = new HashMap<String, BasicArchivesEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setHeaderBar() {
		// Reads mMethodFullName, so init must have set it before the header bar is built.
		this.setHeaderTitle(ServerControl.serverMsg.get(mMethodFullName)[1]);
		setHeaderLeft(true);
		this.setHeaderRight("", R.drawable.header_sure_selector,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<BasicArchivesEntity> list = new ArrayList<BasicArchivesEntity>();
						Iterator<Map.Entry<String, BasicArchivesEntity>> dataEntrys = selectDataMap
								.entrySet().iterator();
						while (dataEntrys.hasNext()) {
							list.add(dataEntrys.next().getValue());
						}

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("call_back", list);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_list);
		ViewUtils.inject(this);
		jumpParam = (JumpActivityParam) (getIntent()
				.getSerializableExtra("basic_archives"));
		// This name is the key for the server message title, the search hint and the request.
		mMethodFullName = BasicArchivesListActivity.class.getName() + "."
				+ jumpParam.getMethodName();
		// Clerks passed in by the caller under "mListClerkIds"; they are pre-selected by putting
		// them in selectDataMap.
		mListClerkIds = (ArrayList<BasicArchivesEntity>) jumpParam.getParamMap().get("mListClerkIds");
		if(mListClerkIds!=null){
			for(int i=0;i <mListClerkIds.size(); i ++){
				BasicArchivesEntity clerk = mListClerkIds.get(i);
				selectDataMap.put(clerk.getID(), clerk);
			}
		}
		initListView(R.id.list, SearchHints.hintList.get(mMethodFullName));
		request();
	}

	@Override
	protected void request() {
		BaseParam baseParam;
		baseParam = getBaseParam(mMethodFullName, jumpParam.getParamMap(),
				jumpParam.getIsPaging());
		networkInvoke(baseParam);
	}

	@Override
	public void parseData(String ret) {
		Object listObj = JSONUtil.jsonStrToObjWithUpperCase(ret,
				jumpParam.getDetailListClass());

		List<BasicArchivesEntity> details = new ArrayList<BasicArchivesEntity>();
		//获取是否有下一页属性
		boolean isNextPage = false;
		// Fields of the reply class are matched by name: the one named by getDetailsName()
		// supplies the rows, and "IsNextPage" supplies the paging flag. If a field is missing, the
		// reply has no rows and pull-up stays off.
		try {
			Field[] fields = jumpParam.getDetailListClass()
					.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				if (field.getName().equals(jumpParam.getDetailsName())) {
					details = (List<BasicArchivesEntity>) field
							.get(listObj);
				}else if(field.getName().equals("IsNextPage")){
					isNextPage = field.getBoolean(listObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//加载下一页
		this.setPullUpEnable(isNextPage);
		loadData(details);
		fillListView();
	}

	@Override
	public void fillListView() {
		// When getMix() is false, a new ClerksSelectAdapter is built over listViewData and given
		// the shared selectDataMap. Otherwise the existing adapter is kept.
		if (!getMix()) {
			adapter = new ClerksSelectAdapter(this, listViewData);
			((ClerksSelectAdapter) adapter).setSelectedEntitys(selectDataMap);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

}
