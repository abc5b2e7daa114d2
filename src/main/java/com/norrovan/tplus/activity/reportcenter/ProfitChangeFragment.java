/*
 * Loads profit-change figures from the server and shows them two ways: as a line chart and as a
 * two-column list, held as the two children of a ViewAnimator. onCreateView builds the views with
 * initComponent before calling connect, so the views parseData touches already exist. parseData
 * fills the shared state (yearValues, rows, date_string, currencyName), then calls initChartView
 * and initSuperView, which read that state. The header's right button uses changeViewlistener to
 * flip between the children, and onChangDisplayView keeps its icon in step with the child on
 * screen.
 */
package com.norrovan.tplus.activity.reportcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseChartViewFragment;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.superlist.SuperListColumn;

/**
 * 利润变动分析Fragment
 */
public class ProfitChangeFragment extends BaseChartViewFragment {

	private String currencyName;
	private String date;
	private TextView nodata_textview;
	private ChartView chart;
	private String date_string = "";
	/**
	 * Each key is a trimmed "Year" string mapped to that year's monthly values in JSON order. A
	 * repeated year replaces the earlier list here, while its rows stay in rows.
	 */
	Map<String, List<String>> yearValues = new HashMap<String, List<String>>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.sale_trend_analysis, null);
		// initComponent runs before connect so nodata_textview, viewChart and viewSuper are set
		// before any reply is parsed.
		initComponent(root);
		showWaiting = true;
		connect();
		return root;
	}

	@Override
	public void parseData(String retMsg){

		try {
			JSONObject json = new JSONObject(retMsg);
			JSONArray profitChangeYearDatas = json.getJSONArray("ProfitChangeInfo");
			JSONObject currency = json.getJSONObject("Currency");
			// getString and getJSONObject throw JSONException when a key is missing. That jumps to
			// the catch, so no rows are built for this reply.
			date = json.getString("Date");
			currencyName = currency.getString("Name");

			int length = profitChangeYearDatas.length();
			if(length >0){
				nodata_textview.setVisibility(android.view.View.GONE);
				if(!TextUtils.isEmpty(date)){
					// For a date D the label becomes "截止日期:" + D. It stays "" when the date is
					// empty, which later hides the date text.
					date_string = "截止日期" + ":" + date;
				}
				setHeaderRight("", R.drawable.stock_capital_occupy_list,changeViewlistener);
				// rows is replaced with a new list here, so each successful parse starts the list
				// from scratch.
				rows = new ArrayList<List<String>>();
				for (int i = 0; i < length; i++) {
					List<String> values = new ArrayList<String>();
					JSONObject profitChangeObj = profitChangeYearDatas.getJSONObject(i);
					String year = profitChangeObj.getString("Year").trim();
					JSONArray profitChangeArray = profitChangeObj.getJSONArray("MonthProfit");
					int leng = profitChangeArray.length();
					for (int k = 0; k < leng; k++) {
						String  str = profitChangeArray.getString(k);
						values.add(str);
						List<String> row = new ArrayList<String>();
						// Months are numbered by array position, not by any JSON field. For year
						// "2014" and k = 0 the label is "2014-1", and a 12-entry array gives
						// labels up to "2014-12".
						row.add(year+"-"+(k+1));
						row.add(""+str);
						rows.add(row);
					}
					yearValues.put(year, values);
				}
			}else{
				date_string = "抱歉,暂无数据";
				nodata_textview.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A year with an empty month array still adds a yearValues entry but no rows. In that case
		// the chart is built and the list is not.
		if(yearValues != null && yearValues.size() >0){
			initChartView();
		}
		if(rows != null && rows.size() >0){
			initSuperView();
		}
	}

	/**
	 * ReportCenterLeftMenuActivity.onMenuSelected finds this method by name through reflection
	 * when the menu entry has details. Renaming it makes that lookup throw NoSuchMethodException.
	 */
	public View.OnClickListener getRightBtnListener() {
		return changeViewlistener;
	}

	public void connect(){
		// The request parameters are built from this class's fully qualified name.
		invokeInf(NetworkUtil.getBaseParam(getActivity(),getClass().getName()));
	}

	/**
	 * 初始化折线图
	 */
	@Override
	public void initChartView(){
		// The chart gets one series per yearValues entry, and currencyName is passed so it can be
		// labelled.
		chart = ReportUtil.getLineChart(getActivity(),yearValues,currencyName);
		ViewGroup charItem = (ViewGroup) viewChart.findViewById(R.id.chart_layout);
		charItem.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		TextView date_textview = (TextView) viewChart.findViewById(R.id.date_textview);
		// On the chart page an empty date_string hides the date text. A non-empty one is shown and
		// made visible.
		if(!TextUtils.isEmpty(date_string)){
			date_textview.setText(date_string);
			date_textview.setVisibility(View.VISIBLE);
		}else{
			date_textview.setVisibility(View.GONE);
		}
		viewChart.invalidate();
	}

	/**
	 * 初始化超级列表
	 */
	@Override
	public void initSuperView(){
		initSuperListView();
		superlist.setData(columns,rows,true);
		ViewGroup charItem = (ViewGroup) viewSuper.findViewById(R.id.chart_view);
		charItem.addView(superlist, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		TextView date_textview = (TextView) viewSuper.findViewById(R.id.date_textview);
		// Unlike the chart page, this branch sets the text but does not set visibility.
		if(!TextUtils.isEmpty(date_string)){
			date_textview.setText(date_string);
		}else{
			date_textview.setVisibility(View.GONE);
		}
		viewSuper.invalidate();
	}

	@Override
	public void initSuperListHeader(){
		super.initSuperListHeader();
		// Each column takes half the width w. For example, w = 720 gives two 360-pixel columns.
		int column_one = (int)(w*0.5F);
		SuperListColumn column1 = new SuperListColumn("时间", SuperListColumn.UFBIDataType.TYPE_STRING,SuperListColumn.UFBIAlignment.ALIGN_LEFT, column_one, dip2Px(12));
		int column_two = (int)(w*0.5F);
		// The header reads currencyName, which parseData sets before calling initSuperView. For
		// currency name N the title is "金额(N)".
		SuperListColumn column2 = new SuperListColumn("金额("+currencyName+")", SuperListColumn.UFBIDataType.TYPE_NUMBER,SuperListColumn.UFBIAlignment.ALIGN_LEFT, column_two, dip2Px(12));
		columns.add(column1);
		columns.add(column2);
	}

	public void initComponent(ViewGroup viewGroup) {
		// init() is called before inflater, animationIn and animationOut are used below.
		init();
		root = (ViewAnimator)viewGroup.findViewById(R.id.root);
		viewChart = inflater.inflate(R.layout.report_center_chart, null);
		viewSuper = inflater.inflate(R.layout.report_center_superlist, null);
		// Adding order fixes the child indexes: 0 is the chart and 1 is the list.
		// onChangDisplayView depends on this.
		root.addView(viewChart);
		root.addView(viewSuper);

		root.setInAnimation(animationIn);
		root.setOutAnimation(animationOut);
		nodata_textview = (TextView)viewGroup.findViewById(R.id.nodata_textview);
	}

	@Override
	public void onChangDisplayView() {
		// While the chart (child 0) is shown, the button gets the list icon; while the list is
		// shown, it gets the line icon. The icon always offers the other view.
		if(root.getDisplayedChild() == 0 ){
			setHeaderRight(R.drawable.stock_capital_occupy_list);
		}else{
			setHeaderRight(R.drawable.stock_capital_occupy_line);
		}
	}
}
