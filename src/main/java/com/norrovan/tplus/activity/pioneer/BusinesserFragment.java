/*
 * Shows six summary rows, each filled from one named object in a JSON reply: three rows from the
 * MaxDay keys and three from the MaxMonth keys. onCreateView inflates the layout, initComponent
 * looks up the views and attaches one shared click listener to the six arrow icons, then connect
 * passes base request parameters to the inherited invokeInf. parseData fills each row's name,
 * count and amount, swapping in a placeholder text and icon when a value is empty, and keeps each
 * row's ID in a field. The click listener later reads those IDs to build the Intent that opens
 * SuperListDetailsActivity.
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
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showWaiting and invokeInf come from BaseFragment, and parseData overrides a hook declared there.
 */
public class BusinesserFragment extends BaseFragment {

	/**
	 * The fields form six groups of the same shape, one per row: name, number and amount views,
	 * placeholder icons, the arrow that opens details, and the ID read from the reply. The
	 * back-funds groups (jrhk, byhk) have no number view and only one placeholder icon.
	 */
	private TextView textiew_day_max_day_orders_name;
	private TextView textiew_day_max_day_orders_num;
	private TextView textiew_day_max_day_orders_amount;
	private ImageView jrcd_max_text_nodata;
	private ImageView jrcd_max_amount_nodata;
	private ImageView jrcd_max_arrow;
	/**
	 * Written by parseData and read by the click listener. It stays null until a reply has been
	 * parsed, so a tap on this arrow before that sends a null ID extra.
	 */
	private String jrcd_max_id;
	
	private TextView textiew_day_max_day_sign_orders_name;
	private TextView textiew_day_max_day_sign_orders_num;
	private TextView textiew_day_max_day_sign_orders_amount;
	private ImageView jrqd_max_text_nodata;
	private ImageView jrqd_max_amount_nodata;
	private ImageView jrqd_max_arrow;
	private String jrqd_max_id;
	
	private TextView textiew_day_max_day_back_funds_name;
	private TextView textiew_day_max_day_back_funds_amount;
	private ImageView jrhk_max_text_nodata;
	private ImageView jrhk_max_arrow;
	private String jrhk_max_id;
	
	private TextView textiew_month_max_day_orders_name;
	private TextView textiew_month_max_day_orders_num;
	private TextView textiew_month_max_day_orders_amount;
	private ImageView bycd_max_text_nodata;
	private ImageView bycd_max_amount_nodata;
	private ImageView bycd_max_arrow;
	private String bycd_max_id;
	
	private TextView textiew_month_max_day_sign_orders_name;
	private TextView textiew_month_max_day_sign_orders_num;
	private TextView textiew_month_max_day_sign_orders_amount;
	private ImageView byqd_max_text_nodata;
	private ImageView byqd_max_amount_nodata;
	private ImageView byqd_max_arrow;
	private String byqd_max_id;
	
	private TextView textiew_month_max_day_back_funds_name;
	private TextView textiew_month_max_day_back_funds_amount;
	private ImageView byhk_max_text_nodata;
	private ImageView byhk_max_arrow;
	private String byhk_max_id;
		
	/**
	 * setTextStyle puts this text into any number or amount view whose value in the reply is
	 * empty.
	 */
	private String nodata_string="抱歉,暂无数据";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout's root attributes are not resolved against the container
		// and the view is not attached; the fragment framework attaches the returned view.
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.businesser,
				null);
		// Views are looked up before connect starts the request, so the fields that parseData
		// writes to are already set.
		initComponent(v);
		showWaiting = true;
		connect();
		return v;
	}

	private void initComponent(ViewGroup v) {
		// Each row's view ids share a prefix: the _two view holds the name and the _three view
		// holds the count, or the amount in back-funds rows.
		textiew_day_max_day_orders_name= (TextView) v.findViewById(R.id.jrcd_max_text_two);
		textiew_day_max_day_orders_num= (TextView) v.findViewById(R.id.jrcd_max_text_three);
		textiew_day_max_day_orders_amount= (TextView) v.findViewById(R.id.jrcd_max_amount_text);
		jrcd_max_text_nodata= (ImageView) v.findViewById(R.id.jrcd_max_text_nodata);
		jrcd_max_amount_nodata= (ImageView) v.findViewById(R.id.jrcd_max_amount_nodata);
		jrcd_max_arrow=(ImageView) v.findViewById(R.id.jrcd_max_arrow);
		// One listener object serves all six arrows; it tells them apart by view id in onClick.
		jrcd_max_arrow.setOnClickListener(detail_OnClickListener);
		
		textiew_day_max_day_sign_orders_name= (TextView) v.findViewById(R.id.jrqd_max_text_two);
		textiew_day_max_day_sign_orders_num= (TextView) v.findViewById(R.id.jrqd_max_text_three);	
		textiew_day_max_day_sign_orders_amount= (TextView) v.findViewById(R.id.jrqd_max_amount_text);
		jrqd_max_text_nodata= (ImageView) v.findViewById(R.id.jrqd_max_text_nodata);
		jrqd_max_amount_nodata= (ImageView) v.findViewById(R.id.jrqd_max_amount_nodata);
		jrqd_max_arrow=(ImageView) v.findViewById(R.id.jrqd_max_arrow);
		jrqd_max_arrow.setOnClickListener(detail_OnClickListener);
		
		// The back-funds row has no count, so its _three view shows the amount with a currency
		// unit instead of a count.
		textiew_day_max_day_back_funds_name= (TextView) v.findViewById(R.id.jrhk_max_text_two);
		textiew_day_max_day_back_funds_amount= (TextView) v.findViewById(R.id.jrhk_max_text_three);
		jrhk_max_text_nodata= (ImageView) v.findViewById(R.id.jrhk_max_text_nodata);
		jrhk_max_arrow=(ImageView) v.findViewById(R.id.jrhk_max_arrow);
		jrhk_max_arrow.setOnClickListener(detail_OnClickListener);
		
		textiew_month_max_day_orders_name= (TextView) v.findViewById(R.id.bycd_max_text_two);
		textiew_month_max_day_orders_num= (TextView) v.findViewById(R.id.bycd_max_text_three);
		textiew_month_max_day_orders_amount= (TextView) v.findViewById(R.id.bycd_max_amount_text);
		bycd_max_text_nodata= (ImageView) v.findViewById(R.id.bycd_max_text_nodata);
		bycd_max_amount_nodata= (ImageView) v.findViewById(R.id.bycd_max_amount_nodata);
		bycd_max_arrow=(ImageView) v.findViewById(R.id.bycd_max_arrow);
		bycd_max_arrow.setOnClickListener(detail_OnClickListener);
		
		textiew_month_max_day_sign_orders_name= (TextView) v.findViewById(R.id.byqd_max_text_two);
		textiew_month_max_day_sign_orders_num= (TextView) v.findViewById(R.id.byqd_max_text_three);	
		textiew_month_max_day_sign_orders_amount= (TextView) v.findViewById(R.id.byqd_max_amount_text);
		byqd_max_text_nodata= (ImageView) v.findViewById(R.id.byqd_max_text_nodata);
		byqd_max_amount_nodata= (ImageView) v.findViewById(R.id.byqd_max_amount_nodata);
		byqd_max_arrow=(ImageView) v.findViewById(R.id.byqd_max_arrow);
		byqd_max_arrow.setOnClickListener(detail_OnClickListener);
		
		textiew_month_max_day_back_funds_name= (TextView) v.findViewById(R.id.byhk_max_text_two);
		textiew_month_max_day_back_funds_amount= (TextView) v.findViewById(R.id.byhk_max_text_three);
		byhk_max_text_nodata= (ImageView) v.findViewById(R.id.byhk_max_text_nodata);
		byhk_max_arrow=(ImageView) v.findViewById(R.id.byhk_max_arrow);
		byhk_max_arrow.setOnClickListener(detail_OnClickListener);
	}
	
   private void connect() {
		// The class name is passed alongside the activity to NetworkUtil.getBaseParam, so the
		// parameters depend on which fragment makes the call.
		invokeInf(NetworkUtil.getBaseParam(getActivity(), this.getClass().getName()));
   }
   
	/**
	 * Replaces a value view's contents with the placeholder text and resets size (12 in sp, as
	 * TextView.setTextSize(float) uses), typeface and colour. This keeps the placeholder from
	 * inheriting styling that was set on the view.
	 */
	private void setTextStyle(TextView textview){
		textview.setText(this.nodata_string);
		textview.setTextSize(12);
		textview.setTypeface(Typeface.DEFAULT);
		textview.setTextColor(this.getResources().getColor(R.color.list_text_color));			
	}
   /**
    * Each row follows the same steps: read Name, Number (not in back-funds rows), TaxAmount and
    * ID, then pick between formatted text and the placeholder. Every key is read with
    * getJSONObject or getString, which throw JSONException when a key is missing.
    */
   @Override
   public void parseData(String retMsg) {
		try {
			JSONObject json = new JSONObject(retMsg);
			// The currency name is read once and passed with all six amounts. If Currency or its
			// Name is missing, parsing stops before any row changes.
			JSONObject currency = json.getJSONObject("Currency");
			String currencyName = currency.getString("Name");
			// The colour is read once from the application class and passed with every number and
			// amount, so all rows use the same colour.
			String amountColor = TplusApplication.amountColor;
			JSONObject maxDayOrders = json.getJSONObject("MaxDayOrders");
			textiew_day_max_day_orders_name.setText(maxDayOrders.getString("Name"));
			String day_max_day_orders_num_str = maxDayOrders.getString("Number");
			String day_max_day_orders_amount_str = maxDayOrders.getString("TaxAmount");
			// The ID is stored before the visibility checks, so the click listener always sees the
			// value from the latest reply that got this far.
			jrcd_max_id=maxDayOrders.getString("ID");
			// For example, Number "5" hides the placeholder icon and formats "5" with the fixed
			// unit string. Number "" shows the icon and puts the placeholder text in the view.
			if (!TextUtils.isEmpty(day_max_day_orders_num_str)) {
				jrcd_max_text_nodata.setVisibility(View.GONE);
				textiew_day_max_day_orders_num.setText(StringUtil
						.toHtmlWithColor("", day_max_day_orders_num_str,
								"单", amountColor));
			} else {
				jrcd_max_text_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_day_max_day_orders_num);	
			}

			// The amount is checked separately from the count, so one of them can show the
			// placeholder while the other shows a value.
			if (!TextUtils.isEmpty(day_max_day_orders_amount_str)) {
				jrcd_max_amount_nodata.setVisibility(View.GONE);
				textiew_day_max_day_orders_amount.setText(StringUtil
						.toHtmlWithColor("", day_max_day_orders_amount_str,
								currencyName, amountColor));
			} else {
				jrcd_max_amount_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(this.textiew_day_max_day_orders_amount);	
			}

			// The arrow is only ever made visible here, never hidden. With an empty ID it keeps
			// whatever visibility it already had.
			if (!TextUtils.isEmpty(jrcd_max_id)) {
				jrcd_max_arrow.setVisibility(View.VISIBLE);
			}
			
			// Same steps as above, applied to the MaxDaySignOrders object and the jrqd views.
			JSONObject maxDaySignOrders = json.getJSONObject("MaxDaySignOrders");
			textiew_day_max_day_sign_orders_name.setText(maxDaySignOrders.getString("Name"));
			String day_max_day_sign_orders_num_str = maxDaySignOrders.getString("Number");
			String day_max_day_sign_orders_amount_str = maxDaySignOrders.getString("TaxAmount");
			jrqd_max_id=maxDaySignOrders.getString("ID");
			if (!TextUtils.isEmpty(day_max_day_sign_orders_num_str)) {
				jrqd_max_text_nodata.setVisibility(View.GONE);
				textiew_day_max_day_sign_orders_num.setText(StringUtil
						.toHtmlWithColor("", day_max_day_sign_orders_num_str,
								"单", amountColor));
			} else {
				jrqd_max_text_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_day_max_day_sign_orders_num);	
			}

			if (!TextUtils.isEmpty(day_max_day_sign_orders_amount_str)) {
				jrqd_max_amount_nodata.setVisibility(View.GONE);
				textiew_day_max_day_sign_orders_amount.setText(StringUtil
						.toHtmlWithColor("", day_max_day_sign_orders_amount_str,
								currencyName, amountColor));
			} else {
				jrqd_max_amount_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_day_max_day_sign_orders_amount);	
			}
			if (!TextUtils.isEmpty(jrqd_max_id)) {
				jrqd_max_arrow.setVisibility(View.VISIBLE);
		
			}
			
			// Back-funds rows carry only TaxAmount, so they have a single placeholder icon.
			JSONObject maxDayBackFunds = json.getJSONObject("MaxDayBackFunds");
			textiew_day_max_day_back_funds_name.setText(maxDayBackFunds.getString("Name"));
			String day_max_day_back_funds_amount_str = maxDayBackFunds.getString("TaxAmount");
			jrhk_max_id=maxDayBackFunds.getString("ID");
			if (!TextUtils.isEmpty(day_max_day_back_funds_amount_str)) {
				jrhk_max_text_nodata.setVisibility(View.GONE);
				textiew_day_max_day_back_funds_amount.setText(StringUtil
						.toHtmlWithColor("", day_max_day_back_funds_amount_str,
								currencyName, amountColor));
			} else {
				jrhk_max_text_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_day_max_day_back_funds_amount);	
			}
			if (!TextUtils.isEmpty(jrhk_max_id)) {
				jrhk_max_arrow.setVisibility(View.VISIBLE);			
			}
			// The three month rows repeat the day steps on the MaxMonth objects, writing to the
			// bycd, byqd and byhk fields.
			JSONObject maxMonthOrders = json.getJSONObject("MaxMonthOrders");
			textiew_month_max_day_orders_name.setText(maxMonthOrders.getString("Name"));
			String month_max_day_orders_num_str = maxMonthOrders.getString("Number");
			String month_max_day_orders_amount_str = maxMonthOrders.getString("TaxAmount");
			bycd_max_id=maxMonthOrders.getString("ID");
			if (!TextUtils.isEmpty(month_max_day_orders_num_str)) {
				bycd_max_text_nodata.setVisibility(View.GONE);
				textiew_month_max_day_orders_num.setText(StringUtil
						.toHtmlWithColor("", month_max_day_orders_num_str,
								"单", amountColor));
			} else {
				bycd_max_text_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_month_max_day_orders_num);	
			}

			if (!TextUtils.isEmpty(month_max_day_orders_amount_str)) {
				bycd_max_amount_nodata.setVisibility(View.GONE);
				textiew_month_max_day_orders_amount.setText(StringUtil
						.toHtmlWithColor("", month_max_day_orders_amount_str,
								currencyName, amountColor));
			} else {
				bycd_max_amount_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(this.textiew_month_max_day_orders_amount);	
			}

			if (!TextUtils.isEmpty(bycd_max_id)) {
				bycd_max_arrow.setVisibility(View.VISIBLE);
			}
			
			JSONObject maxMonthSignOrders = json.getJSONObject("MaxMonthSignOrders");
			textiew_month_max_day_sign_orders_name.setText(maxMonthSignOrders.getString("Name"));
			String month_max_day_sign_orders_num_str = maxMonthSignOrders.getString("Number");
			String month_max_day_sign_orders_amount_str = maxMonthSignOrders.getString("TaxAmount");
			byqd_max_id=maxMonthSignOrders.getString("ID");
			if (!TextUtils.isEmpty(month_max_day_sign_orders_num_str)) {
				byqd_max_text_nodata.setVisibility(View.GONE);
				textiew_month_max_day_sign_orders_num.setText(StringUtil
						.toHtmlWithColor("", month_max_day_sign_orders_num_str,
								"单", amountColor));
			} else {
				byqd_max_text_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_month_max_day_sign_orders_num);	
			}

			if (!TextUtils.isEmpty(month_max_day_sign_orders_amount_str)) {
				byqd_max_amount_nodata.setVisibility(View.GONE);
				textiew_month_max_day_sign_orders_amount.setText(StringUtil
						.toHtmlWithColor("", month_max_day_sign_orders_amount_str,
								currencyName, amountColor));
			} else {
				byqd_max_amount_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_month_max_day_sign_orders_amount);	
			}

			if (!TextUtils.isEmpty(byqd_max_id)) {
				byqd_max_arrow.setVisibility(View.VISIBLE);			
			}
			
			// If an earlier row threw, this last row is never reached and keeps its previous
			// contents.
			JSONObject maxMonthBackFunds = json.getJSONObject("MaxMonthBackFunds");
			textiew_month_max_day_back_funds_name.setText(maxMonthBackFunds.getString("Name"));
			String month_max_day_back_funds_amount_str = maxMonthBackFunds.getString("TaxAmount");
			byhk_max_id=maxMonthBackFunds.getString("ID");
			if (!TextUtils.isEmpty(month_max_day_back_funds_amount_str)) {
				byhk_max_text_nodata.setVisibility(View.GONE);
				textiew_month_max_day_back_funds_amount.setText(StringUtil
						.toHtmlWithColor("", month_max_day_back_funds_amount_str,
								currencyName, amountColor));
			} else {
				byhk_max_text_nodata.setVisibility(View.VISIBLE);
				this.setTextStyle(textiew_month_max_day_back_funds_amount);	
			}
			if (!TextUtils.isEmpty(byhk_max_id)) {
				byhk_max_arrow.setVisibility(View.VISIBLE);
			}
			
			
		} catch (JSONException e) {
			// A parse failure is only logged. Rows filled before the failing key stay updated,
			// later rows keep their earlier contents, and no message is shown.
			e.printStackTrace();
		}
	}
	
	/**
	 * Created as an instance field, so it already exists when initComponent attaches it in
	 * onCreateView.
	 */
	View.OnClickListener detail_OnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// In this class the listener is attached only to the six arrows, so each click matches
			// one of the cases below before startActivity runs.
			int arrow_id  = v.getId();
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), SuperListDetailsActivity.class);
			switch(arrow_id){
			case R.id.jrcd_max_arrow:
				intent1.putExtra("ActivityMsg", "MaxOrderList");
				intent1.putExtra("ID",jrcd_max_id);
				// Day rows send DateRange 0 and month rows send 2; the ID comes from the field
				// that the last parse stored for this row.
				intent1.putExtra("DateRange", 0);
				intent1.putExtra("DetailClazz", "com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
				intent1.putExtra("ParamNum", 2);
				intent1.putExtra("DetailActivityMsg", "GetSaleDetails");
				// The header title depends on the getIsSAAccount flag of the logged-in user's
				// sale-delivery field rights. The same choice is made for the month orders row.
				if (LoginService.getBusinessPrivObj()
						.getSaleDeliveryFieldAuth().getIsSAAccount()) {
					intent1.putExtra("HeaderTitle", "销货单统计");
				}else{
					intent1.putExtra("HeaderTitle", "销售发票统计");
				}
				break;
			case R.id.jrqd_max_arrow:
				intent1.putExtra("ActivityMsg", "MaxSignOrderList");
				intent1.putExtra("ID",jrqd_max_id);
				intent1.putExtra("DateRange", 0);
				intent1.putExtra("DetailClazz", "com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
				// The sign-orders rows send ParamNum 1 and a fixed DetailHeaderTitle. The orders
				// rows send ParamNum 2 and a HeaderTitle.
				intent1.putExtra("ParamNum", 1);
				intent1.putExtra("DetailActivityMsg", "GetSaleDetails");
				intent1.putExtra("DetailHeaderTitle", "销售订单明细");
				break;
			case R.id.jrhk_max_arrow:
				// Back-funds rows send only ActivityMsg, ID and DateRange, with no detail class or
				// title extras.
				intent1.putExtra("ActivityMsg", "MaxBackFundsList");
				intent1.putExtra("ID",jrhk_max_id);
				intent1.putExtra("DateRange", 0);
				break;
			case R.id.bycd_max_arrow:
				intent1.putExtra("ActivityMsg", "MaxOrderList");
				intent1.putExtra("ID",bycd_max_id);
				intent1.putExtra("DateRange", 2);
				intent1.putExtra("DetailClazz", "com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
				intent1.putExtra("ParamNum", 2);
				intent1.putExtra("DetailActivityMsg", "GetSaleDetails");
				
				if (LoginService.getBusinessPrivObj()
						.getSaleDeliveryFieldAuth().getIsSAAccount()) {
					intent1.putExtra("HeaderTitle", "销货单统计");
				}else{
					intent1.putExtra("HeaderTitle", "销售发票统计");
				}
				break;
			case R.id.byqd_max_arrow:
				intent1.putExtra("ActivityMsg", "MaxSignOrderList");
				intent1.putExtra("ID",byqd_max_id);
				intent1.putExtra("DateRange", 2);
				intent1.putExtra("DetailClazz", "com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");
				intent1.putExtra("ParamNum", 1);
				intent1.putExtra("DetailActivityMsg", "GetSaleDetails");
				intent1.putExtra("DetailHeaderTitle", "销售订单明细");
				break;
			case R.id.byhk_max_arrow:
				intent1.putExtra("ActivityMsg", "MaxBackFundsList");
				intent1.putExtra("ID",byhk_max_id);
				intent1.putExtra("DateRange", 2);
				break;
			}
			// The target class was already set before the switch, so every case opens
			// SuperListDetailsActivity and differs only in its extras.
			startActivity(intent1);
		}
	
	};
	
}
