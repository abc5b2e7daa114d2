/*
 * Shows how stock capital is split across inventory classes, both as a pie chart and as a
 * three-column list, on two pages of a ViewAnimator. onCreateView builds both pages through
 * initComponent and then calls connect, which asks for up to showNum entries. parseData turns the
 * JSON reply into the inherited namelist, valuelist and rows collections, and it saves the date
 * and total texts. Only when names were collected does it fill the chart page with initChartView
 * and the list page with initSuperView. initSuperListHeader defines the list columns, and
 * onChangDisplayView swaps the header icon to match the page on show.
 */
package com.norrovan.tplus.activity.reportcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseChartViewFragment;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.StockCapitalOccupyParam;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.NumberUtils;
import com.norrovan.tplus.util.ReportUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.superlist.SuperListColumn;

public class StockCapitalOccupyFragment extends BaseChartViewFragment {

    /**
     * connect sends this as the count, so the server is asked for at most 1000 inventory classes.
     */
    private int                     showNum           = 1000;
    private String                  date;
    /**
     * This and amount_string are overwritten only when a reply holds a non-empty value, so a reply
     * with an empty date or total keeps the text from the previous reply.
     */
    private String                  date_string       = "";
    private String                  amount_string     = "";
    private TextView                nodata_textview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.daily_report_pie, null);
        // The views must exist before connect runs, because parseData writes into nodata_textview
        // and both pages.
        initComponent(root);
        showWaiting = true;
        connect();
        return root;
    }

    @Override
    public void parseData(String retMsg) {

        try {
            cleanCollection();
            JSONObject json = new JSONObject(retMsg);
            JSONObject currency = json.getJSONObject("Currency");
            // Kept as a string but parsed with Double.parseDouble for every row; a non-numeric
            // value throws NumberFormatException, which is caught below.
            String totalAmount = json.getString("TotalAmount");
            currencyName = currency.getString("Name");
            date = json.getString("Date");
            JSONArray stockCapitalOccupyDatas = json.getJSONArray("StockCapitalOccupyInfo");
            int length = stockCapitalOccupyDatas.length();
            // An empty array only shows the no-data text; the header button, date, total and
            // collections are not touched by this reply.
            if (length > 0) {
                nodata_textview.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(date)) {
                    date_string = date;
                }
                // The header right button appears only once data exists, and it is wired to the
                // same listener that getRightBtnListener returns.
                setHeaderRight("", R.drawable.stock_capital_occupy_list, changeViewlistener);
                // 金额
                if (!TextUtils.isEmpty(totalAmount)) {
                    // The currency name follows the raw total with no separator, so a total of
                    // "2500" is shown as 2500 directly followed by the name.
                    amount_string = totalAmount + currencyName;
                }

                for (int i = 0; i < length; i++) {
                    JSONObject item = stockCapitalOccupyDatas.getJSONObject(i);

                    // 存货类名
                    String invClass = item.getString("InvClass");
                    namelist.add(invClass);
                    // 存货总金额
                    String stockAmount = item.getString("StockAmount");
                    valuelist.add(stockAmount);
                    // 百分比
                    String occupyPercent = NumberUtils.myPercent((Double.parseDouble(stockAmount)),
                                                                 (Double.parseDouble(totalAmount)));
                    // Row order matches the three columns built in initSuperListHeader: name,
                    // amount, percent.
                    String[] rowValues = new String[] {invClass, stockAmount, occupyPercent};
                    List<String> row = Arrays.asList(rowValues);
                    rows.add(row);
                }
            } else {
                nodata_textview.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // This runs even after a caught exception, so rows gathered before a bad item are still
        // drawn.
        if (namelist != null && namelist.size() > 0) {
            initChartView();
            initSuperView();
        }
    }

    /**
     * Returns the same listener that parseData gives to the header right button.
     */
    public View.OnClickListener getRightBtnListener() {

        return changeViewlistener;
    }

    public void connect() {

        // 构造入参
        BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(), getClass().getName());
        // The param carries only the count; the base param is keyed by this class's name.
        StockCapitalOccupyParam scop = new StockCapitalOccupyParam();
        scop.setCount(showNum);
        baseParam.setParam(scop);
        invokeInf(baseParam);
    }

    public void initComponent(ViewGroup viewGroup) {

        init();
        root = (ViewAnimator)viewGroup.findViewById(R.id.root);
        viewChart = inflater.inflate(R.layout.report_center_chart, null);
        viewSuper = inflater.inflate(R.layout.report_center_superlist, null);
        // The chart page is added first and the list page second, so child 0 is the chart and
        // child 1 the list, which onChangDisplayView relies on.
        root.addView(viewChart);
        root.addView(viewSuper);
        root.setInAnimation(animationIn);
        root.setOutAnimation(animationOut);

        nodata_textview = (TextView)viewGroup.findViewById(R.id.nodata_textview);
    }

    @Override
    public void onChangDisplayView() {

        // While the chart shows, the icon offers the list; while the list shows, it offers the
        // pie.
        if (root.getDisplayedChild() == 0) {
            setHeaderRight(R.drawable.stock_capital_occupy_list);
        } else {
            setHeaderRight(R.drawable.stock_capital_occupy_pie);
        }
    }

    @Override
    public void showPointHitMsg(String msg) {

    }

    @Override
    public void initChartView() {

        // 日期
        TextView date_textview = (TextView)viewChart.findViewById(R.id.date_textview);
        if (!TextUtils.isEmpty(date_string)) {
            date_textview.setText(date_string);
        }
        // 金额
        TextView amount_textview = (TextView)viewChart.findViewById(R.id.amount_textview);
        if (!TextUtils.isEmpty(amount_string)) {
            amount_textview.setText(amount_string);
        }
        ImageView nodata_imageview = (ImageView)viewChart.findViewById(R.id.nodata_imageview);
        android.view.ViewGroup.LayoutParams params = nodata_imageview.getLayoutParams();
        // The no-data image is stretched to the full width w.
        params.width = w;
        nodata_imageview.setLayoutParams(params);
        nodata_imageview.invalidate();

        // 图表
        ChartView chart = ReportUtil.getPieChart(getActivity(), namelist, valuelist, "1", 10);
        ViewGroup charItem = (ViewGroup)viewChart.findViewById(R.id.chart_layout);
        chart.setOnDidSeriesPointHitedListener(pieListener);
        // The chart spans width w and 70% of h, so h = 1600 gives 1120 pixels (integer division).
        RelativeLayout.LayoutParams pieParam = new RelativeLayout.LayoutParams(w, h * 7 / 10);
        charItem.addView(chart, pieParam);

        viewChart.invalidate();

    }

    @Override
    public void initSuperView() {

        initSuperListView();
        superlist.setData(columns, rows, true);
        ViewGroup charItem = (ViewGroup)viewSuper.findViewById(R.id.chart_view);
        charItem.addView(superlist, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView date_textview = (TextView)viewSuper.findViewById(R.id.date_textview);
        // Unlike the chart page, the list page hides the date view entirely when no date has been
        // received.
        if (!TextUtils.isEmpty(date_string)) {
            date_textview.setText(date_string);
        } else {
            date_textview.setVisibility(View.GONE);
        }
        viewSuper.invalidate();

    }

    @Override
    public void initSuperListHeader() {

        super.initSuperListHeader();
        // Column widths are fractions of w that sum to 1.0, so w = 1080 gives 432, 324 and 324
        // pixels; the int casts drop any fraction.
        float column1Wight = 0.4f;
        SuperListColumn column1 = new SuperListColumn("名称",
                                                      SuperListColumn.UFBIDataType.TYPE_STRING,
                                                      SuperListColumn.UFBIAlignment.ALIGN_LEFT,
                                                      ((int)(w * column1Wight)),
                                                      dip2Px(12));
        float column2Wight = 0.3f;
        // The header text embeds currencyName as it stands when this method runs.
        SuperListColumn column2 = new SuperListColumn("库存(" + currencyName + ")",
                                                      SuperListColumn.UFBIDataType.TYPE_NUMBER,
                                                      SuperListColumn.UFBIAlignment.ALIGN_LEFT,
                                                      ((int)(w * column2Wight)),
                                                      dip2Px(12));
        float column3Wight = 0.3f;
        SuperListColumn column3 = new SuperListColumn("百分比",
                                                      SuperListColumn.UFBIDataType.TYPE_STRING,
                                                      SuperListColumn.UFBIAlignment.ALIGN_LEFT,
                                                      ((int)(w * column3Wight)),
                                                      dip2Px(12));
        columns.add(column1);
        columns.add(column2);
        columns.add(column3);
    }
}
