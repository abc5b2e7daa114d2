/*
 * Loads a warehouse list from the server, shows it for selection, and saves the chosen warehouses
 * for the current user and account. onCreate calls connect, which sends the request. parseData
 * reads the "Warehouses" array, rebuilds a local table from it on a background thread and fills
 * the list. The confirm button reads the selected ids and names from the list adapter, saves each
 * set as one comma-joined preference string, and finishes with RESULT_OK.
 */
package com.norrovan.tplus.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;

import norrovan.tplus.core.dao.BaseApplication;
import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.activity.saledelivery.WarehouseListActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.JSONUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WarehouseFragementActivity extends BasePullToRefreshListActivity implements
		View.OnClickListener {
	private RightWarehouseAdapter adapter;
	private BaseDao<Warehouses> baseDao;
	public List listWarehouseData = new ArrayList<Warehouses>();
	private Button sure_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWaiting = true;
		connect();
	}

	@Override
	public void init() {
		setContentView(R.layout.stock_warehouses_list);
		setOnItemClick(false);
		initListView(R.id.warehousesList, false, null);
		listView.setPullLoadEnable(false);
		baseDao = new BaseDao<Warehouses>(Warehouses.class,
				(BaseApplication) getApplication()) {
		};
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(btn_OnClickListener);
	}

	View.OnClickListener btn_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The list view's adapter is cast to a HeaderViewListAdapter wrapper, and the
			// RightWarehouseAdapter set in fillListView is taken from inside it. If there is no
			// adapter, both selection lists stay empty.
			HeaderViewListAdapter adapterTemp = (HeaderViewListAdapter) listView
					.getAdapter();
			List<String> careWarehouseIds = new ArrayList<String>();
			List<String> careWarehouseNames = new ArrayList<String>();
			if (adapterTemp != null) {
				RightWarehouseAdapter rightAdapter = (RightWarehouseAdapter) adapterTemp
						.getWrappedAdapter();
				careWarehouseIds = rightAdapter.getSelectListIds();
				careWarehouseNames = rightAdapter.getSelectListNames();
			}
			String warehouseIds = "";
			// Adds a trailing comma after each id, then drops the last character, so ["3","7"]
			// gives "3,7," and then "3,7". A null or empty list leaves the string as "".
			if (!StringUtils.checkListIsNull(careWarehouseIds)) {
				for (String id : careWarehouseIds) {
					warehouseIds += id + ",";
				}
				warehouseIds = warehouseIds.substring(0,
						warehouseIds.length() - 1);
			}
			String warehouseNames = "";
			if (!StringUtils.checkListIsNull(careWarehouseNames)) {
				for (String name : careWarehouseNames) {
					warehouseNames += name + ",";
				}
				warehouseNames = warehouseNames.substring(0,
						warehouseNames.length() - 1);
			}

			// Both values are stored under userName and accountNum. An empty selection therefore
			// overwrites the saved value with "".
			Preferences.setCareWarehouseIdsInfo(warehouseIds,
					TplusApplication.userName, TplusApplication.accountNum);
			Preferences.setCareWarehouseNamesInfo(warehouseNames,
					TplusApplication.userName, TplusApplication.accountNum);
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	public void setHeaderBar() {
	}

	@Override
	public void connect() {
		// The request is keyed by WarehouseListActivity's class name, not by this class, so it
		// uses that screen's server call.
		BaseParam baseParam = getBaseParam(WarehouseListActivity.class
				.getName());
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		try {
			JSONArray warehousesJSONObject = JSONUtil.toObj(ret)
					.getJSONArray("Warehouses");
			Type listType = new TypeToken<ArrayList<Warehouses>>() {
			}.getType();
			ArrayList<Warehouses> warehouses = JSONUtil
					.parseJsonToArrayList(warehousesJSONObject.toString(),
							listType);
			if (!StringUtils.checkListIsNull(listViewData)) {
				listViewData.clear();
			}
			// If the server returns no warehouses, listWarehouseData keeps its previous content
			// and the local table is left as it was.
			if (!StringUtils.checkListIsNull(warehouses)) {
				listWarehouseData = warehouses;
				final List rows = warehouses;
				// The table is rebuilt off the UI thread, and fillListView below runs without
				// waiting for it. Locking on baseDao keeps two overlapping refreshes from
				// interleaving their delete, create and insert steps.
				new Thread(new Runnable() {
					public void run() {
						synchronized (baseDao) {
						try {
							baseDao.deleteTable();
							baseDao.createTable();
							for (int i = 0; i < rows.size(); i++) {
								Warehouses warehouse = (Warehouses) rows
										.get(i);
								// Before insert, each row is stamped with the current user and
								// account and marked as not of interest.
								warehouse.setUserName(TplusApplication.userName);
								warehouse
										.setAccountNum(TplusApplication.accountNum);
								warehouse.setIsInterest(false);
								baseDao.insert(warehouse);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					}
				}).start();
			}
			fillListView();
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed JSON the list is not refilled, but onLoad still ends the loading state.
			onLoad();
		}

	}

	@Override
	public void fillListView() {
		// The adapter is rebuilt from listWarehouseData only when getMix() is false; onLoad runs
		// in both cases.
		if (!getMix()) {
			adapter = new RightWarehouseAdapter(this, listWarehouseData);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	/**
	 * Left empty; the confirm button uses btn_OnClickListener instead.
	 */
	public void onClick(View arg0) {
	}

}
