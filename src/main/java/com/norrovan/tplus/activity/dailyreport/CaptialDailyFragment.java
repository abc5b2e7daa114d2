/*
 * Shows the daily capital report: seven amounts as text and up to three charts, with arrow icons
 * that open detail screens. onCreateView binds the views, creates the name and value lists, then
 * sends the request. parseData first clears the lists and the chart containers. It then fills each
 * group's names and values in parallel and drops any group whose amounts are all zero or below.
 * initChartView then adds a pie chart for cash, stock and bank, and bar charts for receipts
 * against payments and sales against purchases, but only for groups that are not empty. The share
 * bar's visibility follows the static Constants.SHOW_DAILY_SHAREVIEW flag.
 */
package com.norrovan.tplus.activity.dailyreport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.activity.pioneer.GetSaleSumActivity;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.tracer.impl.ShareClicked;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.ReportUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garvalor.mobile.platform.charts.ChartView;

public class CaptialDailyFragment extends BaseFragment {

	private TextView stock_cash, stock_occupied, bank_savings, day_get_amount,
			day_pay_amount, day_sale_amount, day_purchase_amount;
	
	public ChartView pieChartView;

	/**
	 * These are chart containers, and resetData empties them on each parse so that charts from an
	 * earlier response do not stack up.
	 */
	private LinearLayout captial_chartView, get_pay_chartView,
			sale_purchase_chartView;
	private ImageView stock_cash_arrow, stock_occupied_arrow,
			bank_savings_arrow, day_get_amount_arrow, day_pay_amount_arrow,
			day_sale_amount_arrow, day_purchase_amount_arrow;

	/**
	 * These are parallel lists: entry i of a names list labels entry i of its values list. After
	 * parsing, each group holds either all of its entries (three for capital, two for the others)
	 * or none.
	 */
	private List<String> captial_names, get_pay_names, sale_purchase_names,
			captial_values, get_pay_values, sale_purchase_values;

	/**
	 * Taken from the response's Currency.Name. It is appended to every amount text and passed to
	 * both bar charts.
	 */
	private String currencyName;
	private TextView date_textview;
	private String date;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.daily_report_captial, null);
		showWaiting = true;
		// The order matters: views and lists must exist before connect, because parseData clears
		// and fills both.
		initComponent(root);
		initNamesList();
		connect();
		return root;
	}

	/**
	 * 初始化图表名称数据
	 */
	private void initNamesList() {
		// The lists are created once per onCreateView. Later parses only clear them.
		captial_names = new ArrayList<String>();
		captial_values = new ArrayList<String>();

		get_pay_names = new ArrayList<String>();
		get_pay_values = new ArrayList<String>();

		sale_purchase_names = new ArrayList<String>();
		sale_purchase_values = new ArrayList<String>();
	}

	/**
	 * 初始化控件
	 * 
	 * @param root
	 */
	public void initComponent(ViewGroup root) {
		date_textview = (TextView) root.findViewById(R.id.date_textview);

		stock_cash = (TextView) root.findViewById(R.id.stock_cash);
		stock_occupied = (TextView) root.findViewById(R.id.stock_occupied);
		bank_savings = (TextView) root.findViewById(R.id.bank_savings);

		day_get_amount = (TextView) root.findViewById(R.id.day_get_amount);
		day_pay_amount = (TextView) root.findViewById(R.id.day_pay_amount);
		day_sale_amount = (TextView) root.findViewById(R.id.day_sale_amount);
		day_purchase_amount = (TextView) root
				.findViewById(R.id.day_purchase_amount);

		captial_chartView = (LinearLayout) root
				.findViewById(R.id.captial_chartView);
		get_pay_chartView = (LinearLayout) root
				.findViewById(R.id.get_pay_chartView);
		sale_purchase_chartView = (LinearLayout) root
				.findViewById(R.id.sale_purchase_chartView);

		stock_cash_arrow = (ImageView) root.findViewById(R.id.stock_cash_arrow);
		stock_occupied_arrow = (ImageView) root
				.findViewById(R.id.stock_occupied_arrow);
		bank_savings_arrow = (ImageView) root
				.findViewById(R.id.bank_savings_arrow);
		day_get_amount_arrow = (ImageView) root
				.findViewById(R.id.day_get_amount_arrow);
		day_pay_amount_arrow = (ImageView) root
				.findViewById(R.id.day_pay_amount_arrow);
		day_sale_amount_arrow = (ImageView) root
				.findViewById(R.id.day_sale_amount_arrow);
		day_purchase_amount_arrow = (ImageView) root
				.findViewById(R.id.day_purchase_amount_arrow);

		// All seven arrows share one listener, which branches on the clicked view's id.
		stock_cash_arrow.setOnClickListener(detail_OnClickListener);
		stock_occupied_arrow.setOnClickListener(detail_OnClickListener);
		bank_savings_arrow.setOnClickListener(detail_OnClickListener);
		day_get_amount_arrow.setOnClickListener(detail_OnClickListener);
		day_pay_amount_arrow.setOnClickListener(detail_OnClickListener);
		day_sale_amount_arrow.setOnClickListener(detail_OnClickListener);
		day_purchase_amount_arrow.setOnClickListener(detail_OnClickListener);
				
		{//分享控件
		shareLayout = root.findViewById(R.id.shareLayout);
		// The bar is hidden whenever the static flag is false. Closing it sets the flag, so it
		// stays hidden for later instances of this fragment in the same process.
		if(!Constants.SHOW_DAILY_SHAREVIEW){
			shareLayout.setVisibility(View.GONE);
		}
		shareInfo = (TextView) root.findViewById(R.id.shareInfo);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.share(getActivity(), R.drawable.icon, "用手机就能管理企业，想知道我怎么管的吗？", "推荐T+移动端给小伙伴，帮助企业做生意、盯管理，实现移动办公，提升人员技能！", "http://share.example:9191/index.html");
			}
		});
		closeShare = (ImageView) root.findViewById(R.id.closeShare);
		closeShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				shareLayout.setVisibility(View.GONE);
				Constants.SHOW_DAILY_SHAREVIEW = false;
				new ShareClicked("关闭分享").onEventOccourred(view);

				// Records today's date in the locale's short format through
				// Preferences.setDailyCloseShareDate.
				String dateStr = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
				Preferences.setDailyCloseShareDate(dateStr);
			}
		});
		}
		
	}

	/**
	 * 连接服务器获取日报资金信息
	 */
	private void connect() {
		// The base parameters for invokeInf are built from this fragment's fully qualified class
		// name.
		invokeInf(NetworkUtil.getBaseParam(getActivity(), this.getClass()
				.getName()));
	}

	/**
	 * 解析资金日报表
	 * 
	 * @param retMsg
	 */
	@Override
	public void parseData(String retMsg) {
		try {
			// Clearing first means a repeated response replaces the lists and charts instead of
			// adding a second set.
			resetData();
			JSONObject json = new JSONObject(retMsg);

			// 货币名称
			JSONObject currency = json.getJSONObject("Currency");
			// Any missing key (Currency, Name, Date, CaptialDaily or an amount key) throws
			// JSONException, which is caught at the end. By then the charts are already cleared,
			// so none are drawn, while text set earlier keeps its new value.
			currencyName = currency.getString("Name");
			// 更新日期
			date = json.getString("Date");
			// The date label is only shown for a non-empty date. Otherwise it keeps its current
			// visibility.
			if (!TextUtils.isEmpty(date)) {
				date_textview.setText(date);
				date_textview.setVisibility(View.VISIBLE);
			}
			// 资金
			JSONObject captialDailyJson = json.getJSONObject("CaptialDaily");
			String stockCash_str = captialDailyJson.getString("StockCash");
			String stockOccupied_str = captialDailyJson
					.getString("StockOccupied");
			String bankSavings_str = captialDailyJson.getString("BankSavings");

			// The parsed numbers are used only for the "all zero or below" checks. The text and
			// the charts get the raw strings.
			double stockCash = StringUtil.parseStringToDouble(stockCash_str);
			double stockOccupied = StringUtil
					.parseStringToDouble(stockOccupied_str);
			double bankSavings = StringUtil.parseStringToDouble(bankSavings_str);
			double zero = Double.valueOf("0.0");
			stock_cash.setText(StringUtil.toHtmlWithColor("",
					stockCash_str, currencyName, TplusApplication.amountColor));
			captial_names.add("现金");
			captial_values.add(stockCash_str);

			stock_occupied.setText(StringUtil.toHtmlWithColor("",
					stockOccupied_str, currencyName, TplusApplication.amountColor));
			captial_names.add("库存");
			captial_values.add(stockOccupied_str);

			bank_savings.setText(StringUtil.toHtmlWithColor("",
					bankSavings_str, currencyName, TplusApplication.amountColor));
			captial_names.add("银行存款");
			captial_values.add(bankSavings_str);
			
			// Example: cash 0, stock -5 and bank 0 are all at or below zero, so the group is
			// cleared and no pie is drawn. Cash 100 with the others at 0 keeps all three entries,
			// including the zero slices.
			if(stockCash <= zero && stockOccupied <= zero && bankSavings<= zero){
				captial_names.clear();
				captial_values.clear();
			}

			// 日收付款
			String income_daily = captialDailyJson
					.getString("IncomeSettleDaily");
			String pay_daily = captialDailyJson.getString("PaymentSettleDaily");
			double incomeDailyNum = StringUtil
					.parseStringToDouble(income_daily);
			double payDailyNum = StringUtil
					.parseStringToDouble(pay_daily);
			day_get_amount.setText(StringUtil.toHtmlWithColor("",
					income_daily, currencyName, TplusApplication.amountColor));
			get_pay_names.add("今日收款");
			get_pay_values.add(income_daily);

			day_pay_amount.setText(StringUtil.toHtmlWithColor("",
					pay_daily, currencyName, TplusApplication.amountColor));
			get_pay_names.add("今日付款");
			get_pay_values.add(pay_daily);

			// Same rule for receipts and payments: the bar chart is dropped only when both are
			// zero or below.
			if(incomeDailyNum <= zero && payDailyNum <= zero){
				get_pay_names.clear();
				get_pay_values.clear();
			}
			// 日销售采购
			String sale_total = captialDailyJson
					.getString("TotalSaleAmountDaily");
			String purchase_total = captialDailyJson
					.getString("TotalPurchaseAmountDaily");
			
			
			double saleTotalNum = StringUtil
					.parseStringToDouble(sale_total);
			double purchaseTotalNum = StringUtil
					.parseStringToDouble(purchase_total);
			
			day_sale_amount.setText(StringUtil.toHtmlWithColor("",
					sale_total, currencyName, TplusApplication.amountColor));
			sale_purchase_names.add("今日销售总金额");
			sale_purchase_values.add(sale_total);
			
			day_purchase_amount.setText(StringUtil.toHtmlWithColor(
					"", purchase_total, currencyName, TplusApplication.amountColor));
			sale_purchase_names.add("今日采购总金额");
			sale_purchase_values.add(purchase_total);
			
			// Same rule for sales and purchases.
			if(saleTotalNum <= zero && purchaseTotalNum <= zero){
				sale_purchase_names.clear();
				sale_purchase_values.clear();
			}

			// 创建图表
			initChartView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置list和layout
	 */
	private void resetData() {
		captial_names.clear();
		captial_values.clear();
		get_pay_names.clear();
		get_pay_values.clear();
		sale_purchase_names.clear();
		sale_purchase_values.clear();

		captial_chartView.removeAllViews();
		get_pay_chartView.removeAllViews();
		sale_purchase_chartView.removeAllViews();
	}

	/**
	 * 初始化图表
	 */
	private void initChartView() {
		// The pie chart takes the constant "1" as its last argument, while both bar charts take
		// the currency name.
		if (captial_names != null && captial_names.size() > 0) {
			ChartView captial_pie = ReportUtil.getNoLengendPieChart(
					getActivity(), captial_names, captial_values, "1");
			captial_chartView.addView(captial_pie);
		}

		if (get_pay_names != null && get_pay_names.size() > 0) {
			ChartView get_pay_bar = ReportUtil.getBarChart(getActivity(),
					get_pay_names, get_pay_values, currencyName);
			get_pay_chartView.addView(get_pay_bar);
		}
		if (sale_purchase_names != null && sale_purchase_names.size() > 0) {
			ChartView sale_purchase_bar = ReportUtil.getBarChart(getActivity(),
					sale_purchase_names, sale_purchase_values, currencyName);
			sale_purchase_chartView.addView(sale_purchase_bar);
		}
	}
	/**
	 * The message code on which mHandler hides the share bar.
	 */
	private int WHAT_DO_HIDE_SHAREVIEW = 1001;
	private View shareLayout;
	private TextView shareInfo;
	private ImageView  closeShare;
	// 隐藏分享栏的Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			if( msg.what == WHAT_DO_HIDE_SHAREVIEW ){
				shareLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 点击收缩栏的箭头，跳转到明细表
	 */
	View.OnClickListener detail_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case sets the target screen and the "ActivityMsg" extra that goes with it. Cash
			// and bank use the same "GetAccountDetails" message and differ only in AccountType, 0
			// or 1.
			int arrow_id = v.getId();
			Intent detailIntent = new Intent();
			switch (arrow_id) {
			case R.id.stock_cash_arrow:
				detailIntent.setClass(getActivity(),
						SuperListDetailsActivity.class);
				detailIntent.putExtra("AccountType", 0);
				detailIntent.putExtra("ActivityMsg", "GetAccountDetails");
				detailIntent.putExtra("ShowMidTabView", true);
				break;
			case R.id.stock_occupied_arrow:
				detailIntent.setClass(getActivity(),
						SuperListDetailsActivity.class);
				detailIntent.putExtra("ActivityMsg", "GetStockOccupiedDetails");
				break;
			case R.id.bank_savings_arrow:
				detailIntent.setClass(getActivity(),
						SuperListDetailsActivity.class);
				detailIntent.putExtra("AccountType", 1);
				detailIntent.putExtra("ActivityMsg", "GetAccountDetails");
				detailIntent.putExtra("ShowMidTabView", true);
				break;
			case R.id.day_get_amount_arrow:
				detailIntent.setClass(getActivity(),
						SuperListDetailsActivity.class);
				detailIntent.putExtra("ActivityMsg", "GetArapReceiveSum");
				detailIntent.putExtra("ShowMidTabView", true);
				break;
			case R.id.day_pay_amount_arrow:
				detailIntent.setClass(getActivity(),
						SuperListDetailsActivity.class);
				detailIntent.putExtra("ActivityMsg", "GetArapPaymentSum");
				detailIntent.putExtra("ShowMidTabView", true);
				break;
			// Sales is the only case that opens GetSaleSumActivity. Every other case opens
			// SuperListDetailsActivity.
			case R.id.day_sale_amount_arrow:
				detailIntent.setClass(getActivity(),
						GetSaleSumActivity.class);
				detailIntent.putExtra("ActivityMsg", "GetSaleSum");
				break;
			case R.id.day_purchase_amount_arrow:
				detailIntent.setClass(getActivity(),
						SuperListDetailsActivity.class);
				detailIntent.putExtra("ActivityMsg", "GetPurchaseSum");
				detailIntent.putExtra("ShowMidTabView", true);
				// Only the purchase case adds DetailClazz, ParamNum 2 and DetailActivityMsg
				// "GetPurchaseDetails".
				detailIntent
						.putExtra("DetailClazz",
								"com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
				detailIntent.putExtra("ParamNum", 2);
				detailIntent.putExtra("DetailActivityMsg", "GetPurchaseDetails");
				break;
			}
			// The listener is only attached to the seven arrows, each of which matches a case, so
			// the intent always has a target.
			startActivity(detailIntent);
		}
	};

}
