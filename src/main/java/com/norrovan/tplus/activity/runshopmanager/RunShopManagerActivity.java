/*
 * Shows a pull-to-refresh list of staff news loaded from the server, with a message when the list
 * comes back empty. The header's right button opens a popup menu whose buttons open
 * LocationGatherActivity or SellerNearestActivity and then close the popup.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.entity.T3.BusinesserNews;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驻店拜访动态管理activity
 * 
 */
public class RunShopManagerActivity extends BasePullToRefreshListActivity {
	/**
	 * Set by parseData and handed to a new RunShopManagerAdapter in fillListView.
	 */
	private List<BusinesserNews> mDataList;//数据
	/** 没有数据返回显示的一个信息  **/
	private TextView nodata_textview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWaiting = true;
		connect();
	}
	
	@Override
	public void init() {
		setContentView(R.layout.run_shop_manager_activity);
		// The search-bar flag has no effect, because the override below ignores it.
		initListView(R.id.list, false, null);
		nodata_textview = (TextView)findViewById(R.id.nodata_textview);
	}
	
	@Override
	public void initListView(int listViewId, Boolean isHaveSearchBar, Class<?> detailClazz) {
		// Replaces the base setup rather than calling super: it binds the XListView, registers
		// this activity for refresh events and turns off pull-up loading.
		listView = (XListView)findViewById(listViewId);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);	
	}
	
	@Override
	public void connect() {
		// Builds the request through NetworkUtil rather than the inherited getBaseParam.
		BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass().getName());
		invokeInf(baseParam);
	}
	
	@Override
	public void parseData(String ret) {
		// An empty response returns without touching the list or calling onLoad.
		if (!TextUtils.isEmpty(ret)) {
			try {
				JSONObject jsonObject = new JSONObject(ret);
				JSONArray jsonArray = jsonObject.getJSONArray("List");
				
				Type listType = new TypeToken<LinkedList<BusinesserNews>>(){}.getType();
				mDataList = (List<BusinesserNews>)JSONUtil.parseJsonToList(jsonArray.toString(), listType);
				
				// An empty list shows the no-data text; a null list takes the else branch and
				// hides it. Both branches fill the list.
				if (mDataList != null && mDataList.size() <= 0) {
					nodata_textview.setVisibility(View.VISIBLE);
					fillListView();
				} else {
					nodata_textview.setVisibility(View.GONE);
					fillListView();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// onLoad is still called on a parse failure, as fillListView does on success.
				onLoad();
			}
		}
	}
	
	@Override
	public void fillListView() {
		if(!getMix()) {
			// A new adapter is built on every fill unless mix is set.
			adapter = new RunShopManagerAdapter(this, mDataList);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}
	
	@Override
	public void setHeaderBar() {
		setHeaderTitle("人员最新动态");
		setHeaderLeft(true);
		View.OnClickListener rightBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored to the tapped button and opened with a vertical offset of
				// -30.
				new MenuPopupWindow(v).showRightPopDownMenu(0,-30);
			}
		};
		setHeaderRight("", R.drawable.header_right_button_selector, rightBtnListener);
	}
	private class MenuPopupWindow extends MyPopupWindow implements View.OnClickListener{

		public MenuPopupWindow(View anchor){
			super(anchor);
		}
		
		@Override
		protected void onCreate() {
			LayoutInflater inflater = (LayoutInflater)anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup root = (ViewGroup)inflater.inflate(R.layout.popup_runshop_manager, null);
			
			// Each child of the popup root must be a RelativeLayout; only a Button in its first
			// slot gets this listener.
			int icount = root.getChildCount();
			for(int i=0;i<icount;i++){
				View item=((RelativeLayout)root.getChildAt(i)).getChildAt(0);
				if(item instanceof Button){
					Button button = (Button)item;
					button.setOnClickListener(this);
				}
			}
			setContentView(root);
		}

		@Override
		public void onClick(View v) {
			int btn_id = v.getId();
			switch (btn_id) {
			case R.id.report_address: {
				RunShopManagerActivity.this.startActivity(new Intent(RunShopManagerActivity.this, LocationGatherActivity.class));
				break;
			}
			case R.id.search_nearest: {
				RunShopManagerActivity.this.startActivity(new Intent(RunShopManagerActivity.this, SellerNearestActivity.class));
				break;
			}
			default:
				break;
			}
			// Any click closes the popup, including ids the switch does not handle.
			dismiss();
		}
	}
}
