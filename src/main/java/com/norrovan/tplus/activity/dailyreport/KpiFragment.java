/*
 * Requests the KPI summary and fills nine text views with a cutoff date and eight figures from
 * four groups: gross profit, purchase-sale, sale-stock and income-pay. parseData reads each group
 * as a nested JSON object. Amounts are formatted with the currency name, and rates with an empty
 * suffix. An empty value shows the fallback text in the default typeface. A missing key throws
 * JSONException, which is printed and stops the parse, so the remaining views stay as the layout
 * set them.
 */
package com.norrovan.tplus.activity.dailyreport;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KpiFragment extends BaseFragment {
	private TextView kpi_date;
	private TextView gross_profit;
	private TextView gross_profit_rate;
	private TextView purchase_sale_diff;
	private TextView purchase_sale_rate;
	private TextView sale_stock_diff;
	private TextView sale_stock_rate;
	private TextView income_rate;
	private TextView pay_rate;
	
	private String dataColor;
	private String currencyName;
	private RelativeLayout date_area;
	/**
	 * Shown in place of any value that arrives as an empty string.
	 */
	private String no_data="抱歉,暂无数据";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.daily_report_kpi, null);
		initComponent(root);
		super.showWaiting = true;
		connect();
		return root;
	}

	private void initComponent(ViewGroup root) {
		// The white color resource is read as a string and passed as the color to every
		// toHtmlWithColor call.
		dataColor = this.getResources().getString(R.color.white);
		date_area=(RelativeLayout)root.findViewById(R.id.date_area);
		kpi_date = (TextView) root.findViewById(R.id.kpi_date);
		gross_profit = (TextView) root.findViewById(R.id.gross_profit);
		gross_profit_rate = (TextView) root.findViewById(R.id.gross_profit_rate);
		purchase_sale_diff = (TextView) root
				.findViewById(R.id.purchase_sale_diff);
		purchase_sale_rate = (TextView) root
				.findViewById(R.id.purchase_sale_rate);
		sale_stock_diff = (TextView) root.findViewById(R.id.sale_stock_diff);
		sale_stock_rate = (TextView) root.findViewById(R.id.sale_stock_rate);
		income_rate = (TextView) root.findViewById(R.id.income_rate);
		pay_rate = (TextView) root.findViewById(R.id.pay_rate);
	}

	/**
	 * Sends only the base parameters keyed by class name; unlike the chart fragments, no
	 * ReportDetailParam is attached.
	 */
	public void connect() {
		BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(),
				getClass().getName());
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String retMsg) {
		try {
			JSONObject json = new JSONObject(retMsg);
			// Currency and its Name are read first, so if either is missing no view is filled at
			// all.
			JSONObject currency = json.getJSONObject("Currency");
			currencyName = currency.getString("Name");
			String date=json.getString("Date");
			// The date row is shown only for a non-empty date; otherwise date_area keeps the
			// visibility set in the layout.
			if(!TextUtils.isEmpty(date)){
				kpi_date.setText("[ 截止日期:" + json.getString("Date") + " ]");
				date_area.setVisibility(View.VISIBLE);
			}
			
			JSONObject grossProfitObj = json.getJSONObject("GrossProfit");
			// Each group follows the same rule: getString throws on a missing key and aborts the
			// rest, while an empty string shows no_data.
			String gross_profit_str = grossProfitObj.getString("GrossProfit");
			String gross_profit_rate_str = grossProfitObj
					.getString("GrossProfitRate");
			if(!TextUtils.isEmpty(gross_profit_str)){
				// Amounts pass currencyName as the suffix argument; rates pass an empty string
				// instead.
				gross_profit.setText(StringUtil.toHtmlWithColor("",
						gross_profit_str, currencyName, dataColor));
			}else {
				gross_profit.setText(no_data);
				// The fallback text switches to the default typeface and keeps it for the life of
				// the view.
				gross_profit.setTypeface(Typeface.DEFAULT);
			}
			
			if(!TextUtils.isEmpty(gross_profit_rate_str)){
				gross_profit_rate.setText(StringUtil.toHtmlWithColor("",
						gross_profit_rate_str, "", dataColor));
			}else {
				gross_profit_rate.setText(no_data);
				gross_profit_rate.setTypeface(Typeface.DEFAULT);
			}
			

			// Purchase-sale group: a difference amount with currency, and a rate.
			JSONObject purchaseSaleObj = json.getJSONObject("PurchaseSale");
			String purchase_sale_diff_str = purchaseSaleObj
					.getString("PurchaseSaleDiff");
			String purchase_sale_rate_str = purchaseSaleObj
					.getString("PurchaseSaleRate");
			if(!TextUtils.isEmpty(purchase_sale_diff_str)){
				purchase_sale_diff.setText(StringUtil.toHtmlWithColor("",
						purchase_sale_diff_str, currencyName, dataColor));
			}else {
				purchase_sale_diff.setText(no_data);
				purchase_sale_diff.setTypeface(Typeface.DEFAULT);
			}
			
			if(!TextUtils.isEmpty(purchase_sale_rate_str)){
				purchase_sale_rate.setText(StringUtil.toHtmlWithColor("",
						purchase_sale_rate_str, "", dataColor));
			}else {
				purchase_sale_rate.setText(no_data);
				purchase_sale_rate.setTypeface(Typeface.DEFAULT);
			}
			

			// Sale-stock group: a difference amount with currency, and a rate.
			JSONObject saleStockObj = json.getJSONObject("SaleStock");
			String sale_stock_diff_str = saleStockObj
					.getString("SaleStockDiff");
			String sale_stock_rate_str = saleStockObj
					.getString("SaleStockRate");
			
			if(!TextUtils.isEmpty(sale_stock_diff_str)){
				sale_stock_diff.setText(StringUtil.toHtmlWithColor("",
						sale_stock_diff_str, currencyName, dataColor));
			}else {
				sale_stock_diff.setText(no_data);
				sale_stock_diff.setTypeface(Typeface.DEFAULT);
			}
			
			if(!TextUtils.isEmpty(sale_stock_rate_str)){
				sale_stock_rate.setText(StringUtil.toHtmlWithColor("",
						sale_stock_rate_str, "", dataColor));
			}else {
				sale_stock_rate.setText(no_data);
				sale_stock_rate.setTypeface(Typeface.DEFAULT);
			}
			

			// Income-pay group: two rates, both without a currency suffix.
			JSONObject incomePayObj = json.getJSONObject("IncomePay");
			String income_rate_str = incomePayObj.getString("IncomeRate");
			String pay_rate_str = incomePayObj.getString("PayRate");
			
			if(!TextUtils.isEmpty(income_rate_str)){
				income_rate.setText(StringUtil.toHtmlWithColor("", income_rate_str,
				"", dataColor));
			}else {
				income_rate.setText(no_data);
				income_rate.setTypeface(Typeface.DEFAULT);
			}
			
			if(!TextUtils.isEmpty(pay_rate_str)){
				pay_rate.setText(StringUtil.toHtmlWithColor("", pay_rate_str, "",
				dataColor));
			}else {
				pay_rate.setText(no_data);
				pay_rate.setTypeface(Typeface.DEFAULT);
			}
			
		} catch (JSONException e) {
			// Parsing stops at the first failure, so views filled before it keep their new text
			// and later ones keep their layout defaults.
			e.printStackTrace();
		}
	}
}
