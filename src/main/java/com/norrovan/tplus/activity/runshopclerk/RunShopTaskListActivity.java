/*
 * Shows the task tiles a clerk can pick during a shop visit and sends each tap to the matching
 * screen. init reads the visited Shop from the "object" intent extra, builds listViewData through
 * initData, and hands that same list to RunShopTaskListAdapter for the grid. Each tile is a map
 * whose ItemSign holds a TaskType, and the click handler reads it back by grid position to decide
 * where to go. Which tiles appear depends on the shop type, the shop's flags and the login
 * privilege string. Signing out posts the shop, line and last position, then closes the screen
 * when the reply arrives.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageListActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.SignOutParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.impl.RunShopClicked;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 走访门店-任务选择
 *
 */
public class RunShopTaskListActivity extends BaseActivity {
	/**
	 * These values are stored under ItemSign in each tile map, and the click handler compares them
	 * by identity to pick the target screen.
	 */
	public enum TaskType {
		SalesQuantity, OrderedDirect, Order, OrderList, SaleDelivery, SaleDeliveryList, TakePhotos, SignOut, TaskDesc
	}

	private RunShopTaskListAdapter adapter;
	private GridView approve_gridview;

	/**
	 * The adapter shares this list by reference. Tile order here is therefore the order on screen,
	 * and click positions index straight into it.
	 */
	public List<HashMap<String, Object>> listViewData = new ArrayList<HashMap<String, Object>>();
	private Shop mShop = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Needs mShop set. Only appends, so a second call would duplicate every tile. A client shopType
	 * means customer; any other value is handled as supplier.
	 */
	public void initData() {		
		int shopType = mShop.getShopType();
		/*客户*/
		if (mShop.getShopType() == Constants.RUNSHOP_TYPE_CLIENT) {
			if (mShop.getIsReportSalesQuantity() || mShop.getIsReportStockQuantity()) {// 查货
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemSign", TaskType.SalesQuantity);
				map.put("ItemImage", R.drawable.runshop_task_xlsb);
				map.put("ItemText", "上报库存销量 ");
				listViewData.add(map);
			}
		} else {// 供应商
			if (mShop.getIsOrderedDirect()) {// 要货
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemSign", TaskType.OrderedDirect);
				map.put("ItemImage", R.drawable.runshop_task_yh);
				map.put("ItemText", "要货单 ");
				listViewData.add(map);
			}
		}
		// Privileges come as one string matched by substring, so a code counts as granted wherever
		// it appears in that string.
		String functionPrivs = LoginService.getPriv();		
		Boolean isCustomer = (shopType == Constants.RUNSHOP_TYPE_CLIENT);// true表示客户//false表示供应商
		SaleOrderFieldAuth orderFieldAuth = LoginService.getBusinessPrivObj().getSaleOrderFieldAuth();
		// The order and sale-delivery entry tiles also need the add flag from the business field
		// auth; the two list tiles need only the privilege code.
		if (isCustomer && functionPrivs.indexOf("MB1002001") > -1 && orderFieldAuth.getIsAdd() == true) {// 下订单
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemSign", TaskType.Order);
			map.put("ItemImage", R.drawable.runshop_task_xs);
			map.put("ItemText", "下订单 ");
			listViewData.add(map);
		}
		if (isCustomer && functionPrivs.indexOf("MB1002002") > -1) {// 订单列表
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemSign", TaskType.OrderList);
			map.put("ItemImage", R.drawable.runshop_task_xs);
			map.put("ItemText", "订单列表");
			listViewData.add(map);
		}
		SaleDeliveryFieldAuth saleFieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth();
		if (isCustomer && functionPrivs.indexOf("MB1002004") > -1 && saleFieldAuth.getIsAdd() == true) {// 下销货单
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemSign", TaskType.SaleDelivery);
			map.put("ItemImage", R.drawable.runshop_task_xh);
			map.put("ItemText", "下销货单 ");
			listViewData.add(map);
		}
		if (isCustomer && functionPrivs.indexOf("MB1002005") > -1) {// 销货单列表
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemSign", TaskType.SaleDeliveryList);
			map.put("ItemImage", R.drawable.runshop_task_xh);
			map.put("ItemText", "销货单列表");
			listViewData.add(map);
		}
		
		// These last three tiles are added for every shop, after any conditional ones, so they
		// always end the grid.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemSign", TaskType.TakePhotos);
		map.put("ItemImage", R.drawable.runshop_task_pz);
		map.put("ItemText", "拍照 ");
		listViewData.add(map);
		
		map = new HashMap<String, Object>();
		map.put("ItemSign", TaskType.TaskDesc);
		map.put("ItemImage", R.drawable.runshop_task_gzms);
		map.put("ItemText", "工作描述");
		listViewData.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemSign", TaskType.SignOut);
		map.put("ItemImage", R.drawable.runshop_task_ld);
		map.put("ItemText", "离店 ");
		listViewData.add(map);
	}

	@Override
	public void init() {
		setContentView(R.layout.run_shop_task_list_activity);
		if(getIntent().getExtras() != null){
			// This is read before initData, which needs mShop. The description screen expects the
			// shop under "Shop" instead, so the TaskDesc branch uses that key.
			mShop = (Shop)getIntent().getExtras().get("object");
		}
		initData();
		approve_gridview = (GridView) findViewById(R.id.data_gridview);
		adapter = new RunShopTaskListAdapter(this, listViewData);
		approve_gridview.setAdapter(adapter);
		approve_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Records the tapped tile's map as a click event before any navigation.
				new RunShopClicked((HashMap<String, Object>) adapter.getItem(position)).onEventOccourred(RunShopTaskListActivity.this);
				Intent i = new Intent();
				Bundle b = new Bundle();
				// This is the same list and position the adapter used, so the tag matches the
				// tapped tile.
				TaskType task = (TaskType) listViewData.get(position).get("ItemSign");
				if (TaskType.SalesQuantity == task) {// 上报销量
					b.putSerializable("object", mShop);
					i.setClass(RunShopTaskListActivity.this, GoodsCheckActivity.class).putExtras(b);
					RunShopTaskListActivity.this.startActivity(i);
				} else if (TaskType.OrderedDirect == task) {// 要货
					b.putSerializable("object", mShop);
					i.setClass(RunShopTaskListActivity.this, GoodsDemandActivity.class).putExtras(b);
					RunShopTaskListActivity.this.startActivity(i);
				} else if (TaskType.Order == task) {// 订单下单
					i.setClass(RunShopTaskListActivity.this,OrderManageEditActivity.class);
					// 加载当前门店关联的预置客户
					HashMap<String,Object> valuesMap= new HashMap<String,Object>();
					// Prefills the new receipt with the shop's linked customer, using the shop
					// name as the customer name. When there is no customer ID, an empty map is
					// still passed.
					if (!TextUtils.isEmpty(mShop.getCustomerID())) {
						valuesMap.put("Customer_ID", mShop.getCustomerID());
						valuesMap.put("Customer_Name", mShop.getName());
					}
					i.putExtra(CommonReceiptFields.ReceiptData, valuesMap);
					RunShopTaskListActivity.this.startActivity(i);
				} else if (TaskType.SaleDelivery == task) {// 下销货
					i.setClass(RunShopTaskListActivity.this,SaleDeliveryManageEditActivity.class);
					// 加载当前门店关联的预置客户
					HashMap<String,Object> valuesMap= new HashMap<String,Object>();
					if (!TextUtils.isEmpty(mShop.getCustomerID())) {
						valuesMap.put("Customer_ID", mShop.getCustomerID());
						valuesMap.put("Customer_Name", mShop.getName());
					}
					i.putExtra(CommonReceiptFields.ReceiptData, valuesMap);
					RunShopTaskListActivity.this.startActivity(i);
				} else if (TaskType.OrderList == task) {// 订单列表
					i.setClass(RunShopTaskListActivity.this,OrderManageListActivity.class);
					// 按当前门店关联的客户检索
					if (!TextUtils.isEmpty(mShop.getCustomerID())) {
						// The shop name is sent as search text only when the shop has a linked
						// customer; otherwise no searchContent extra is added.
						i.putExtra("searchContent", mShop.getName());
					}
					RunShopTaskListActivity.this.startActivity(i);
				} else if (TaskType.SaleDeliveryList == task) {// 销货列表
					i.setClass(RunShopTaskListActivity.this, SaleDeliveryManageListActivity.class);
					// 按当前门店关联的客户检索
					if (!TextUtils.isEmpty(mShop.getCustomerID())) {
						i.putExtra("searchContent", mShop.getName());
					}
					RunShopTaskListActivity.this.startActivity(i);
				} else if (TaskType.TakePhotos == task) {// 拍照
					b.putSerializable("object", mShop);
					i.setClass(RunShopTaskListActivity.this, GoodsTakePhotoActivity.class).putExtras(b);
					RunShopTaskListActivity.this.startActivity(i);
				} else if (TaskType.SignOut == task) {// 离店
					boolean isSignOut = mShop.getIsSignOut();
					// A shop that is already signed out gets only an alert, and no request is
					// sent.
					if(isSignOut){
						Utils.alert(RunShopTaskListActivity.this,"已离店状态不能再进行此操作");
					}else{
						doSignOut();
					}
				} else if (TaskType.TaskDesc == task) {// 工作描述
					b.putSerializable("Shop", mShop);
					i.setClass(RunShopTaskListActivity.this, RunShopTaskDescActivity.class).putExtras(b);
					RunShopTaskListActivity.this.startActivity(i);
				}
			}
		});
	}
	
	/**
	 * 执行签出操作
	 */
	private synchronized void doSignOut() {
		// The waiting flag and message are set before invokeInf so they are in place when the
		// request starts.
		this.showWaiting = true;
		this.setMessage("请稍候，正在离店...");
		BaseParam baseParam = NetworkUtil.getBaseParam(this, this.getClass().getName()+".doSignOut");
		SignOutParam sip = new SignOutParam();
		sip.setShopID(mShop.getShopID());
		sip.setShopLineID(mShop.getShopLineID());
		// Sends the last position stored in Preferences rather than a fix taken here.
		sip.setPosition(Preferences.getLastPosition());
		baseParam.setParam(sip);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				// The raw server reply is shown as the alert text, and then the task list closes.
				Utils.alert(RunShopTaskListActivity.this, ret);
				RunShopTaskListActivity.this.finish();
			}
		});
		this.invokeInf(baseParam);
	}

	@Override
	public void setHeaderBar() {
		setHeaderLeft(true);
		// The title is set only when a shop arrived, since mShop stays null when the intent has no
		// extras.
		if(mShop!=null){
			setHeaderTitle(mShop.getName());
		}
	}
}
