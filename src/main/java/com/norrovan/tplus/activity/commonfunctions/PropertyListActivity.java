/*
 * Lets the user pick one value for a voucher header field from a server-supplied list, then
 * returns the picked row to the calling screen. init reads the "ParamsMap" extra and builds idKey
 * and nameKey by prefixing the field type to the first two comma-separated value field names.
 * parseData turns the array named by the field type into row maps and then redraws the list.
 * Tapping a row sends that row back as the "ValuesMap" extra with RESULT_OK and closes the screen.
 * When the field is marked for memory, the tap also stores the choice in Preferences.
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
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyListActivity extends BasePullToRefreshListActivity {

	private HashMap<String, Object> paramsMap = null;
	/**
	 * Holds the "call_back" parameter, used only as part of the key under which a remembered
	 * choice is stored.
	 */
	private String                  fromFlag = "";
	/**
	 * For example, field type "Warehouse" with value fields "ID,Name" gives "Warehouse_ID" here
	 * and "Warehouse_Name" for nameKey, which must match the prefixed keys that parseForReceipt
	 * writes.
	 */
	protected  String               idKey = "";
	protected  String               nameKey = "";
	protected  HeaderHandleItem     headerHandleItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWaiting = true;
		connect();
	}

	@Override
	public void init() {
		setContentView(R.layout.property_list);
		// 初始化列表
		initListView(R.id.list, false, null);
		// 获取参数
		Bundle b = getIntent().getExtras();
		if (b != null) {
			paramsMap = (HashMap<String, Object>) b.getSerializable("ParamsMap");
			if(paramsMap != null){
				if(paramsMap.containsKey("voucher_header_item_handle")){
					headerHandleItem = JSONUtil.jsonStrToObj(paramsMap.get("voucher_header_item_handle").toString(),HeaderHandleItem.class);
					// At least two comma-separated names are required, otherwise reading index 1
					// throws.
					String[] filedNameStrings = headerHandleItem.getValueFieldsName().split(",");
					idKey = headerHandleItem.getFieldType()+"_"+filedNameStrings[0];
					nameKey = headerHandleItem.getFieldType()+"_"+filedNameStrings[1];
				}
			}
			fromFlag = StringUtil.getMapValue2String(paramsMap, "call_back");
		}
	}

	@Override
	public void setHeaderBar() {

	}

	@Override
	public void connect() {
	
	}

	@Override
	public void parseData(String ret) {
		try {
			JSONObject json = JSONUtil.toObj(ret);
			// headerHandleItem is only set when the parameters carried
			// "voucher_header_item_handle"; without it this line throws, and the catch below
			// reports a parse failure.
			JSONArray warehousesJson = json.getJSONArray(headerHandleItem.getFieldType());
			// Cleared first so that a refresh replaces the rows rather than appending to them.
			listViewData.clear();
			for (int i = 0; i < warehousesJson.length(); i++) {
				HashMap<String, Object> valuesMap = new HashMap<String, Object>();
				JSONUtil.parseForReceipt(warehousesJson.getJSONObject(i),valuesMap,"",headerHandleItem.getFieldType());
				listViewData.add(valuesMap);
			}
			// For an optional field, a first row with an empty id is put at the top so the user
			// can unset the value.
			if(!headerHandleItem.getIsNessary()){
				HashMap<String, Object> clearWarehousesMap = new HashMap<String, Object>();
				clearWarehousesMap.put(idKey, "");
				clearWarehousesMap.put(nameKey, "清空");
				listViewData.add(0, clearWarehousesMap);
			}
			fillListView();
		} catch (Exception e) {
			e.printStackTrace();
			// onLoad also runs on failure, so the refresh state still ends.
			onLoad();
			alert("数据解析失败");
		}
	}

	@Override
	public void fillListView() {
		if (!getMix()) {
			adapter = new PropertyAdapter(getApplicationContext(), listViewData,nameKey);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}
	
	@Override
	public void initListView(int listViewId, Boolean isHaveSearchBar, Class<?> detailClazz) {
		super.initListView(listViewId, isHaveSearchBar, detailClazz);
		// Paging is off because one response carries the whole list.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) listView.getAdapter().getItem(position);
				Intent intent = new Intent();
				// A row whose id is missing or empty gets an empty name too, so choosing the top
				// clearing row returns both id and name empty instead of its label.
				if(item.get(idKey)==null||TextUtils.isEmpty(item.get(idKey).toString())){
					item.put(nameKey, "");
				}
				intent.putExtra("ValuesMap", item);
				if(headerHandleItem.getIsMemory()){
					// For example, id "12" and name "Main" are stored as "12_Main", and the
					// clearing row is stored as "_".
					String propertyInfo = (item.get(idKey)==null?"":item.get(idKey).toString())+"_"+item.get(nameKey).toString();
					Preferences.setRememberPropertyInfo(propertyInfo, TplusApplication.userName,TplusApplication.accountNum, fromFlag,headerHandleItem.getFieldType());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
