/*
 * Lists the values of a server enumeration for one form field and returns the chosen value map.
 * init reads the "ParamsMap" extra and, from its voucher_header_item_handle JSON, builds the id
 * and name keys by prefixing the field type to the first two value field names. onCreate then
 * calls connect, which sends the enum name. parseData flattens each returned item into a map, puts
 * a clear row on top when the field is not required, and shows the maps with PropertyAdapter. A
 * tap returns the row map and, when the field asks for it, stores id_name in preferences.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonreceipt.HeaderHandleItem;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

public class BasicEnumsListActivity extends BasePullToRefreshListActivity{
	private HashMap<String, Object> paramsMap;
	/**
	 * Value of the "call_back" parameter, passed on to Preferences when a choice is remembered.
	 */
	private String fromFlag = "";
	protected String idKey = "";
	protected String nameKey = "";
	/**
	 * Set only when the first value field is "ID"; parseData then copies the parsed fieldType_Id
	 * value under idKey.
	 */
	private String returnidKey = "";
	protected HeaderHandleItem headerHandleItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置加载默认显示等待状态
		showWaiting = true;
		connect();
	}

	@Override
	public void init() {
		setContentView(R.layout.property_list);
		// 不显示搜索栏
		initListView(R.id.list, false, null);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			paramsMap = (HashMap<String, Object>) b.getSerializable("ParamsMap");
			// 获取动态表单传递过来的字段 判断值和参照是否记忆 是否携入
			if (paramsMap != null && paramsMap.containsKey("voucher_header_item_handle")) {
				headerHandleItem = JSONUtil.jsonStrToObj(paramsMap
						.get("voucher_header_item_handle").toString(), HeaderHandleItem.class);
				// ValueFieldsName must hold at least two comma-separated names. For example, field
				// type "Unit" with "ID,Name" gives idKey "Unit_ID", nameKey "Unit_Name" and
				// returnidKey "Unit_Id".
				String [] fieldNames = headerHandleItem.getValueFieldsName().split(",");
				if(fieldNames[0].equals("ID")){
					this.returnidKey = headerHandleItem.getFieldType() + "_" + "Id";
				}
				this.idKey = headerHandleItem.getFieldType() + "_" + fieldNames[0];
				this.nameKey = headerHandleItem.getFieldType() + "_" + fieldNames[1];
			}
			fromFlag = StringUtil.getMapValue2String(paramsMap, "call_back");
		}
	}

	@Override
	public void setHeaderBar() {
		// Only a "title" parameter sets the title; this list has no server-message fallback.
		if (paramsMap.containsKey("title")) {
			setHeaderTitle(paramsMap.get("title").toString());
		}
		setHeaderLeft(true);
	}

	@Override
	public void connect() {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		// The enumeration to load comes from the handle item's static parameter values, so connect
		// needs init to have parsed the handle first.
		param.put("enumName", headerHandleItem.getStaticParamsValues());
		
		BaseParam baseParam = getBaseParam(BasicEnumsListActivity.class.getName());
		baseParam.setParam(param);
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		JSONArray values;
		try {
			// The reply must be an object with an "Items" array.
			values = JSONUtil.toObj(ret).getJSONArray("Items");
			for (int i = 0; i < values.length(); i++) {
				HashMap<String, Object> valuesMap = new HashMap<String, Object>();
				// Each item is flattened into valuesMap, given the field type, which is the same
				// prefix that idKey and nameKey carry.
				JSONUtil.parseForReceipt(values.getJSONObject(i), valuesMap, "", headerHandleItem.getFieldType());
				// Copies the fieldType_Id value under idKey, for example "Unit_Id" into "Unit_ID",
				// so the adapter and click handler find it.
				if(valuesMap.containsKey(returnidKey)){
					valuesMap.put(idKey, valuesMap.get(returnidKey));
				}
				listViewData.add(valuesMap);
			}
			// An optional field gets a first row with an empty id and the label 清空 (clear); the
			// click handler gives that row an empty name.
			if (!headerHandleItem.getIsNessary()) {
				HashMap<String, Object> clearValueMap = new HashMap<String, Object>();
				clearValueMap.put(idKey, "");
				clearValueMap.put(nameKey, "清空");
				listViewData.add(0, clearValueMap);
			}
			fillListView();
		} catch (Exception e) {
			e.printStackTrace();
			onLoad();
		}

	}

	@Override
	public void fillListView() {
		if (!getMix()) {
			// Each row is labelled by the nameKey entry of its map.
			adapter = new PropertyAdapter(getApplicationContext(), listViewData, nameKey);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	@Override
	public void initListView(int listViewId, Boolean isHaveSearchBar,
			Class<?> detailClazz) {
		super.initListView(listViewId, isHaveSearchBar, detailClazz);
		
		//去掉下拉加载功能
		listView.setPullLoadEnable(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>)listView.getAdapter().getItem(position);
				Intent intent = new Intent();
				// a blank selection returns an empty name
				if (item.get(idKey) == null || TextUtils.isEmpty(item.get(idKey).toString())) {
					item.put(nameKey, "");
				}
				// The row map itself is returned, with every parsed field plus any copied idKey
				// value.
				intent.putExtra("ValuesMap", item);
				
				if (headerHandleItem.getIsMemory()) {
					// Stored as "id_name", for example "3_Each"; a cleared selection stores just
					// "_" because both parts are empty.
					String propertyInfo = (item.get(idKey) == null ? "" : item.get(idKey).toString()) + "_" + item.get(nameKey).toString();
					Preferences.setRememberPropertyInfo(propertyInfo, TplusApplication.userName, TplusApplication.accountNum,
							fromFlag, headerHandleItem.getFieldType());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}
}
