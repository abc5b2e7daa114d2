/*
 * Shows a paged pick list of custom archive entries for one document field and returns the chosen
 * entry's name to the caller. init reads a JumpActivityParam from the "basic_archives" extra and
 * derives the server method key, the voucher name and the head flag. request reads those fields,
 * so onCreate calls it only after super.onCreate; it posts a RefKey built from LoginService's
 * custom item. The reply arrives through parseData and becomes BasicArchivesEntity rows, with a
 * marker row added on page one, drawn by BasicCustomArchivesListAdapter. A tap returns the entry
 * name under the caller-supplied returnName key and finishes with RESULT_OK.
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
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.commonfunctions.JumpActivityParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicCustomArchivesListActivity extends BaseCommonListActivity<BasicArchivesEntity> {
	private JumpActivityParam jumpParam;
	/**
	 * Voucher name sent to the server and used to look up the custom item; it switches to
	 * "SaleOrder" only when init sees one of two order-editing caller classes.
	 */
	private String orderName = "SaleDelivery";
	/**
	 * Key under which onItemClick returns the chosen name, read from the "returnName" parameter.
	 */
	private String returnName;

	/**
	 * Activity class name, a dot and the jump method name; keys the server method, the header
	 * title and the search hint.
	 */
	private String mMethodFullName;
	private boolean isHead = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request();
	}

	@Override
	public void setHeaderBar() {
		// A "title" parameter wins; otherwise the second element of the server message registered
		// for mMethodFullName becomes the title.
		if (jumpParam.getParamMap().containsKey("title")) {
			setHeaderTitle(jumpParam.getParamMap().get("title").toString());
		} else {
			setHeaderTitle(ServerControl.serverMsg.get(mMethodFullName)[1]);
		}
		setHeaderLeft(true);
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_list);
		ViewUtils.inject(this);
		// The extra must carry "returnName", "fromClass" and "isHead", because each is read with
		// toString below.
		jumpParam = (JumpActivityParam) getIntent().getSerializableExtra("basic_archives");
		mMethodFullName = getClass().getName() + "." + jumpParam.getMethodName();
		returnName = jumpParam.getParamMap().get("returnName").toString();
		String doc = jumpParam.getParamMap().get("fromClass").toString();
		// Only these two caller classes switch the lookup to sale orders; any other caller keeps
		// the delivery default.
		if(doc.equals("com.norrovan.tplus.activity.order.OrderManageEditActivity") || doc.equals("com.norrovan.tplus.activity.order.OrderEditGoodsActivity") ){
			orderName = "SaleOrder";
		}
		// parseBoolean yields true only for the text "true", ignoring case, and false for anything
		// else.
		isHead = Boolean.parseBoolean(jumpParam.getParamMap().get("isHead").toString());
		initListView(R.id.list, SearchHints.hintList.get(mMethodFullName));
		// Non-paged references hide the search area.
		if(!jumpParam.getIsPaging()){
			search_area.setVisibility(View.GONE);
		}

	}

	@Override
	protected void request() {
		// The "code" parameter picks which custom field of the voucher is looked up; isHead is
		// passed to the lookup and also stamped on the item.
		CustomItem customItem = LoginService.getDocCustomItem(orderName,jumpParam.getParamMap().get("code").toString(),isHead);
		customItem.setVoucherName(orderName);
		List<CustomItem> items = new ArrayList<CustomItem>();
		customItem.setIsHead(isHead);
		items.add(customItem);
		
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		// The one-item list is serialized to JSON with upper-case keys and sent as the RefKey
		// parameter.
		param.put("RefKey", JSONUtil.objToJsonStrWithUpperCase(items));
		BaseParam baseParam = getBaseParam(mMethodFullName, param, true);
		networkInvoke(baseParam);
	}

	@Override
	public void parseData(String ret) {
		dealCustomArchivesList(ret); 
	}
	
	/**
	 * Expects an array whose first object holds IsNextPage, RefTitleInfo and
	 * RefValueList.RefValueInfo, and turns each value row into one entity. Column 0 fills both
	 * name and ID, and each later column j pairs title j with row value j. For example, titles
	 * [A,B,C] and row [x,y,z] give name x and detail lines B=y and C=z. A parse error is printed,
	 * and the rows finished before it are kept.
	 */
	private void dealCustomArchivesList(String ret){
		JSONArray jObjetList =JSONUtil.toJsonArray(ret);
		List<BasicArchivesEntity> details = new ArrayList<BasicArchivesEntity>();
		BasicArchivesEntity entity;
		boolean isNextPage = false;
		if(jObjetList!= null && jObjetList.length() >0){
			try{
				JSONObject jObjet = jObjetList.getJSONObject(0);
				isNextPage = jObjet.getBoolean("IsNextPage");
				JSONArray refTitle = jObjet.getJSONArray("RefTitleInfo");
				JSONArray refValueList = jObjet.getJSONObject("RefValueList").getJSONArray("RefValueInfo");
				for(int i =0;i<refValueList.length();i++){
					entity = new BasicArchivesEntity();
					for (int j = 0; j < refTitle.length(); j++) {
						if(j==0){
							entity.setName(refValueList.getJSONArray(i).getString(0));
							entity.setID(refValueList.getJSONArray(i).getString(0));
						}
						else{
							if(entity.getTitlesList()==null){
								entity.setTitlesList(new ArrayList<String>());
							}
							if(entity.getValuesList()==null){
								entity.setValuesList(new ArrayList<String>());
							}
							entity.getTitlesList().add(refTitle.getString(j));
							entity.getValuesList().add(refValueList.getJSONArray(i).getString(j));
						}
					}
					details.add(entity);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Pull-up loading of the next page follows the server's IsNextPage flag, which stays false
		// when the reply is empty.
		setPullUpEnable(isNextPage);
		// On page one a marker entity with ID "clearDataCloum" goes first; the adapter resets it
		// before drawing.
		if(getPage() == 1){
			BasicArchivesEntity item = new BasicArchivesEntity();
			item.setID("clearDataCloum");
			details.add(0, item);
		}
		loadData(details);
		fillListView();
	}

	@Override
	public void fillListView() {
		// A fresh adapter is set only when getMix is false; otherwise the existing adapter is
		// kept.
		if(!getMix()){
			adapter = new BasicCustomArchivesListAdapter(this, listViewData);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}
	

	@OnItemClick({ R.id.list })
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		// The row comes from the list's adapter, so the page-one marker is returned like any other
		// entry.
		BasicArchivesEntity entity = (BasicArchivesEntity) listView.getAdapter().getItem(position);
		HashMap<String, Object> param = new LinkedHashMap<String, Object>();
		// Result map: the chosen name goes under returnName, plus the caller's "code" as
		// "fileName" and its "viewID".
		param.put(returnName, entity.getName());
		param.put("fileName", jumpParam.getParamMap().get("code"));
		param.put("viewID", jumpParam.getParamMap().get("viewID"));
		intent.putExtra("ValuesMap", param);
		setResult(RESULT_OK, intent);
		finish();
	}

}
