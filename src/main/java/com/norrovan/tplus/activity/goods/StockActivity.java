/*
 * Shows stock per warehouse for one inventory item in a sortable SuperlistView grid. init reads
 * the item from the intent extras and calls connect, which builds a WarehouseParam request and
 * sends it through invokeInf. parseData turns the JSON reply into rows of strings, and
 * getStockSuperList builds matching columns and adds the grid to info_layout. A row holds the
 * warehouse name, any free-item values, then the available and existing quantities; the free-item
 * column titles come only from the first record. formatCell and onClickAtCell are grid callbacks
 * that format number cells and pop up a cell's title and value.
 */
package com.norrovan.tplus.activity.goods;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.WarehouseParam;
import com.norrovan.tplus.entity.stock.InventoryForStock;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.constant.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

public class StockActivity extends BaseActivity implements SuperListListener {
	private LinearLayout info_layout;
	private SuperlistView superlist = null;
	private List<SuperListColumn> columns = null;
	private List<String> freeItemColumns = null;
	private List<List<String>> rows = null;
	private String baseUnitName;
	private InventoryForStock inventory;
	private DisplayMetrics dm;
	/**
	 * True when a non-empty "From" extra is passed; it adds the saved warehouse and unit-type
	 * filters to the request.
	 */
	private boolean isFromStrock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		this.setContentView(R.layout.order_goods_list);
		info_layout = (LinearLayout) this.findViewById(R.id.info_layout);
		// The "Inventory" extra must be present, because connect calls inventory.getID() without a
		// null check.
		inventory = (InventoryForStock) this.getIntent().getExtras().get("Inventory");
		String fromStr = this.getIntent().getExtras().getString("From");
		if (!StringUtil.isEmpty(fromStr)) {
			isFromStrock = true;
		}
		// baseUnitName stays null when there is no base unit; it labels both quantity headers.
		if (inventory != null && inventory.getBaseUnit() != null)
			baseUnitName = inventory.getBaseUnit().getName();
		// Kept for the screen width, which sizes the grid columns.
		dm = this.getResources().getDisplayMetrics();
		connect();
	}

	@Override
	public void setHeaderBar() {
		// The title is element 1 of the ServerControl.serverMsg entry stored under this class's
		// full name.
		this.setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		this.setHeaderLeft(true);
		this.setHeaderLeftBg(R.drawable.header_close_selector);
	}

	@Override
	public void connect() {
		WarehouseParam warehouseParam = new WarehouseParam();
		warehouseParam.setInvID(inventory.getID());
		// Requests only the first page of warehouses.
		warehouseParam.setPageIndex(1);
		// With pageIndex 1, MAX_PAGE_SIZE caps how many warehouses come back.
		warehouseParam.setPageSize(Constants.MAX_PAGE_SIZE);

		String warehouseIds = Preferences.getCareWarehouseIdsInfo(TplusApplication.userName,
				TplusApplication.accountNum);
		// A stored value such as "3,7" becomes the list ["3","7"]; an empty value, or opening from
		// anywhere else, sends no warehouse filter.
		if (!TextUtils.isEmpty(warehouseIds) && isFromStrock) {
			warehouseParam.setWarehouseIds(Arrays.asList(warehouseIds.split(",")));
		}

		// Read on every call but sent only when isFromStrock is true.
		String unitType = Preferences.getCareUnitType(TplusApplication.userName, TplusApplication.accountNum);
		if (isFromStrock) {
			warehouseParam.setSubunitType(unitType);
		}

		BaseParam baseParam = NetworkUtil.getBaseParam(this);
		baseParam.setParam(warehouseParam);
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		try {
			// Fresh lists on every parse, so a later reply replaces the earlier data instead of
			// adding to it.
			columns = new ArrayList<SuperListColumn>();
			freeItemColumns = new ArrayList<String>();
			rows = new ArrayList<List<String>>();
			JSONArray array;
			JSONObject obj = new JSONObject(ret);
			array = obj.getJSONArray("TotalStockNumInfoList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				String Name = o.getJSONObject("Warehouse").getString("Name");
				String AvailableQuantity = o.getString("AvailableQuantity");
				String ExistingQuantity = o.getString("ExistingQuantity");
				List<String> row = new ArrayList<String>();
				row.add(Name);
				if (o.has("FreeItems")) {
					JSONArray freeItemArray = o.getJSONArray("FreeItems");
					int freeItemArrayLength = freeItemArray.length();
					if (freeItemArrayLength > 0) {
						for (int j = 0; j < freeItemArrayLength; j++) {
							JSONObject freeItem = freeItemArray.getJSONObject(j);
							// Titles are collected only from record 0, so later records are
							// expected to list free items in the same count and order; for
							// example, two free items give rows of 5 cells that match 5 columns.
							if (i == 0) {
								freeItemColumns.add(freeItem.getString("Title"));
							}
							row.add(freeItem.getString("Value"));
						}
					}
				}
				row.add(AvailableQuantity);
				row.add(ExistingQuantity);
				rows.add(row);
			}
			getStockSuperList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getStockSuperList() {
		superlist = new SuperlistView(this);
		superlist.setListener(this);
		superlist.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
		superlist.enableHighlight(true, Color.rgb(240, 189, 113));
		// Each column takes a quarter of the screen width, so 1080 px gives 270 px per column.
		int column_width = dm.widthPixels / 4;
		superlist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		SuperListColumn column = new SuperListColumn("仓库名称", SuperListColumn.UFBIDataType.TYPE_STRING,
				SuperListColumn.UFBIAlignment.ALIGN_LEFT, column_width);
		column.setTextSize(Utils.dip2px(this, 12));
		columns.add(column);
		for (String freeItemColumn : freeItemColumns) {
			SuperListColumn column1 = new SuperListColumn(freeItemColumn, SuperListColumn.UFBIDataType.TYPE_STRING,
					SuperListColumn.UFBIAlignment.ALIGN_LEFT, column_width);
			column1.setTextSize(Utils.dip2px(this, 12));
			columns.add(column1);
		}
		// The column order here must match the cell order built in parseData, because cells are
		// matched to columns by index.
		SuperListColumn column1 = new SuperListColumn("可用量(" + baseUnitName + ")",
				SuperListColumn.UFBIDataType.TYPE_NUMBER, SuperListColumn.UFBIAlignment.ALIGN_LEFT, column_width);
		column1.setTextSize(Utils.dip2px(this, 12));
		columns.add(column1);

		SuperListColumn column2 = new SuperListColumn("现存量(" + baseUnitName + ")",
				SuperListColumn.UFBIDataType.TYPE_NUMBER, SuperListColumn.UFBIAlignment.ALIGN_LEFT, column_width);
		column2.setTextSize(Utils.dip2px(this, 12));
		columns.add(column2);

		superlist.setTextSize(Utils.dip2px(this, 12));
		superlist.setData(columns, rows, true);
		info_layout.addView(superlist, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void formatCell(int row, int column, SuperListFormattedCell cell) {
		switch (cell.getDataType()) {
		case TYPE_NUMBER: {
			// Only number columns, the two quantities, get thousand separators; string cells keep
			// their raw value.
			cell.setFormattedValue(Utils.formatThousandSeparators(cell.getValue().toString()));
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onClickAtCell(int row, int column) {
		// Uses the row and column indexes to look up the column title and the cell text.
		String tip = columns.get(column).getTitle() + ":" + rows.get(row).get(column);
		Utils.alert(this, tip);
	}

	@Override
	public void setFinishAnimation() {
		this.overridePendingTransition(R.anim.hold, R.anim.push_up_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			this.overridePendingTransition(R.anim.hold, R.anim.push_up_out);
		}
		// Returns false for every key, including back after finishing, so the event is reported as
		// not handled.
		return false;
	}
}
