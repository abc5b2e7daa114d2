/*
 * Shows a paged list of archive entries fetched from the server and returns the tapped one to the
 * caller. init reads the caller's "ParamsMap", fills paramMap through initRequestParam and sets up
 * the list; onCreate then sends the first request. parseData pulls the list and the next-page flag
 * out of the parsed result by reflection, and fillListView creates the adapter only when getMix()
 * is false.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListAdapter;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.commonfunctions.ProjectInfoList;
import com.norrovan.tplus.entity.commonreceipt.HeaderHandleItem;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目档案选择；子类在init()中改写请求方法、列表类和列表字段名后即可选择其他档案。
 * 选中项以"ValuesMap"返回：ID、Name，由单据表头打开时另带表头字段对应的键值。
 */
public class ProjectInfoActivity extends BaseCommonListActivity<BasicArchivesEntity> {
	// 请求的方法键(ServerControl)
	protected String mMethodFullName = BasicArchivesListActivity.class.getName() + ".GetProjectInfo";
	// 返回结果解析成的类
	protected Class<?> archivesClass = ProjectInfoList.class;
	// 结果类中档案列表的字段名
	protected String archivesListName = "ProjectList";
	// 请求参数
	protected HashMap<String, Object> paramMap = new HashMap<String, Object>();

	/**
	 * The caller's "ParamsMap"; null when the intent has no extras or no such map. It supplies the
	 * title, header handle, call_back flag and the view ids echoed back.
	 */
	private HashMap<String, Object> jumpParam;
	private HeaderHandleItem headerHandleItem = null;
	/**
	 * Extra result keys built from the header handle; they stay empty when no handle was passed.
	 */
	private String idKey = "";
	private String nameKey = "";
	private String fromFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request();
	}

	@Override
	public void setHeaderBar() {
		if (jumpParam != null && jumpParam.containsKey("title")) {
			setHeaderTitle(jumpParam.get("title").toString());
		} else {
			// Without a title in the params, the header uses the second entry of the server
			// message registered for mMethodFullName.
			setHeaderTitle(ServerControl.serverMsg.get(mMethodFullName)[1]);
		}
		setHeaderLeft(true);
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_list);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			jumpParam = (HashMap<String, Object>) b.getSerializable("ParamsMap");
			// 从单据表头打开时，按表头句柄的字段类型组成返回键，如 Project_ID、Project_Name
			if (jumpParam != null && jumpParam.containsKey("voucher_header_item_handle")) {
				headerHandleItem = JSONUtil.jsonStrToObj(jumpParam.get("voucher_header_item_handle").toString(),
						HeaderHandleItem.class);
				// At least two comma-separated names are expected, the ID field first, then the
				// name field.
				String[] fieldNames = headerHandleItem.getValueFieldsName().split(",");
				idKey = headerHandleItem.getFieldType() + "_" + fieldNames[0];
				nameKey = headerHandleItem.getFieldType() + "_" + fieldNames[1];
			}
			fromFlag = StringUtil.getMapValue2String(jumpParam, "call_back");
		}
		// paramMap is filled here so that onCreate's first request already carries it.
		initRequestParam();
		initListView(R.id.list, SearchHints.hintList.get(mMethodFullName));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem((BasicArchivesEntity) listView.getAdapter().getItem(position));
			}
		});
	}

	/**
	 * 设置随每次请求发送的参数
	 */
	public void initRequestParam() {
		paramMap.put("IsDisabled", true);
		paramMap.put("ClassID", "");
	}

	@Override
	protected void request() {
		BaseParam baseParam = getBaseParam(mMethodFullName, paramMap, true);
		networkInvoke(baseParam);
	}

	@Override
	public void parseData(String ret) {
		Object listObj = JSONUtil.jsonStrToObjWithUpperCase(ret, archivesClass);
		List<BasicArchivesEntity> details = new ArrayList<BasicArchivesEntity>();
		boolean isNextPage = false;
		try {
			// Fields are found by name, so a result class needs a list field named
			// archivesListName and a boolean IsNextPage. If reflection throws, the values read so
			// far are kept.
			for (Field field : archivesClass.getDeclaredFields()) {
				field.setAccessible(true);
				if (field.getName().equals(archivesListName)) {
					details = (List<BasicArchivesEntity>) field.get(listObj);
				} else if (field.getName().equals("IsNextPage")) {
					isNextPage = field.getBoolean(listObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pull-up loading stays on only while the server reports another page.
		setPullUpEnable(isNextPage);

		// 第一页首行为空白项，选中它即清空
		if (getPage() == 1) {
			BasicArchivesEntity item = new BasicArchivesEntity();
			item.setID("");
			item.setName("");
			details.add(0, item);
		}
		loadData(details);
		fillListView();
	}

	@Override
	public void fillListView() {
		// When getMix() is true the adapter already set is kept, and only onLoad runs.
		if (!getMix()) {
			adapter = new BasicArchivesListAdapter(this, listViewData);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	/**
	 * Result map: ID and Name always; ViewName and viewID when params exist; idKey and nameKey
	 * copies when opened from a header.
	 */
	private void selectItem(BasicArchivesEntity entity) {
		HashMap<String, Object> valuesMap = new HashMap<String, Object>();
		valuesMap.put("ID", entity.getID());
		valuesMap.put("Name", entity.getName());
		// 由明细行打开时带回写入的视图id
		if (jumpParam != null) {
			valuesMap.put("ViewName", jumpParam.get("ViewName"));
			valuesMap.put("viewID", jumpParam.get("viewID"));
		}
		if (headerHandleItem != null) {
			valuesMap.put(idKey, entity.getID());
			valuesMap.put(nameKey, entity.getName());
			if (headerHandleItem.getIsMemory()) {
				// Example: ID 12 and name Alpha are stored as "12_Alpha", keyed by user, account,
				// call_back flag and field type.
				String propertyInfo = valuesMap.get(idKey).toString() + "_" + valuesMap.get(nameKey).toString();
				Preferences.setRememberPropertyInfo(propertyInfo, TplusApplication.userName,
						TplusApplication.accountNum, fromFlag, headerHandleItem.getFieldType());
			}
		}
		Intent intent = new Intent();
		intent.putExtra("ValuesMap", valuesMap);
		setResult(RESULT_OK, intent);
		finish();
	}
}
