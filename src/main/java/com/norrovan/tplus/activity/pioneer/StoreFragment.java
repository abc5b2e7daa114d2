/*
 * A fragment that shows five "champion" product cards: yesterday's top seller by quantity and by
 * amount, and this month's top seller by quantity, by amount and by gross profit. onCreateView
 * inflates the layout, binds every view through initComponent, and then starts a request through
 * connect. parseData takes the JSON response string and fills each card's name, quantity and
 * amount. When a value is empty, it shows a no-data image and placeholder text instead. Each card
 * also has an arrow, and the product IDs that parseData stores are read later by the shared click
 * listener, which opens a detail screen for the chosen product.
 */
package com.norrovan.tplus.activity.pioneer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseFragment. The fields below pair a TextView with its no-data ImageView for each value
 * on the five cards.
 */
public class StoreFragment extends BaseFragment {

	/**
	 * 昨日销量最大的商品文本显示
	 */
	private TextView textiew_day_max_sale_num;
	/**
	 *昨日商品销量最大的商品件数图片提示
	 */
	private ImageView day_max_sale_num_nodata;
	
	/**
	 *  昨日销量最大的商品显示
	 */
	private TextView textiew_day_max_sale_name;
	/**
	 * 金额显示
	 */
	private TextView textiew_day_max_sale_amount;
	/**
	 * 昨日销量最大的商品箭头
	 */
	private ImageView day_max_sale_arrow;
	
	/**
	 * 昨日金额销量冠军文本显示
	 */
	private TextView textiew_day_max_amount_sale_name;
	/**
	 *昨日金额销量冠军商品代数显示
	 */
	private TextView textiew_day_max_amount_sale_num;
	/**
	 * 昨日金额销量冠军商品金额显示
	 */
	private TextView textiew_day_max_amount_sale_amount;
	/**
	 * 昨日金额销量冠军箭头
	 */
	private ImageView day_sale_amount_max_arrow;
	
	/**
	 * 本月销量冠军商品文本显示
	 * 
	 */
	private TextView textiew_month_max_sale_num;
	/**
	 * 本月销量冠军商品金额显示
	 */	
	private TextView textiew_month_max_sale_amount;
	/**
	 * 本月销量冠军商品名称
	 */
	private TextView textiew_month_max_sale_name;
	/**
	 * 本月销量冠军箭头
	 */
	private ImageView month_sale_max_arrow;
	
	/**
	 * 本月金额销量冠军商品文本显示
	 */
	private TextView textiew_month_max_amount_sale_name;
	/**
	 * 本月金额销量冠军商品件数显示
	 */
	private TextView textiew_month_max_amount_sale_num;
	/**
	 * 本月金额销量冠军代金额显示
	 */
	private TextView textiew_month_max_amount_sale_amount;	
	/**
	 * 本月金额销量冠军箭头
	 */
	private ImageView month_sale_amount_max_arrow;
	
	/**
	 * 本月销量冠军无数据显示
	 */
	private ImageView month_sale_max_num_nodata;
	/**
	 * 本月销量冠军无数据显示
	 */
	private ImageView month_sale_max_amount_nodata;
	/**
	 * 本月金额销量冠军无数据显示
	 */
	private ImageView month_sale_amount_max_num_nodata;
	/**
	 * 本月金额销量冠军无数据显示
	 */
	private ImageView month_sale_amount_max_amount_nodata;
	/**
	 * 本月毛利冠军无数据显示
	 */
	private ImageView month_grossprofit_max_num_nodata;
	/**
	 * 本月毛利冠军无数据显示
	 */
	private ImageView month_grossprofit_max_amount_nodata;

	
	/**
	 * 本月毛利冠军商品文本显示
	 */
	private TextView textiew_month_max_grossprofit_name;
	/**
	 * 本月毛利冠军商品件数显示
	 */
	private TextView textiew_month_max_grossprofit_num;	
	/**
	 * 本月毛利冠军商品金额显示
	 */
	private TextView textiew_month_max_grossprofit_amount;
	/**
	 * 本月毛利冠军箭头
	 */
	private ImageView month_grossprofit_max_arrow;
	
	/**
	 * 昨日金额销量冠军商品件数无数据图片提示
	 */
	private ImageView day_sale_amount_max_nodata;
	/**
	 * 昨日该金额最大的商品金额显示图片提示
	 */
	private ImageView day_sale_amount_max_amount_nodata;
	
	
	/**
	 * The no-data image for the amount on yesterday's quantity champion card. It is shown when
	 * TaxAmount in MaxDaySalesInv is empty.
	 */
	private ImageView day_max_sale_amount_nodata;
	
	/**
	 * Placeholder text that setTextStyle writes into any quantity or amount field whose value is
	 * empty.
	 */
	private String nodata_string = "抱歉,暂无数据";
	
	/**
	 * The product IDs taken from each card's "ID" key in parseData, read by
	 * detail_OnClickListener. Each stays null until parseData reaches its block.
	 */
	private String day_max_sale_id;
	private String day_sale_amount_max_id;
	private String month_sale_max_id;
	private String month_sale_amount_max_id;
	private String month_grossprofit_max_id;
	
	/**
	 * One listener serves all five arrows. It picks the stored product ID by the clicked view's ID
	 * and opens SuperListDetailsActivity with the same fixed extras each time.
	 */
	View.OnClickListener detail_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int arrow_id = v.getId();
			String store_id = "";
			Intent intent = new Intent();
			intent.setClass(getActivity(), SuperListDetailsActivity.class);
			intent.putExtra("ActivityMsg", "GetInvPioneerDetails");
			intent.putExtra("ShowMidTabView", true);
			intent.putExtra("DetailShowMidTabView", true);
			// The two daily arrows add no DateRange extra, while the three monthly arrows add
			// DateRange 2. For example, a tap on month_grossprofit_max_arrow sends ID =
			// month_grossprofit_max_id and DateRange = 2. A view ID not listed here leaves
			// store_id as "".
			switch (arrow_id) {
			case R.id.day_max_sale_arrow:
				store_id = day_max_sale_id;
				break;
			case R.id.day_sale_amount_max_arrow:
				store_id = day_sale_amount_max_id;
				break;
			case R.id.month_sale_max_arrow:
				store_id = month_sale_max_id;
				intent.putExtra("DateRange", 2);
				break;
			case R.id.month_sale_amount_max_arrow:
				store_id = month_sale_amount_max_id;
				intent.putExtra("DateRange", 2);
				break;
			case R.id.month_grossprofit_max_arrow:
				store_id = month_grossprofit_max_id;
				intent.putExtra("DateRange", 2);
				break;
			}
			// If the matching ID field was never set, because parseData has not run or threw
			// before that block, this puts null as the ID.
			intent.putExtra("ID", store_id);
			startActivity(intent);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the view is not attached here and layout params are not
		// resolved against a container.
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.store, null);
		// Views must be bound before connect and parseData, because parseData dereferences these
		// fields without null checks.
		initComponent(layout);
		// Sets the inherited showWaiting flag before the request starts.
		showWaiting = true;
		// The request runs each time the view is created, so a recreated view fetches again rather
		// than reusing earlier data.
		connect();	// 连接并获取数据
		return layout;
	}
	
	/**
	 *  设置XML中的控件
	 * @param parent
	 */
	private void initComponent(ViewGroup parent) {
		// Each card follows the same order: name, quantity, amount, the two no-data images, then
		// the arrow. Each arrow gets the shared detail_OnClickListener.
		textiew_day_max_sale_name = (TextView) parent.findViewById(R.id.day_max_sale_name);
		textiew_day_max_sale_num = (TextView) parent.findViewById(R.id.day_max_sale_num);
		textiew_day_max_sale_amount = (TextView) parent.findViewById(R.id.day_max_sale_amount);
		day_max_sale_num_nodata = (ImageView) parent.findViewById(R.id.day_max_sale_num_nodata);
		day_max_sale_amount_nodata = (ImageView) parent.findViewById(R.id.day_max_sale_amount_nodata);
		day_max_sale_arrow = (ImageView) parent.findViewById(R.id.day_max_sale_arrow);
		day_max_sale_arrow.setOnClickListener(detail_OnClickListener);
		
		textiew_day_max_amount_sale_name = (TextView) parent.findViewById(R.id.day_sale_amount_max_name);
		textiew_day_max_amount_sale_num = (TextView) parent.findViewById(R.id.day_sale_amount_max_num);
		textiew_day_max_amount_sale_amount = (TextView) parent.findViewById(R.id.day_sale_amount_max_amount);
		day_sale_amount_max_nodata = (ImageView) parent.findViewById(R.id.day_sale_amount_max_nodata);
		day_sale_amount_max_amount_nodata = (ImageView) parent.findViewById(R.id.day_sale_amount_max_amount_nodata);
		day_sale_amount_max_arrow = (ImageView) parent.findViewById(R.id.day_sale_amount_max_arrow);
		day_sale_amount_max_arrow.setOnClickListener(detail_OnClickListener);
		
		textiew_month_max_sale_name = (TextView) parent.findViewById(R.id.month_sale_max_name);
		textiew_month_max_sale_num  = (TextView) parent.findViewById(R.id.month_sale_max_num);
		textiew_month_max_sale_amount = (TextView) parent.findViewById(com.norrovan.tplus.R.id.month_sale_max_amount);
		month_sale_max_num_nodata = (ImageView) parent.findViewById(R.id.month_sale_max_num_nodata);
		month_sale_max_amount_nodata = (ImageView) parent.findViewById(R.id.month_sale_max_amount_nodata);
		month_sale_max_arrow = (ImageView) parent.findViewById(R.id.month_sale_max_arrow);
		month_sale_max_arrow.setOnClickListener(detail_OnClickListener);
	
		
		textiew_month_max_amount_sale_name = (TextView) parent.findViewById(R.id.month_sale_amount_max_name);
		textiew_month_max_amount_sale_num = (TextView) parent.findViewById(R.id.month_sale_amount_max_num);
		textiew_month_max_amount_sale_amount = (TextView) parent.findViewById(R.id.month_sale_amount_max_amount);
		month_sale_amount_max_num_nodata = (ImageView) parent.findViewById(R.id.month_sale_amount_max_num_nodata);
		month_sale_amount_max_amount_nodata = (ImageView) parent.findViewById(R.id.month_sale_amount_max_amount_nodata); 
		month_sale_amount_max_arrow = (ImageView) parent.findViewById(R.id.month_sale_amount_max_arrow);
		month_sale_amount_max_arrow.setOnClickListener(detail_OnClickListener);
		
		
		textiew_month_max_grossprofit_name = (TextView) parent.findViewById(R.id.month_grossprofit_max_name);
		textiew_month_max_grossprofit_num = (TextView) parent.findViewById(R.id.month_grossprofit_max_num);
		textiew_month_max_grossprofit_amount = (TextView) parent.findViewById(R.id.month_grossprofit_max_amount);
		month_grossprofit_max_num_nodata = (ImageView) parent.findViewById(R.id.month_grossprofit_max_num_nodata);
		month_grossprofit_max_amount_nodata = (ImageView) parent.findViewById(R.id.month_grossprofit_max_amount_nodata);
		month_grossprofit_max_arrow = (ImageView) parent.findViewById(R.id.month_grossprofit_max_arrow);
		month_grossprofit_max_arrow.setOnClickListener(detail_OnClickListener);
		
	}
	
	/**
	 * 连接处理
	 */
	private void connect() {
		// Builds the base request parameters from the host activity and this fragment's class
		// name, then passes them to the inherited invokeInf.
		invokeInf(NetworkUtil.getBaseParam(getActivity(), this.getClass().getName()));
	}
	
	/**
	 * 无数据的TextView格式相同的部分,在这里使用
	 * @param textiew
	 */
	private void setTextStyle(TextView textiew){
		// Replaces any coloured HTML text with the plain placeholder, at 12 sp, in the default
		// typeface and the list text colour.
		textiew.setText(nodata_string);
		textiew.setTextSize(12.0F);
		textiew.setTypeface(Typeface.DEFAULT);
		textiew.setTextColor(getResources().getColor(R.color.list_text_color));
	}
	
	@Override
	public void parseData(String retMsg) {
		
		try {
			// The response must hold a Currency object with Name, plus the five product objects
			// read below. Any missing key throws JSONException, which skips every later card while
			// the earlier cards keep their values.
			JSONObject jo = new JSONObject(retMsg);
			JSONObject currency = jo.getJSONObject("Currency");
			String currencyName = currency.getString("Name");
			// One shared highlight colour, used for every quantity and amount on all cards.
			String amountColor = TplusApplication.amountColor;
			// 获取商品名称、数量、金额
			JSONObject dayMaxSaleInv = jo.getJSONObject("MaxDaySalesInv");
			// The name is set whether or not its value is empty, so an empty Name leaves a blank
			// label with no no-data image.
			textiew_day_max_sale_name.setText(dayMaxSaleInv.getString("Name"));
			String day_max_sale_num_str = dayMaxSaleInv.getString("BaseQuantity");
			String day_max_sale_amount_str = dayMaxSaleInv.getString("TaxAmount");
			day_max_sale_id = dayMaxSaleInv.getString("ID");
			// A non-empty quantity hides the no-data image and shows the quantity with its base
			// unit in amountColor. An empty one shows the image and the placeholder.
			if (!TextUtils.isEmpty(day_max_sale_num_str)) {
				day_max_sale_num_nodata.setVisibility(View.GONE);
				textiew_day_max_sale_num.setText(StringUtil.toHtmlWithColor("", day_max_sale_num_str,dayMaxSaleInv.getString("BaseUnitName"),amountColor));
			} else {
				day_max_sale_num_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_day_max_sale_num);
			}
			// Must run after the quantity text is set, because it appends to the current text. For
			// example, BaseQuantity "12" and SubQuantity "3" give the formatted 12 with its unit,
			// followed by /3 with the sub unit. It also appends after the placeholder when the
			// base quantity is empty but SubQuantity is not.
			setSubQuantityInfo(amountColor, dayMaxSaleInv, textiew_day_max_sale_num);
			// The amount is paired with the currency name from the top-level Currency object.
			if(!TextUtils.isEmpty(day_max_sale_amount_str)){
				day_max_sale_amount_nodata.setVisibility(View.GONE);
				textiew_day_max_sale_amount.setText(StringUtil.toHtmlWithColor("", day_max_sale_amount_str,currencyName,amountColor));
			} else {
				day_max_sale_amount_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_day_max_sale_amount);
			}
			// The arrow is only ever made visible here, never hidden. With an empty ID, it keeps
			// whatever visibility it already had.
			if(!TextUtils.isEmpty(day_max_sale_id)){
				day_max_sale_arrow.setVisibility(View.VISIBLE);
			}
			
			
			// 金额的数据显示
			JSONObject dayMaxAmounrSaleInv = jo.getJSONObject("MaxDaySalesAmountInv");
			textiew_day_max_amount_sale_name.setText(dayMaxAmounrSaleInv.getString("Name"));
			String day_max_amount_sale_num_str = dayMaxAmounrSaleInv.getString("BaseQuantity");
			String day_max_amount_sale_amount_str = dayMaxAmounrSaleInv.getString("TaxAmount");
			day_sale_amount_max_id = dayMaxAmounrSaleInv.getString("ID");
			if (!TextUtils.isEmpty(day_max_amount_sale_num_str)) {
				day_sale_amount_max_nodata.setVisibility(View.GONE);
				textiew_day_max_amount_sale_num.setText(StringUtil.toHtmlWithColor("", day_max_amount_sale_num_str,dayMaxAmounrSaleInv.getString("BaseUnitName"),amountColor));
			} else {
				day_sale_amount_max_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_day_max_amount_sale_num);
			}
			setSubQuantityInfo(amountColor, dayMaxAmounrSaleInv, textiew_day_max_amount_sale_num);
			if(!TextUtils.isEmpty(day_max_amount_sale_amount_str)){
				day_sale_amount_max_amount_nodata.setVisibility(View.GONE);
				textiew_day_max_amount_sale_amount.setText(StringUtil.toHtmlWithColor("", day_max_amount_sale_amount_str,currencyName,amountColor));
			} else {
				day_sale_amount_max_amount_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_day_max_amount_sale_amount);
			}
			if(!TextUtils.isEmpty(day_sale_amount_max_id)){
				day_sale_amount_max_arrow.setVisibility(View.VISIBLE);
			}
			
			// 本月销量冠军数量
			JSONObject monthMaxSaleInv = jo.getJSONObject("MaxMonthSalesInv");
			textiew_month_max_sale_name.setText(monthMaxSaleInv.getString("Name"));
			String month_max_sale_num_str = monthMaxSaleInv.getString("BaseQuantity");
			String month_max_sale_amount_str = monthMaxSaleInv.getString("TaxAmount");
			month_sale_max_id = monthMaxSaleInv.getString("ID");
			if(!TextUtils.isEmpty(month_max_sale_num_str)){
				month_sale_max_num_nodata.setVisibility(View.GONE);
				textiew_month_max_sale_num.setText(StringUtil.toHtmlWithColor("", month_max_sale_num_str,monthMaxSaleInv.getString("BaseUnitName"),amountColor));
			} else {
				month_sale_max_num_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_month_max_sale_num);
			}
			setSubQuantityInfo(amountColor, monthMaxSaleInv, textiew_month_max_sale_num);
			if(!TextUtils.isEmpty(month_max_sale_amount_str)){
				month_sale_max_amount_nodata.setVisibility(View.GONE);
				textiew_month_max_sale_amount.setText(StringUtil.toHtmlWithColor("", month_max_sale_amount_str,currencyName,amountColor));
			} else {
				month_sale_max_amount_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_month_max_sale_amount);
			}
			if(!TextUtils.isEmpty(month_sale_max_id)){
				month_sale_max_arrow.setVisibility(View.VISIBLE);
			}
			
			// 本月金额销量
			JSONObject montAmountMaxSaleInv = jo.getJSONObject("MaxMonthSalesAmountInv");
			textiew_month_max_amount_sale_name.setText(montAmountMaxSaleInv.getString("Name"));
			String month_max_amount_sale_num_str = montAmountMaxSaleInv.getString("BaseQuantity");
			String month_max_amount_sale_amount_str = montAmountMaxSaleInv.getString("TaxAmount");
			month_sale_amount_max_id = montAmountMaxSaleInv.getString("ID");
			if (!TextUtils.isEmpty(month_max_amount_sale_num_str)) {
				month_sale_amount_max_num_nodata.setVisibility(View.GONE);
				textiew_month_max_amount_sale_num.setText(StringUtil.toHtmlWithColor("", month_max_amount_sale_num_str,montAmountMaxSaleInv.getString("BaseUnitName"),amountColor));
			} else {
				month_sale_amount_max_num_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_month_max_amount_sale_num);
			}
			setSubQuantityInfo(amountColor, montAmountMaxSaleInv, textiew_month_max_amount_sale_num);
			if(!TextUtils.isEmpty(month_max_amount_sale_amount_str)){
				month_sale_amount_max_amount_nodata.setVisibility(View.GONE);
				textiew_month_max_amount_sale_amount.setText(StringUtil.toHtmlWithColor("", month_max_amount_sale_amount_str,currencyName,amountColor));
			}else {
				month_sale_amount_max_amount_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_month_max_amount_sale_amount);
			}
			if(!TextUtils.isEmpty(month_sale_amount_max_id)){
				month_sale_amount_max_arrow.setVisibility(View.VISIBLE);
			}
			
			// 本月毛利冠军
			JSONObject monthGrossprofitMaxSaleInv = jo.getJSONObject("MaxMonthGrossProfitInv");
			textiew_month_max_grossprofit_name.setText(monthGrossprofitMaxSaleInv.getString("Name"));
			String month_max_grossprofit_num_str = monthGrossprofitMaxSaleInv.getString("BaseQuantity");
			String month_max_grossprofit_amount_str = monthGrossprofitMaxSaleInv.getString("GrossProfitAmount");
			month_grossprofit_max_id = monthGrossprofitMaxSaleInv.getString("ID");
			if(!TextUtils.isEmpty(month_max_grossprofit_num_str)){
				month_grossprofit_max_num_nodata.setVisibility(View.GONE);
				textiew_month_max_grossprofit_num.setText(StringUtil.toHtmlWithColor("", month_max_grossprofit_num_str,monthGrossprofitMaxSaleInv.getString("BaseUnitName"),amountColor));
			}else {
				month_grossprofit_max_num_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_month_max_grossprofit_num);
			}
			// Like the other cards, the optional sub-quantity is appended to the quantity text
			// here.
			setSubQuantityInfo(amountColor, monthGrossprofitMaxSaleInv, textiew_month_max_grossprofit_num);
			if (!TextUtils.isEmpty(month_max_grossprofit_amount_str)) {
				month_grossprofit_max_amount_nodata.setVisibility(View.GONE);
				textiew_month_max_grossprofit_amount.setText(StringUtil.toHtmlWithColor("", month_max_grossprofit_amount_str,currencyName,amountColor));
			}else {
				month_grossprofit_max_amount_nodata.setVisibility(View.VISIBLE);
				setTextStyle(textiew_month_max_grossprofit_amount);
			}
			// Its ID feeds the month_grossprofit_max_arrow case in the click listener.
			if(!TextUtils.isEmpty(month_grossprofit_max_id)){
				month_grossprofit_max_arrow.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// The error is only printed. Nothing on screen marks a parse failure, so cards after
			// the failing key keep their layout defaults.
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by all five cards despite its parameter names. SubQuantity is optional, but when it
	 * is present and non-empty, SubUnitName must also be present. Otherwise getString throws, and
	 * the JSONException goes to parseData's catch, which skips the remaining cards.
	 */
	private void setSubQuantityInfo(String amountColor, JSONObject dayMaxSaleInv, TextView textiew_day_max_sale_num)
			throws JSONException {
		if(dayMaxSaleInv.has("SubQuantity")){
			String maxSubNum = dayMaxSaleInv.getString("SubQuantity");
			// An empty SubQuantity appends nothing, so the base quantity text stays as it is.
			if(!TextUtils.isEmpty(maxSubNum)){
				textiew_day_max_sale_num.append(StringUtil.toHtmlWithColor("", "/"+maxSubNum,dayMaxSaleInv.getString("SubUnitName"),amountColor));
			}
		}
	}
}
