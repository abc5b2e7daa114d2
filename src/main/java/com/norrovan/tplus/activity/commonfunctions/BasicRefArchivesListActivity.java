/*
 * Shows a reference archive as a searchable list and returns the chosen entry's ID and name to a
 * dynamic form. init reads the "ParamsMap" extra and, from its voucher_header_item_handle JSON,
 * builds the result keys by prefixing the field type to the first two value field names. request,
 * called from onCreate, passes a fixed reference reply string to dealCustomArchivesList, the same
 * parser parseData uses for server replies. The rows become BasicArchivesEntity objects, with a
 * blank entry on page one, and are drawn by BasicCustomArchivesListAdapter. A tap builds the
 * result map, can remember the choice in preferences, and finishes with RESULT_OK.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.commonreceipt.HeaderHandleItem;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示参照档案
 */
public class BasicRefArchivesListActivity extends BaseCommonListActivity<BasicArchivesEntity> {
	private String mMethodFullName;
	/**
	 * Parameters from the "ParamsMap" extra: title, call_back, ViewName, viewID and the handle
	 * JSON.
	 */
	private HashMap<String, Object> jumpParam;
	/**
	 * The call_back value, passed to Preferences when a choice is remembered.
	 */
	private String fromFlag = "";
	protected String idKey = "";
	protected String nameKey = "";
	protected HeaderHandleItem headerHandleItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request();
	}

	@Override
	public void setHeaderBar() {
		// A "title" parameter wins; the server message title is used only when an entry exists for
		// the method name.
		if (jumpParam.containsKey("title")) {
			setHeaderTitle(jumpParam.get("title").toString());
		} else if (ServerControl.serverMsg.get(mMethodFullName) != null) {
			setHeaderTitle(ServerControl.serverMsg.get(mMethodFullName)[1]);
		}
		setHeaderLeft(true);
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_list);
		ViewUtils.inject(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			jumpParam = (HashMap<String, Object>) b.getSerializable("ParamsMap");
			// 获取动态表单传递过来的字段 判断值和参照是否记忆 是否携入
			if (jumpParam != null && jumpParam.containsKey("voucher_header_item_handle")) {
				headerHandleItem = JSONUtil.jsonStrToObj(jumpParam
						.get("voucher_header_item_handle").toString(), HeaderHandleItem.class);
				String [] fieldNames = headerHandleItem.getValueFieldsName().split(",");
				// Needs at least two comma-separated value field names. For example, field type
				// "Area" with "Code,Name" yields idKey "Area_Code" and nameKey "Area_Name"; unlike
				// the enum list, there is no Id aliasing here.
				this.idKey = headerHandleItem.getFieldType() + "_" + fieldNames[0];
				this.nameKey = headerHandleItem.getFieldType() + "_" + fieldNames[1];
			}
			fromFlag = StringUtil.getMapValue2String(jumpParam, "call_back");
		}
		initListView(R.id.list, SearchHints.hintList.get(mMethodFullName));
		// The search area is always shown for reference lists.
		search_area.setVisibility(View.VISIBLE);
	}

	@Override
	protected void request() {
		// The reply has the server's shape: one object with IsNextPage true, three titles and
		// fifteen three-column rows. Column 0 becomes the ID, column 1 the name, and columns 1 and
		// 2 become detail lines.
		String s = "[{'IsNextPage':true,'RefTitleInfo':['returnValue','地区名称','地区编码'],'RefValueList':{'RefValueInfo':[['01','供应商','01'],['0101','南通','0101'],['0102','柯桥','0102'],['0103','广州','0103'],['0104','义乌','0104'],['0105','高阳','0105'],['0106','沈阳','0106'],['0107','哈尔滨','0107'],['02','客户','02'],['0201','黑龙江','0201'],['0202','吉林','0202'],['0203','辽宁','0203'],['0204','内蒙古','0204'],['0205','山东','0205'],['MDJ','牡丹江','MDJ']]},'WeakTypeDtoName':null,'DtoClassName':'Ufida.T.EAP.DataStruct.RefListInfo','IsWeakType':false,'AliName':'RefListInfo','Status':0,'ChangedProperty':[],'DynamicPropertyKeys':[],'DynamicPropertyValues':[],'ID':null,'DeleteID':null,'Name':null,'Code':null,'Updated':'','UpdatedBy':null,'InnerSearchLevel':0,'RecordChange':true,'InnerPropInParentRecure':null,'Ts':null,'CaseSensitive':false,'RecordDynamicNullValue':false,'data':null}]";
		dealCustomArchivesList(s);

	}

	@Override
	public void parseData(String ret) {
		dealCustomArchivesList(ret);
	}

	/**
	 * Uses the same reply layout as the custom list, but column 0 gives the ID and column 1 the
	 * name, so each row needs at least two values. For example, titles [returnValue, T1, T2] and
	 * row [0101, N, 0101] give ID 0101, name N, and details T1=N and T2=0101. A parse error is
	 * printed, and the rows finished before it are kept.
	 */
	private void dealCustomArchivesList(String ret) {
		JSONArray jObjetList = JSONUtil.toJsonArray(ret);
		List<BasicArchivesEntity> details = new ArrayList<BasicArchivesEntity>();
		BasicArchivesEntity entity;
		boolean isNextPage = false;
		if (jObjetList != null && jObjetList.length() > 0) {
			try {
				JSONObject jObjet = jObjetList.getJSONObject(0);
				isNextPage = jObjet.getBoolean("IsNextPage");
				JSONArray refTitle = jObjet.getJSONArray("RefTitleInfo");
				JSONArray refValueList = jObjet.getJSONObject("RefValueList").getJSONArray("RefValueInfo");
				for (int i = 0; i < refValueList.length(); i++) {
					entity = new BasicArchivesEntity();
					for (int j = 0; j < refTitle.length(); j++) {
						if (j == 0) {
							entity.setID(refValueList.getJSONArray(i).getString(0));
							entity.setName(refValueList.getJSONArray(i).getString(1));
						} else {
							if (entity.getTitlesList() == null) {
								entity.setTitlesList(new ArrayList<String>());
							}
							if (entity.getValuesList() == null) {
								entity.setValuesList(new ArrayList<String>());
							}
							entity.getTitlesList().add(refTitle.getString(j));
							entity.getValuesList().add(refValueList.getJSONArray(i).getString(j));
						}
					}
					details.add(entity);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Pull-up paging follows IsNextPage; it stays off when the reply is empty or fails before
		// that flag is read.
		setPullUpEnable(isNextPage);
		// Page one starts with an entity whose ID and name are empty; choosing it clears the
		// field.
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
		// The adapter is rebuilt only when getMix is false; otherwise the current one keeps
		// showing listViewData.
		if (!getMix()) {
			adapter = new BasicCustomArchivesListAdapter(this, listViewData);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	@OnItemClick({ R.id.list })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		BasicArchivesEntity entity = (BasicArchivesEntity) listView.getAdapter().getItem(position);
		HashMap<String, Object> param = new LinkedHashMap<String, Object>();
		param.put(idKey, entity.getID());
		param.put(nameKey, entity.getName());
		// A null or empty ID forces an empty name, so the blank row clears both prefixed keys.
		if (param.get(idKey) == null || TextUtils.isEmpty(param.get(idKey).toString())) {
			param.put(nameKey, "");
		}
		// ViewName and viewID are echoed back from the caller, and the bare ID and Name are added
		// beside the prefixed keys.
		param.put("ViewName", jumpParam.get("ViewName"));
		param.put("viewID", jumpParam.get("viewID"));
		param.put("ID", entity.getID());
		param.put("Name", entity.getName());

		// Requires headerHandleItem, so the extra must carry voucher_header_item_handle. The
		// stored value is "id_name", for example "0101_N", or "_" for the blank row.
		if (headerHandleItem.getIsMemory()) {
			String propertyInfo = param.get(idKey).toString() + "_" + param.get(nameKey).toString();
			Preferences.setRememberPropertyInfo(propertyInfo, TplusApplication.userName, TplusApplication.accountNum,
					fromFlag, headerHandleItem.getFieldType());
		}
		intent.putExtra("ValuesMap", param);
		setResult(RESULT_OK, intent);
		finish();
	}
}
