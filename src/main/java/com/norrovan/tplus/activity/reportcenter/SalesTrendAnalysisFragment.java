/*
 * Loads sales-trend figures and shows them as a line chart and a two-column list, the two children
 * of a ViewAnimator. The header's right button flips between them. parseData turns the
 * "SaleTrendInfo" array into per-year month lists for the chart and (year-month, amount) rows for
 * the list, then builds both views from that shared state. The screen also holds a share banner,
 * visible only while Constants.SHOW_REPORT_SHAREVIEW is true. Tapping the banner opens a share,
 * and its close button hides it, clears the flag, saves today's date in Preferences and records a
 * tracking event. A Handler can also hide the banner when it gets message code
 * WHAT_DO_HIDE_SHAREVIEW.
 */
package com.norrovan.tplus.activity.reportcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseChartViewFragment;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.tracer.impl.ShareClicked;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.ReportUtil;
import com.norrovan.tplus.util.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.superlist.SuperListColumn;

/**
 * 销售走势分析Fragment
 */
public class SalesTrendAnalysisFragment extends BaseChartViewFragment {
    private String currencyName;
    private String date;
    private TextView nodata_textview;
    /**
     * These are looked up in initComponent. shareInfo is assigned there, but nothing in this class
     * writes to it.
     */
    private TextView shareInfo;
    private View shareLayout;
    private ImageView closeShare;

    private ChartView chart;
    private String date_string = "";
    /**
     * Each key is a trimmed year, mapped to that year's monthly values. A repeated year replaces
     * the earlier list, while its rows stay in rows.
     */
    Map<String, List<String>> yearValues = new HashMap<String, List<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.sale_trend_analysis, null);
        // initComponent runs before connect so nodata_textview and both pages exist before any
        // reply is parsed.
        initComponent(root);
        showWaiting = true;
        connect();
        return root;
    }

    public View.OnClickListener getRightBtnListener() {
        return changeViewlistener;
    }

    @Override
    public void parseData(String retMsg){

        try {
            JSONObject json = new JSONObject(retMsg);
            JSONArray saleTrendYearDatas = json.getJSONArray("SaleTrendInfo");
            JSONObject currency = json.getJSONObject("Currency");
            // A missing "SaleTrendInfo", "Currency", "Date" or "Name" key throws JSONException.
            // That skips to the catch with no rows built for this reply.
            date = json.getString("Date");
            currencyName = currency.getString("Name");

            int length = saleTrendYearDatas.length();
            if(length >0){
                nodata_textview.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(date)){
                    // For a date D the label becomes "截止日期:" + D. It stays "" when the date is
                    // empty, which later hides the date text.
                    date_string = "截止日期" + ":" + date;
                }
                setHeaderRight("", R.drawable.stock_capital_occupy_list, changeViewlistener);
                // rows is appended to, never replaced, here. It must already hold a list, and any
                // rows from an earlier parse stay in front of the new ones.
                for (int i = 0; i < length; i++) {
                    List<String> values = new ArrayList<String>();
                    JSONObject profitChangeObj = saleTrendYearDatas.getJSONObject(i);
                    String year = profitChangeObj.getString("Year").trim();
                    JSONArray profitChangeArray = profitChangeObj.getJSONArray("MonthSaleTrend");
                    int leng = profitChangeArray.length();
                    for (int k = 0; k < leng; k++) {
                        String  str = profitChangeArray.getString(k);
                        values.add(str);
                        List<String> row = new ArrayList<String>();
                        // Months are numbered by array position. For year "2015" and k = 2 the
                        // label is "2015-3".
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

        // The chart needs at least one year, and the list needs at least one row. A year whose
        // month array is empty yields only a chart series.
        if(yearValues != null && yearValues.size() >0){
            initChartView();
        }
        if(rows != null && rows.size() >0){
            initSuperView();
        }
    }

    public void connect() {
        // The request parameters are built from this class's fully qualified name.
        invokeInf(NetworkUtil.getBaseParam(getActivity(), getClass().getName()));
    }

    /**
     * 初始化折线图
     */
    @Override
    public void initChartView() {
        chart = ReportUtil.getLineChart(getActivity(), yearValues, currencyName);
        ViewGroup charItem = (ViewGroup) viewChart.findViewById(R.id.chart_layout);
        charItem.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        TextView date_textview = (TextView) viewChart.findViewById(R.id.date_textview);
        // On the chart page an empty date_string hides the date text. A non-empty one is shown and
        // made visible.
        if (!TextUtils.isEmpty(date_string)) {
            date_textview.setText(date_string);
            date_textview.setVisibility(View.VISIBLE);
        } else {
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
        // On the list page the text is set but its visibility is not set to VISIBLE.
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
        // Each column takes half the width w. For example, w = 720 gives 360 pixels per column.
        int column_one = (int)(w*0.5F);
        SuperListColumn column1 = new SuperListColumn("时间", SuperListColumn.UFBIDataType.TYPE_STRING,SuperListColumn.UFBIAlignment.ALIGN_LEFT, column_one, dip2Px(12));
        int column_two = (int)(w*0.5F);
        // The amount header reads currencyName, which parseData sets before calling initSuperView.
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
        shareLayout = viewGroup.findViewById(R.id.shareLayout);
        // The banner is first shown and then hidden if the flag is false, so in effect it is
        // visible only while Constants.SHOW_REPORT_SHAREVIEW is true.
        shareLayout.setVisibility(View.VISIBLE);

        if(!Constants.SHOW_REPORT_SHAREVIEW){
            shareLayout.setVisibility(View.GONE);
        }

        shareInfo = (TextView)viewGroup.findViewById(R.id.shareInfo);
        // A tap anywhere on the banner opens the share with the app icon, a title, a message and a
        // landing page link.
        shareLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.share(getActivity(), R.drawable.icon,
                                "用手机就能管理企业，想知道我怎么管的吗？",
                                "推荐T+移动端给小伙伴，帮助企业做生意、盯管理，实现移动办公，提升人员技能！",
                                "http://share.example:9191/tplus/index.html");
                    }
                });
        closeShare = (ImageView)viewGroup.findViewById(R.id.closeShare);
        closeShare.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareLayout.setVisibility(View.GONE);
                        // The flag is static state, so setting it false keeps the banner hidden
                        // whenever initComponent runs again in this process.
                        Constants.SHOW_REPORT_SHAREVIEW = false;
                        // The date is formatted in the default locale's short style, so the stored
                        // text depends on the device locale.
                        String currentDate = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
                        Preferences.setReportCloseShareDate(currentDate);
                        new ShareClicked("关闭分享").onEventOccourred(v);
                    }
                });
    }

    @Override
    public void onChangDisplayView() {
        // While the chart (child 0) is shown, the button offers the list icon; otherwise it offers
        // the line icon.
        if(root.getDisplayedChild() == 0 ){
            setHeaderRight(R.drawable.stock_capital_occupy_list);
        }else{
            setHeaderRight(R.drawable.stock_capital_occupy_line);
        }
    }

    private int WHAT_DO_HIDE_SHAREVIEW = 1001;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment.
     * Messages with any code other than WHAT_DO_HIDE_SHAREVIEW are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == WHAT_DO_HIDE_SHAREVIEW){
                // shareLayout is set in initComponent, so this message must not be handled before
                // onCreateView has run.
                SalesTrendAnalysisFragment.this.shareLayout.setVisibility(View.GONE);
            }
        };
    };
}
