/*
 * Requests the fee daily report and draws up to ten of its rows as a pie chart. onCreateView finds
 * the views, sets the base fragment's waiting flag and sends the request through connect.
 * parseData takes the reply text, fills the paired label and value lists, and either adds a chart
 * or shows the no-data text. The header's right button gets its listener through
 * getRightBtnListener, and that listener opens SuperListDetailsActivity with the request names for
 * the list and detail views.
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

public class FeeDailyFragment extends BaseFragment {
	private LeanTextView nodata_textview;
	private RelativeLayout chart_layout;
	private TextView desc_textview;
	private ChartView chart;
	
	/**
	 * Chart labels and values, paired by index, so both must get the same number of items.
	 */
	private List<String> namelist=new ArrayList<String>();
	private List<String> valuelist=new ArrayList<String>();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		ViewGroup root=(ViewGroup) inflater.inflate(R.layout.daily_report_chart, null);
		initComponent(root);
		super.showWaiting=true;
		connect();
		return root;
	}

	private void initComponent(ViewGroup root){
		nodata_textview=(LeanTextView) root.findViewById(R.id.nodata_textview);
		chart_layout=(RelativeLayout) root.findViewById(R.id.chart_layout);
		desc_textview=(TextView)root.findViewById(R.id.desc_textview);
		// The description is looked up by this class's full name, the same key connect passes to
		// getBaseParam.
		desc_textview.setText(ReportDirectionFields.directionsMsg.get(getClass().getName()));
	}
	
	/**
	 * Found by the host activity through reflection on getRightBtnListener. The extras carry the
	 * list request, the detail class and request, the mid-tab flag and a parameter count of 2.
	 */
	View.OnClickListener rightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),SuperListDetailsActivity.class);
			intent.putExtra("ActivityMsg", "GetFreeDailyInfo2");
			intent.putExtra("DetailClazz", "com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
			intent.putExtra("DetailActivityMsg", "GetFreeDailyDetails");
			intent.putExtra("ShowMidTabView", true);
			intent.putExtra("ParamNum", 2);
			startActivity(intent);
		}
	};
	/**
	 * The host activity finds this method by its exact name, so renaming it stops the right button
	 * from being wired.
	 */
	public View.OnClickListener getRightBtnListener() {
		return rightBtnListener;
	}

    public void connect() {
        // Base request parameters are keyed by this class's full name, with a ReportDetailParam
        // attached.
        BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(),getClass().getName());
		ReportDetailParam rdp=new ReportDetailParam();
		rdp.setDateRange(0);
        baseParam.setParam(rdp);
        invokeInf(baseParam);
    }
	
	@Override
	public void parseData(String retMsg) {
		try {
			namelist.clear();
			valuelist.clear();
			JSONObject retJSON=new JSONObject(retMsg);
			JSONObject receiveDailyJson=retJSON.getJSONObject("Daily");
			ReportSuperlistEntity entity=JSONUtil.jsonStrToObjWithUpperCase(receiveDailyJson.toString(), ReportSuperlistEntity.class);
			if(entity!=null) {
				List<List<String>> dataList=entity.getData();
				if(dataList!=null) {
					if(dataList.size()>0) {
						int i=0,len=dataList.size();
						// Caps the chart at ten slices; a reply with 14 rows draws rows 0 to 9.
						if(len>10)
							len=10;
						for(;i<len;i++) {
							// Each row needs at least six columns: column 3 is the label and
							// column 5 is the value.
							namelist.add(dataList.get(i).get(3));
							valuelist.add(dataList.get(i).get(5));
						}
					}
				}
			}
			// Both lists are fields and are cleared at the start of each reply.
			if(namelist!=null&&namelist.size()>0){
				// The lists are passed with "1" as the fourth argument of getPieChart.
				chart=ReportUtil.getPieChart(getActivity(),namelist,valuelist,"1");
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The chart gets a 40-pixel right margin inside chart_layout.
				lp.setMargins(0, 0, 40, 0);
				chart_layout.addView(chart, lp);
			}else{
				// Reached when the reply had no entity, no data, or zero rows.
				nodata_textview.setVisibility(View.VISIBLE);
				chart_layout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing "Daily" key shows the no-data text.
			e.printStackTrace();
			nodata_textview.setVisibility(View.VISIBLE);
			chart_layout.setVisibility(View.GONE);
		}
	}
}
