/*
 * Shows the day's receipts as a bar chart of at most ten entries. onCreateView inflates
 * daily_report_chart, binds the description, chart and no-data views, and calls connect once,
 * which sends the request with a date-range parameter. parseData reads the currency name and the
 * Daily super list and takes a label and an amount from each of the first ten rows. It then either
 * adds a bar chart to chart_layout or hides that layout and shows the no-data text. The right
 * button listener opens SuperListDetailsActivity for the full list and its per-row details.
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
 * 收款日志
 */
public class ReceivableDailyFragment extends BaseFragment {

    private TextView desc_textview;
    private LeanTextView nodata_textview;
    private ChartView chart;
    private RelativeLayout chart_layout;
    /**
     * The currency name from the latest reply is passed to ReportUtil.getBarChart together with
     * the two lists.
     */
    private String currencyName;
	
    private List<String> namelist = new ArrayList<String>();
	private List<String> valuelist = new ArrayList<String>();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.daily_report_chart, null);
		initComponent(root);
		// This inherited flag is set before connect() runs, so it is on by the time the request is
		// invoked.
		showWaiting = true;
		connect();
		return root;
	}
	
	public void initComponent(ViewGroup root) {
		nodata_textview = (LeanTextView) root
				.findViewById(R.id.nodata_textview);
		chart_layout = (RelativeLayout) root
				.findViewById(R.id.chart_layout);
		desc_textview = (TextView) root
				.findViewById(R.id.desc_textview);
		// The description key is this class's full name, which is also the key connect() passes to
		// NetworkUtil.getBaseParam.
		desc_textview.setText(ReportDirectionFields.directionsMsg
				.get(getClass().getName())); 
	}

	/**
	 * This method is private and called only from onCreateView, so the data is fetched once each
	 * time the view is created.
	 */
	private void connect(){
		BaseParam baseParam = NetworkUtil.getBaseParam(this.getActivity(),
				this.getClass().getName());
		ReportDetailParam param = new ReportDetailParam();
		param.setDateRange(0);
		baseParam.setParam(param);
        invokeInf(baseParam);
	}
	
	public View.OnClickListener getRightBtnListener(){
		return rightBtnListener;
	}
	View.OnClickListener rightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					SuperListDetailsActivity.class);
			// These extras give SuperListDetailsActivity the list request name, the detail class
			// and the per-row detail request name. ParamNum is passed as 1.
			intent.putExtra("ActivityMsg", "GetReciveDailyInfo2");
			intent.putExtra("DetailClazz",
					"com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
			intent.putExtra("DetailActivityMsg", "GetReciveDailyDetails");
			intent.putExtra("ParamNum", 1);
			startActivity(intent);
		}
	};

	/**
	 * Expects an object with Currency.Name and a Daily super list. A missing key throws
	 * JSONException, which shows the no-data text instead of a chart.
	 */
	@Override
    public void parseData(String retMsg) {
        try {
            JSONObject json = new JSONObject(retMsg);
            // 币别
            JSONObject currencyObj = json.getJSONObject("Currency");
            currencyName = currencyObj.getString("Name");
            JSONObject receiveDailyJson = json.getJSONObject("Daily");

            ReportSuperlistEntity entity = JSONUtil
                    .jsonStrToObjWithUpperCase(
                            receiveDailyJson.toString(),
                            ReportSuperlistEntity.class);

            // The lists are cleared only after Currency and Daily have been read. A reply that
            // throws on those keys leaves the old entries in place, but that path never reads
            // them.
            namelist.clear();
            valuelist.clear();
            if (entity != null) {
                List<List<String>> dataList = entity.getData();
                if (dataList != null && dataList.size() > 0) {
                    int count = dataList.size();
                    // The chart is capped at ten bars. For example, 12 rows give count 10, and
                    // rows 10 and 11 are left out.
                    if (count > 10) {
                        count = 10;
                    }
                    for (int i = 0; i < count; i++) {
                        // Column 1 is the label and column 4 the amount, so every row used must
                        // have at least five entries.
                        namelist.add(dataList.get(i).get(1));
                        valuelist.add(dataList.get(i).get(4));
                    }
                }
            }
            if (namelist != null && namelist.size() > 0) {
                chart = ReportUtil.getBarChart(getActivity(), namelist,
                        valuelist, currencyName);
                // The chart is added only when at least one row was read; otherwise the layout is
                // hidden and the no-data text shown.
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
	
}
