/*
 * Shows the day's sales as a bar chart of at most ten entries, grouped by one of four dimensions
 * the user picks from a row of tabs. The index searchType ties together the parallel arrays
 * searchTypes, activityMsgs and tvIds. The tab listener also sets which row columns hold the label
 * and the amount. Picking a different tab updates this state, restyles the tabs and calls connect
 * again, so parseData runs once per reply and must reset the views, lists and description each
 * time. The right button listener opens SuperListDetailsActivity for the current dimension.
 */
package com.norrovan.tplus.activity.dailyreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.constant.ReportDirectionFields;
import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.ui.LeanTextView;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garvalor.mobile.platform.charts.ChartView;

/**
 * 销售日志
 */
public class SaleDailyFragment extends BaseFragment {

	private TextView desc_textview;
	private LeanTextView nodata_textview;
	private RelativeLayout chart_layout;
	private ChartView chart;
	// 记录币别
	private String currencyName;

	private List<String> namelist;
	private List<String> valuelist;

	private View desc_layout;
	private View sale_desc_layout;
	private View sale_type_layout;

	private TextView inventory_tv;
	private TextView inventoryClass_tv;
	private TextView customer_tv;
	private TextView clerk_tv;

	// 默认按存货查询
	private String[] searchTypes = { "Inventory", "InventoryClass", "Customer",
			"Clerk" };
	private int[] tvIds = { R.id.inventory_tv, R.id.inventoryClass_tv,
			R.id.customer_tv, R.id.clerk_tv };

	/**
	 * Field initializers run top to bottom, so searchTypes and activityMsgs must be declared above
	 * the fields that index into them here.
	 */
	private int searchType = 0;
	private String curSearchType = searchTypes[searchType];

	private String[] activityMsgs = { "GetSaleDailyInv", "GetSaleDailyInvClass",
			"GetSaleDailyCustomer", "GetSaleDailyClerk" };
	private String curActivityMsg = activityMsgs[searchType];
	/**
	 * These are the row columns parseData reads. The defaults, 2 and 6, match the Inventory tab,
	 * and each tab click overwrites them.
	 */
	private int nameColumn = 2;
	private int valueColumn = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater
				.inflate(R.layout.daily_report_chart, null);
		initComponent(root);
		showWaiting = true;
		connect();
		return root;
	}

	private void initComponent(ViewGroup root) {
		nodata_textview = (LeanTextView) root
				.findViewById(R.id.nodata_textview);
		chart_layout = (RelativeLayout) root.findViewById(R.id.chart_layout);

		sale_type_layout = root.findViewById(R.id.sale_type_layout);
		// Unlike the other daily reports, this one shows the tab row and swaps the plain
		// description block for sale_desc_layout.
		sale_type_layout.setVisibility(View.VISIBLE);

		inventory_tv = (TextView) root.findViewById(R.id.inventory_tv);
		inventoryClass_tv = (TextView) root.findViewById(R.id.inventoryClass_tv);
		customer_tv = (TextView) root.findViewById(R.id.customer_tv);
		clerk_tv = (TextView) root.findViewById(R.id.clerk_tv);
		inventory_tv.setOnClickListener(tv_OnClickListener);
		inventoryClass_tv.setOnClickListener(tv_OnClickListener);
		customer_tv.setOnClickListener(tv_OnClickListener);
		clerk_tv.setOnClickListener(tv_OnClickListener);

		desc_layout = root.findViewById(R.id.desc_layout);
		desc_layout.setVisibility(View.GONE);

		sale_desc_layout = root.findViewById(R.id.sale_desc_layout);
		sale_desc_layout.setVisibility(View.VISIBLE);
		desc_textview = (TextView) root.findViewById(R.id.sale_desc_textview);
		// The description key is the class name, a dot and the search type, so on first show it
		// ends in ".Inventory".
		desc_textview.setText(ReportDirectionFields.directionsMsg.get(getClass()
				.getName() + "." + curSearchType));
	}

	public View.OnClickListener getRightBtnListener() {
		return rightBtnListener;
	}

	View.OnClickListener rightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					SuperListDetailsActivity.class);
			// 不同的销售搜索方式对应不同的动作
			intent.putExtra("ActivityMsg", curActivityMsg);
			intent.putExtra("DetailClazz",
					"com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
			intent.putExtra("DetailActivityMsg", "GetSaleDailyInvDetails");
			// The dimension is sent only as the index in SearchType; DetailActivityMsg stays
			// GetSaleDailyInvDetails for every tab.
			intent.putExtra("SearchType", searchType);
			intent.putExtra("ParamNum", 1);
			intent.putExtra("ShowMidTabView", true);
			startActivity(intent);
		}
	};

	View.OnClickListener tv_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tv_id = v.getId();
			String selectType = searchTypes[0];
			switch (tv_id) {
			case R.id.inventory_tv:
				selectType = searchTypes[0];
				curActivityMsg = activityMsgs[0];
				searchType = 0;
				nameColumn = 2;
				valueColumn = 6;
				break;
			case R.id.inventoryClass_tv:
				selectType = searchTypes[1];
				curActivityMsg = activityMsgs[1];
				searchType = 1;
				// Inventory-class rows put the label one column earlier, at 1, with the amount at
				// 5.
				nameColumn = 1;
				valueColumn = 5;
				break;
			case R.id.customer_tv:
				selectType = searchTypes[2];
				curActivityMsg = activityMsgs[2];
				searchType = 2;
				nameColumn = 2;
				valueColumn = 6;
				break;
			case R.id.clerk_tv:
				selectType = searchTypes[3];
				curActivityMsg = activityMsgs[3];
				searchType = 3;
				nameColumn = 2;
				// Clerk rows take the amount from column 4. A clerk row with exactly four entries
				// fails the size check in parseData and charts "0".
				valueColumn = 4;
				break;
			default:
				break;
			}
			// 如果选择的对象发生了变化就重新连接
			if (curSearchType != selectType) {
				curSearchType = selectType;
				// The tabs are restyled before the request goes out, so the new selection shows
				// while the reply is pending.
				setTextViewBg(tv_id);
				connect();
			}
		}
	};

	public void connect() {
		// The request key is the class name, a dot and the activity message, for example ending
		// ".GetSaleDailyClerk" on the clerk tab, so each tab gets its own base parameters.
		BaseParam baseParam = NetworkUtil.getBaseParam(this.getActivity(),
				this.getClass().getName() + "." + curActivityMsg);
		ReportDetailParam param = new ReportDetailParam();
		param.setDateRange(0);
		baseParam.setParam(param);
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String retMsg) {
		try {
			// The views are reset first because an earlier reply may have hidden chart_layout,
			// shown the no-data text or added a chart. Removing all views makes each reply's chart
			// replace the last one instead of sitting beside it.
			nodata_textview.setVisibility(View.GONE);
			chart_layout.removeAllViews();
			chart_layout.setVisibility(View.VISIBLE);
			desc_textview
					.setText(ReportDirectionFields.directionsMsg.get(getClass()
							.getName() + "." + curSearchType));
			namelist = new ArrayList<String>();
			valuelist = new ArrayList<String>();
			JSONObject json = new JSONObject(retMsg);
			// 币别
			JSONObject currencyObj = json.getJSONObject("Currency");
			currencyName = currencyObj.getString("Name");

			JSONObject receiveDailyJson = json.getJSONObject("Daily");

			ReportSuperlistEntity entity = JSONUtil
					.jsonStrToObjWithUpperCase(receiveDailyJson.toString(),
							ReportSuperlistEntity.class);

			if (entity != null) {
				// 超级清单数据
				List<List<String>> dataList = entity.getData();
				if (dataList != null && dataList.size() > 0) {
					int count = dataList.size();
					if (count > 10) {
						count = 10;
					}
					for (int i = 0; i < count; i++) {
						// The name column is read without a size check, so each row must have more
						// than nameColumn entries. A missing amount column gives "0" instead; for
						// example, valueColumn 6 on a six-entry row fails 6 < 6.
						namelist.add(dataList.get(i).get(nameColumn));
						if (valueColumn < dataList.get(i).size()) {
							valuelist.add(dataList.get(i).get(
									valueColumn));
						} else {
							valuelist.add("0");
						}
					}
				}
			}

			if (namelist != null && namelist.size() > 0) {
				chart = ReportUtil.getBarChart(getActivity(), namelist,
						valuelist, currencyName);
				chart_layout.addView(chart);
			} else {
				nodata_textview.setVisibility(View.VISIBLE);
				chart_layout.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			nodata_textview.setVisibility(View.VISIBLE);
			chart_layout.setVisibility(View.GONE);
		}
	}

	private void setTextViewBg(int tvId) {
		for (int id : tvIds) {
			if (id != tvId) {
				// The tabs are looked up through the activity, so they must already be attached to
				// its window, which is the case once a tab click has arrived. Unselected tabs get
				// color_level2 with color_level1_font text, and the clicked tab gets
				// dailyreport_normal_color with white text.
				getActivity().findViewById(id).setBackgroundResource(
						R.color.color_level2);
				((TextView) getActivity().findViewById(id))
						.setTextColor(getResources().getColor(
								R.color.color_level1_font));
			} else {
				getActivity().findViewById(id).setBackgroundResource(
						R.color.dailyreport_normal_color);
				((TextView) getActivity().findViewById(id))
						.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
}
