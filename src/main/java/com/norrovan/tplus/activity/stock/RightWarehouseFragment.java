/*
 * Shows the warehouses stored locally for the current user and account, and lets the user pick
 * some of them. On refresh, an empty list is filled by a local query filtered on user name and
 * account number. handleListNoResult switches to a network request instead. The server reply
 * replaces the rows on screen, and a background thread rewrites the local table from a copy of
 * those rows. The confirm button joins the selected IDs and names into comma-separated strings and
 * saves them in Preferences for the user and account. It then signals the host listener with state
 * 4.
 */
package com.norrovan.tplus.activity.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;

import norrovan.tplus.core.dao.BaseApplication;
import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BasePullToRefreshListFragment;
import com.norrovan.tplus.activity.saledelivery.WarehouseListActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.db.sqlite.sql.SqlQueryEntity;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RightWarehouseFragment extends BasePullToRefreshListFragment<Warehouses> {

	/**
	 * Used both by the filtered query in onRefreshFragment and by the background rewrite in
	 * parseData.
	 */
	private BaseDao<Warehouses> baseDao;
	/**
	 * Stays null until the first load, then is replaced by a new adapter on every load.
	 */
	private RightWarehouseAdapter adapter;
	private Button sure_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.stock_right_warehouses_list, null);
		setRootViewGroup(root);
		initComponent(root);
		// Turned off for the local query; handleListNoResult turns it on again before the network
		// request.
		showWaiting = false;
		return root;
	}

	private void initComponent(ViewGroup root) {
		this.setOnItemClick(false);
		// Pull-to-load paging is turned off because each load brings in the whole list at once.
		initListView(R.id.warehousesList,false,null);
		listView.setPullLoadEnable(false);
		baseDao = new BaseDao<Warehouses>(Warehouses.class, (BaseApplication) getActivity().getApplication()){};	
		
		sure_btn = (Button) root.findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(btn_OnClickListener);
	}

	@Override
	public void onRefreshFragment(Object param) {
		// Queries only while the list is empty; a list that is already filled just has its
		// selection state refreshed below.
		if (StringUtil.checkListIsNull(listViewData)) {
			SqlQueryEntity<Warehouses> sqlQueryEntity = new SqlQueryEntity<Warehouses>();
			sqlQueryEntity.setBaseDao(baseDao);
			// quotes are doubled so the values stay SQL string literals
			String whereSql = " username like '"+String.valueOf(TplusApplication.userName).replace("'", "''")+"' and accountnum like '"+String.valueOf(TplusApplication.accountNum).replace("'", "''")+"'";
			sqlQueryEntity.setWhere(whereSql);
			invokeInf(sqlQueryEntity);
		}
		// The null check is needed because a refresh can come before any data has been loaded and
		// an adapter exists.
		if(adapter!=null){
			adapter.refreshWarehouseIDs();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void parseDBData(List retList) {
		// The existing list instance is cleared and reused; every raw row is cast to Warehouses as
		// it is copied.
		if (listViewData != null) {
			listViewData.clear();
		} else {
			listViewData = new ArrayList<Warehouses>();
		}
		int size = retList.size();
		for (int i = 0; i < size; i++) {	
			Warehouses warehouse = (Warehouses)retList.get(i);
			listViewData.add(warehouse);
		}
		adapter = new RightWarehouseAdapter(getActivity(), listViewData);
		listView.setAdapter(adapter);
	}

	@Override
	public void handleListNoResult() {
		showWaiting = true;
		connect();
	}

	@Override
	public void connect() {
		BaseParam baseParam = this.getBaseParam(WarehouseListActivity.class.getName());
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		JSONArray warehousesJSONObject;
		try {
			// The reply must be an object holding a "Warehouses" array. On a JSONException the old
			// rows stay and fillListView is not called.
			warehousesJSONObject = JSONUtil.toObj(ret).getJSONArray("Warehouses");
			Type listType = new TypeToken<ArrayList<Warehouses>>() {
	           }.getType();
			ArrayList<Warehouses> warehouses = JSONUtil.parseJsonToArrayList(warehousesJSONObject.toString(),listType);	

			// The old rows are cleared even if the reply has none, so an empty reply leaves the
			// list empty.
			if(!StringUtils.checkListIsNull(listViewData))
				listViewData.clear();

			if (!StringUtils.checkListIsNull(warehouses)){
				loadData(warehouses);

				// The copy is taken after loadData, so the background thread works on its own list
				// while the screen list may change.
				final List<Warehouses> cacheList = new ArrayList<Warehouses>(listViewData);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							// The table is dropped and rebuilt. Each row is stamped with the
							// current user and account so the filtered query in onRefreshFragment
							// finds it, and its interest flag is reset to false.
							baseDao.deleteTable();
							baseDao.createTable();
							for(int i=0;i<cacheList.size();i++){
								Warehouses warehouse = cacheList.get(i);
								warehouse.setUserName(TplusApplication.userName);
								warehouse.setAccountNum(TplusApplication.accountNum);
								warehouse.setIsInterest(false);
								baseDao.insert(warehouse);
							}
						}catch(Exception e){
							// A failed write is only printed; the rows on screen are not affected.
							e.printStackTrace();
						}
					}
				}).start();
			}
			fillListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillListView() {
		// A new adapter is set only when getMix is false; onLoad runs in both cases.
		if(!getMix()){
			adapter = new RightWarehouseAdapter(getActivity(), listViewData);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}
	
	View.OnClickListener btn_OnClickListener = new View.OnClickListener() {	
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onClick(View v) {
			// The list view holds the adapter inside a HeaderViewListAdapter, so the real adapter
			// has to be unwrapped to read the selection.
			HeaderViewListAdapter adapterTemp = (HeaderViewListAdapter)listView.getAdapter();
			List<String> careWarehouseIds = new ArrayList<String>();
			List<String> careWarehouseNames = new ArrayList<String>();
			if(adapterTemp!=null){
				RightWarehouseAdapter adapter = (RightWarehouseAdapter)adapterTemp.getWrappedAdapter();		
				careWarehouseIds = adapter.getSelectListIds();
				careWarehouseNames = adapter.getSelectListNames();
			}
			String warehouseIds = "";
			// IDs are joined with a trailing comma, which is then cut off. For example, ["3","7"]
			// becomes "3,7,", which becomes "3,7".
			if(!StringUtils.checkListIsNull(careWarehouseIds)){
				for (String warehouseId : careWarehouseIds) {
					warehouseIds += warehouseId+",";
				}
				warehouseIds = warehouseIds.substring(0, warehouseIds.length()-1);
			}
			String warehouseNames = "";
			if(!StringUtils.checkListIsNull(careWarehouseNames)){
				for (String warehouseName : careWarehouseNames) {
					warehouseNames += warehouseName+",";
				}
				warehouseNames = warehouseNames.substring(0, warehouseNames.length()-1);
			}
			// Both strings are saved under the current user and account, so each login has its own
			// selection.
			Preferences.setCareWarehouseIdsInfo(warehouseIds,TplusApplication.userName,TplusApplication.accountNum);
			Preferences.setCareWarehouseNamesInfo(warehouseNames,TplusApplication.userName,TplusApplication.accountNum);
			getOnStateListener().onStateChange(4, null);
		}
	};

}
