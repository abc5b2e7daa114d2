/*
 * Builds the filter screen for a sales achievement and gross profit report. The user picks a
 * grouping (by time, clerk, goods category, goods or customer) with five image buttons, a sort
 * column and direction with spinners, a date range, and optional category, goods, customer and
 * clerk filters. Filter pickers are started for a result from onTextLinkClick and tvdateRange.
 * onActivityResult stores what they return in the m-prefixed fields and on the link labels.
 * getParam then reads those fields, the spinners and the date text views into an
 * AchieveAndGrossProfitInParam, which the view-result button hands to AchieveDetailActivity. The
 * chosen grouping is saved in Preferences under ACHIEVE_BYTYPE and restored by the next
 * initComponents.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import norrovan.tplus.view.component.textview.LinkTextClickListener;
import norrovan.tplus.view.component.textview.LinkTextView;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.base.BaseFilterDateRnageActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import android.widget.ArrayAdapter;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.commonfunctions.JumpActivityParam;
import com.norrovan.tplus.entity.commonfunctions.PersonInfoList;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.inparam.AchieveAndGrossProfitInParam;
import com.norrovan.tplus.entity.order.OrderFields;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.tracer.impl.AchieveViewFunctionClicked;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.constant.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AchieveViewActivity extends BaseActivity implements LinkTextClickListener{
	
	/**
	 * Placeholder labels ("all goods", "all customers", "all clerks", "all categories") shown on
	 * the link views when no filter of that kind is chosen; clearing and empty picker results put
	 * them back.
	 */
	protected static final String ALL_GOODS_CH = "所有商品";
	protected static final String ALL_CUSTOMER_CH = "所有客户";
	protected static final String ALL_CLERK_CH = "所有业务员";
	protected static final String ALL_CATEGORY_CH = "所有分类";
	/**
	 * Preferences key under which byType is stored as a decimal string; initComponents parses it
	 * back, and an empty value means the default time grouping.
	 */
	static String ACHIEVE_BYTYPE = "Achieve_byType";
	
	protected Spinner spType;
	protected Spinner spOrderBy;
	protected Spinner spOrder;
	protected Spinner spDateSelect;
	
	protected TextView tvDateStart;
	protected TextView tvDateEnd;
	private ImageView   byTime;
	private ImageView   byClerk;
	private ImageView   byCategory;
	private ImageView   byGood;
	private ImageView   byCustomer;
	/**
	 * Selected grouping, 0 to 4, in the same order as mStrType and the five image buttons;
	 * getParam uses it both to index mStrType and as the query table.
	 */
	private int byType=0;
	protected TextView tvdateRange;
	protected LinkTextView ltvCategory;
	protected LinkTextView ltvGoods;
	protected LinkTextView ltvCustomer;
	protected LinkTextView ltvClerks;
	
	protected Button btnClear;
	protected Button btnViewResult;
	/**
	 * Grouping labels (by time, by clerk, by category, by goods, by customer); getParam picks the
	 * label through byType, not through spType's selection, to name the tracer event.
	 */
	public final String[] mStrType = {
			"按时间看",
			"按业务员看",
			"按商品分类",
			"按商品看", 
			"按客户看"
	};
	
	/**
	 * Sort columns (amount with tax, gross profit, gross margin, amount, quantity); getParam sends
	 * the spinner position rather than the text, so reordering this array changes the meaning of a
	 * request.
	 */
	public final String[] mStrOrderBy = {
			"含税金额",
			"毛利",
			"毛利率",
			"金额",
			"数量"
			
	};
	
	/**
	 * Sort directions (descending, none, ascending), also sent as a position; position 0 is what
	 * the clear button restores.
	 */
	public final String[] mStrOrder = {
			"降序",
			"不排序",
			"升序"
	};
	
	/**
	 * Preset ranges whose indexes are the cases of updateDateRange, e.g. 4 is this month; the same
	 * list is sent to the range picker, so the index it returns must follow this order.
	 */
	public final String[] mStrDateSelect = {
			"今天","昨天",
			"本周","上周",
			"本月","上月",
			"本季","本年"
	};
	
	/**
	 * Filter selections filled by onActivityResult and read by getParam; null means no filter of
	 * that kind, and the clear button resets all of them to null.
	 */
	protected ArrayList<BaseLevelData> mListCategory = null;
	protected InventoryForReceipt mGoods = null;
	protected String mCustomerId=null;
	/**
	 * Kept only for the customer link label; getParam sends just mCustomerId.
	 */
	protected String mCustomerName=null;
	protected ArrayList<BasicArchivesEntity> mListClerkIds=null;
	private List<ImageView> typeBtns = new ArrayList<ImageView>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("销售业绩毛利表");
		setHeaderLeft(true);
	}

	/**
	 * Loads the layout and looks up every view, then calls initComponents, which needs all these
	 * references set before it attaches adapters and listeners.
	 */
	@Override
	public void init() {
		setContentView(R.layout.achieve_gross_profit);
		ViewUtils.inject(this);
		spType            = (Spinner) findViewById(R.id.sptype);
		
		spOrderBy         = (Spinner) findViewById(R.id.sporderby);
		spOrder           = (Spinner) findViewById(R.id.sporder);
		spDateSelect      = (Spinner) findViewById(R.id.spdateselect);
		tvDateStart       = (TextView) findViewById(R.id.tvdatestart);
		tvDateEnd         = (TextView) findViewById(R.id.tvdateend);
		tvdateRange		  = (TextView) findViewById(R.id.tvdateRange);
		ltvCategory       = (LinkTextView) findViewById(R.id.ltvcategory);
		ltvGoods          = (LinkTextView) findViewById(R.id.ltvgoods);
		ltvCustomer       = (LinkTextView) findViewById(R.id.ltvcustomer);
		ltvClerks         = (LinkTextView) findViewById(R.id.ltvclerks);
		btnClear          = (Button) findViewById(R.id.btnclear);
		btnViewResult     = (Button) findViewById(R.id.btnviewresult);
		byTime            = (ImageView) findViewById(R.id.byTime);
		byClerk           = (ImageView) findViewById(R.id.byClerk);
		byCategory        = (ImageView) findViewById(R.id.byCategory);
		byGood        = (ImageView) findViewById(R.id.byGood);
		byCustomer        = (ImageView) findViewById(R.id.byCustomer);
		
		typeBtns.add(byTime);
		typeBtns.add(byClerk);
		typeBtns.add(byCategory);
		typeBtns.add(byGood);
		typeBtns.add(byCustomer);
		
		initComponents();
	}
	
	
	/**
	 * Gives each spinner the same item and drop-down layouts, wires the date and button listeners,
	 * puts the "all" placeholder on each link view, restores the saved grouping and ends by
	 * showing this month's range.
	 */
	@SuppressLint("NewApi")
	protected void initComponents(){
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mStrType);
		adapterType.setDropDownViewResource(R.layout.common_list_filter_item);	
		// Build.VERSION.SDK is the API level as a string; from API 19 the popup background
		// resource is applied to each spinner, and below it the platform default is kept.
		int sysVersion = Integer.parseInt(Build.VERSION.SDK);
		if(sysVersion >= 19)
		{
			spType.setPopupBackgroundResource(R.drawable.popover_background);
		}
		spType.setAdapter(adapterType);
		
		ArrayAdapter<String> adapterOrderBy = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mStrOrderBy);
		adapterOrderBy.setDropDownViewResource(R.layout.common_list_filter_item);
		if(sysVersion >= 19)
		{
			spOrderBy.setPopupBackgroundResource(R.drawable.popover_background);
		}
		spOrderBy.setAdapter(adapterOrderBy);
		
		ArrayAdapter<String> adapterOrder = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mStrOrder);
		adapterOrder.setDropDownViewResource(R.layout.common_list_filter_item);
		if(sysVersion >= 19)
		{
			spOrder.setPopupBackgroundResource(R.drawable.popover_background);
		}
		spOrder.setAdapter(adapterOrder);
	
		
		ArrayAdapter<String> adapterDateSelect = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mStrDateSelect);
		adapterDateSelect.setDropDownViewResource(R.layout.common_list_filter_item);
		if(sysVersion >= 19)
		{
			spDateSelect.setPopupBackgroundResource(R.drawable.popover_background);
		}
		spDateSelect.setAdapter(adapterDateSelect);
		spDateSelect.setOnItemSelectedListener(spDateSelectListener);
		// Selecting position 4 fires spDateSelectListener, which also maps to this month; the
		// spinner is then hidden, so ranges are chosen through tvdateRange instead.
		spDateSelect.setSelection(4);//初始化选择本月
		
		spDateSelect.setVisibility(View.GONE);
		
		// Today's date fills the two fields only until updateDateRange(4) at the end of this
		// method replaces it with the month's first and last day.
		String str = DateTime.getCurrentDate();
		tvDateStart.setText(str);
		tvDateEnd.setText(str);
		tvDateStart.setOnClickListener(mDateSelectListener);
		tvDateEnd.setOnClickListener(mDateSelectListener);
		
		tvdateRange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AchieveViewActivity.this, BaseFilterDateRnageActivity.class);
				ArrayList<String> items = new ArrayList<String>();
				items.addAll(Arrays.asList(mStrDateSelect));
				// Sends the eight preset labels as an ArrayList so the picker can show them in
				// mStrDateSelect order.
				intent.putExtra("Items", items);
				// The picker returns "value", an index into the Items list, which is handled by
				// updateDateRange in onActivityResult.
				startActivityForResult(intent, Constants.REQUEST_CODE_DATERANGE);
			}
		});
		
		ltvCategory.setLinkText(ALL_CATEGORY_CH, this,null);
		ltvGoods.setLinkText(ALL_GOODS_CH, this,null);
		ltvCustomer.setLinkText(ALL_CUSTOMER_CH, this,null);
		ltvClerks.setLinkText(ALL_CLERK_CH, this,null);
		
		btnClear.setOnClickListener(mBtnListener);
		btnViewResult.setOnClickListener(mBtnListener);
		
		byTime.setOnClickListener(mBtnTypeListener);
		byClerk.setOnClickListener(mBtnTypeListener);
		byCategory.setOnClickListener(mBtnTypeListener);
		byGood.setOnClickListener(mBtnTypeListener);
		byCustomer.setOnClickListener(mBtnTypeListener);
		
		// With no stored grouping, byType keeps its default 0 and only the time button is marked;
		// otherwise the stored value is parsed and initByType marks the matching button.
		if(StringUtil.isEmpty(Preferences.getStrData(ACHIEVE_BYTYPE))){
			byTime.setImageResource(R.drawable.achieve_time_selected);
		}else{
			byType=Integer.parseInt(Preferences.getStrData(ACHIEVE_BYTYPE));
			initByType();
		}
		updateDateRange(4);
	}
	
	//切换时间范围listerner
	protected AdapterView.OnItemSelectedListener spDateSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int pos,long id) {
			updateDateRange(pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};
	
	protected View.OnClickListener mDateSelectListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shared by both date fields, so the clicked view decides which field gets the result;
			// the picker opens on the date that field currently shows.
			final TextView tv = (TextView) v;
			Calendar calendar = DateTime.getDateFromText(tv.getText().toString());  
			DatePickerDialog dpg = new DatePickerDialog(AchieveViewActivity.this, 
					new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							// DatePicker months are 0-based, so adding 1 gives the calendar month
							// in the yyyy-MM-dd form used elsewhere; any manual pick relabels the
							// range as custom ("自定义").
							tv.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
							tvdateRange.setText("自定义");
						}
					}, 
					calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH), 
					calendar.get(Calendar.DAY_OF_MONTH));
			dpg.show();
		}
	};
	
	protected View.OnClickListener mBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnclear:
				// Clearing resets the spinners and every filter field along with its placeholder
				// label; updateDateRange(4) then writes this month's range and label, overwriting
				// the "本月" text and current-date values set just before it.
				spType.setSelection(0);
				spOrder.setSelection(0);
				spOrderBy.setSelection(0);
				spDateSelect.setSelection(0);
				tvdateRange.setText("本月");
				String date = DateTime.getCurrentDate();
				tvDateStart.setText(date);
				tvDateEnd.setText(date);
				updateDateRange(4);
				mListCategory=null;
				ltvCategory.setLinkText(ALL_CATEGORY_CH, AchieveViewActivity.this,null);
				mGoods=null;
				ltvGoods.setLinkText(ALL_GOODS_CH, AchieveViewActivity.this,null);
				mCustomerId=null;
				mCustomerName=null;
				ltvCustomer.setLinkText(ALL_CUSTOMER_CH, AchieveViewActivity.this,null);
				mListClerkIds=null;
				ltvClerks.setLinkText(ALL_CLERK_CH, AchieveViewActivity.this,null);
				break;
			case R.id.btnviewresult:
				// The whole filter set travels as one Serializable extra under the key
				// "AchieveAndGrossProfitInParam", built fresh by getParam on each click.
				Intent intent = new Intent(AchieveViewActivity.this, AchieveDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("AchieveAndGrossProfitInParam",getParam());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	protected View.OnClickListener mBtnTypeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// All five checks run on every click: the clicked button gets its selected icon and
			// sets byType, and every other button gets its plain icon, so exactly one is marked.
			// The result is stored right away, so the grouping survives restarts even if no report
			// is viewed.
			if(byTime.getId()==view.getId()){
				byType=0;
				byTime.setImageResource(R.drawable.achieve_time_selected);
			}else{
				byTime.setImageResource(R.drawable.achieve_time);
			}
			if(byClerk.getId()==view.getId()){
				byType=1;
				byClerk.setImageResource(R.drawable.achieve_salesman_selected);
			}else{
				byClerk.setImageResource(R.drawable.achieve_salesman);
			}
			if(byCategory.getId()==view.getId()){
				byType=2;
				byCategory.setImageResource(R.drawable.achieve_category_selected);
			}else{
				byCategory.setImageResource(R.drawable.achieve_category);
			}
			if(byGood.getId()==view.getId()){
				byType=3;
				byGood.setImageResource(R.drawable.achieve_commodity_selected);
			}else{
				byGood.setImageResource(R.drawable.achieve_commodity);
			}
			if(byCustomer.getId()==view.getId()){
				byType=4;
				byCustomer.setImageResource(R.drawable.achieve_custom_selected);
			}else{
				byCustomer.setImageResource(R.drawable.achieve_custom);
			}
			Preferences.setStrData(ACHIEVE_BYTYPE, String.valueOf(byType));
		}
	};
	
	//超链接点击之后响应事件
	@Override
	public void onTextLinkClick(View textView, Intent intent) {
		HashMap<String, Object> paramsMap;
		Intent person_intent;		
		JumpActivityParam person_param = null;
		// onActivityResult dispatches on the same request codes. The incoming intent is ignored
		// and replaced.
		switch(textView.getId())
		{
		case R.id.ltvcategory:
			// Passes the current selection, which may be null, to the category picker.
			intent = new Intent(this,CategorySelectActivity.class);
			intent.putExtra("ListCategory", mListCategory);
			startActivityForResult(intent, Constants.REQUEST_CODE_CATEGORY);
			break;
		case R.id.ltvgoods:
			paramsMap = new HashMap<String,Object>();
	    	// The goods picker receives this class name as call_back, plus empty customer and
	    	// receipt ids.
	    	paramsMap.put("call_back", getClass().getName());
	    	paramsMap.put(OrderFields.CustomerID, "");  
	    	paramsMap.put(CommonReceiptFields.ID, "");
	    	intent = new Intent();
	    	intent.setClass(this, GoodsFragementActivity.class);
	    	intent.putExtra("ParamsMap", paramsMap);
	    	startActivityForResult(intent, Constants.REQUEST_CODE_GOODS);
			break;
		case R.id.ltvcustomer:		
			//跳转
			paramsMap = new HashMap<String,Object>();
			paramsMap.put("call_back", AchieveViewActivity.class.getName());
			intent = new Intent(this, AccountFragementActivity.class);
			intent.putExtra("ParamsMap", paramsMap);
			startActivityForResult(intent, Constants.REQUEST_CODE_CUSTOMER);
			break;
		case R.id.ltvclerks:
			// The clerk picker is set up through a JumpActivityParam carrying the method name
			// "GetPersonInfo", paging, the PersonInfoList detail class with details name
			// "ClerkList", the IsDisabled and IsClerk flags, and the current mListClerkIds.
			person_intent = new Intent();
			person_intent.setClass(this, ClerksSelectActivity.class);
			person_param = new JumpActivityParam();
			person_param.setMethodName("GetPersonInfo");
			person_param.setIsPaging(true);
			person_param.setDetailListClass(PersonInfoList.class);
			person_param.setDetailsName("ClerkList");
			person_param.getParamMap().put("IsDisabled", true);
			person_param.getParamMap().put("IsClerk", true);
			person_param.getParamMap().put("mListClerkIds", mListClerkIds);
			person_intent.putExtra("basic_archives", person_param);
			startActivityForResult(person_intent, Constants.REQUEST_CODE_CLERKS);
			break;
		}
	}
	
	/**
	 * Writes the preset range with index pos into the start and end fields as yyyy-MM-dd and puts
	 * its label in tvdateRange. Each case starts from the current time, and pos must be 0 to 7
	 * because it also indexes mStrDateSelect.
	 */
	private void updateDateRange(int pos){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(System.currentTimeMillis());
		String startTime,endTime;
		switch(pos)
		{
		
		case 0://今天
			endTime   = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			startTime = endTime;
			break;
		case 1://昨天
			ca.add(Calendar.DAY_OF_MONTH, -1);
			startTime = endTime = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			break;
		case 2://本周
			// This moves forward to the Sunday that ends the current Monday-to-Sunday week, or stays
			// on today when today is Sunday. From a Wednesday, the end is the coming Sunday and
			// minus 6 gives this week's Monday as the start.
			ca.add(Calendar.DAY_OF_MONTH, (8 - ca.get(Calendar.DAY_OF_WEEK)) % 7);
			endTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			ca.add(Calendar.DAY_OF_MONTH, -6);
			startTime = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			break;
		case 3://上周
		{
			// Converts DAY_OF_WEEK (Sunday 1 to Saturday 7) into days back to the last Sunday,
			// counting Sunday as 7. From a Wednesday (4) the step is 3 back to the Sunday that
			// ends last week, and 6 more days reach its Monday; on a Sunday it goes back 7 days to
			// the Sunday before.
			int week = ca.get(Calendar.DAY_OF_WEEK) - 1;
			if(week == 0)
				week = 7;
			ca.add(Calendar.DAY_OF_MONTH, -week);
			endTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			ca.add(Calendar.DAY_OF_MONTH, -6);
			startTime = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			break;
		}
		case 4://本月
			// The start is always day 1. For the end, the calendar moves one month on, then to day
			// 1, then back one day: from January 31, adding a month clamps to February's last day,
			// day 1 gives February 1, and minus one day gives January 31.
			startTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, 1);
			ca.add(Calendar.MONTH, 1);
			ca.set(Calendar.DAY_OF_MONTH, 1);
			ca.add(Calendar.DAY_OF_MONTH, -1);
			endTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			break;
		case 5://上月
			// Moving to day 1 before going back a month keeps the calendar in the previous month;
			// getActualMaximum then gives that month's length, so a March run in a leap year gives
			// February 1 to 29.
			ca.set(Calendar.DAY_OF_MONTH, 1);
			ca.add(Calendar.MONTH, -1);
			startTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, 1);
			endTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
			break;
		case 6://本季
		{
			// season holds the 1-based first month of the quarter; from May (MONTH 4) it is 4, so
			// the start is April 1.
			int month = ca.get(Calendar.MONTH);
			int season;
			if(month < 3)
			{
				season = 1;
			}
			else if(month < 6)
			{
				season = 4;
			}
			else if(month < 9)
			{
				season = 7;
			}
			else
			{
				season = 10;
			}
			startTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), season, 1);
			// Read as a 0-based MONTH, season + 1 is the quarter's last month. From May the
			// calendar goes to June 1, then July 1, then back one day to June 30, and season + 2
			// prints that month as 6.
			ca.set(Calendar.MONTH, season + 1);
			ca.set(Calendar.DAY_OF_MONTH, 1);
			ca.add(Calendar.MONTH, 1);
			ca.add(Calendar.DAY_OF_MONTH, -1);
			endTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), season + 2, ca.get(Calendar.DAY_OF_MONTH));
			break;
		}
		case 7://本年
			// To end at December 31, the calendar goes to February 1, one year ahead, then back
			// one day to January 31 of the next year; that day number 31 is printed with the year
			// minus one and month 12.
			startTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), 1, 1);
			ca.set(Calendar.MONTH, 1);
			ca.set(Calendar.DAY_OF_MONTH, 1);
			ca.add(Calendar.YEAR, 1);
			ca.add(Calendar.DAY_OF_MONTH, -1);
			endTime  = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR) - 1, 12, ca.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			startTime = endTime = String.format("%04d-%02d-%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
			break;
		}
		tvDateStart.setText(startTime);
		tvDateEnd.setText(endTime);
		tvdateRange.setText(mStrDateSelect[pos]);
	}
	
	/**
	 * Only marks the stored grouping's button as selected and leaves the other icons as the layout
	 * set them; values outside 0 to 4 mark none.
	 */
	private void initByType(){
		switch(byType){
		case 0:
			byTime.setImageResource(R.drawable.achieve_time_selected);
			break;
		case 1:
			byClerk.setImageResource(R.drawable.achieve_salesman_selected);
			break;
		case 2:
			byCategory.setImageResource(R.drawable.achieve_category_selected);
			break;
		case 3:
			byGood.setImageResource(R.drawable.achieve_commodity_selected);
			break;
		case 4:
			byCustomer.setImageResource(R.drawable.achieve_custom_selected);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the request from the current screen state, and fires an AchieveViewFunctionClicked
	 * event carrying the grouping label before filling any fields.
	 */
	protected AchieveAndGrossProfitInParam getParam(){
		AchieveAndGrossProfitInParam param = new AchieveAndGrossProfitInParam();
		String strType=mStrType[byType];
		AchieveViewFunctionClicked achieveViewFunctionClicked = new AchieveViewFunctionClicked(strType);
		achieveViewFunctionClicked.onEventOccourred(this);
		param.setQueryTable(byType);
		param.setOrderBy(spOrderBy.getSelectedItemPosition());
		param.setOrder(spOrder.getSelectedItemPosition());
		// Dates are sent as the text shown, which is yyyy-MM-dd whether it came from
		// updateDateRange or from the date picker.
		param.setDateStart(tvDateStart.getText().toString());//start TIme
		param.setDateEnd(tvDateEnd.getText().toString());
		//分类
		ArrayList<String> categoryIds = new ArrayList<String>();
		int i;
		if(mListCategory!=null){
			for(i=0;i<mListCategory.size();i++){
				categoryIds.add(mListCategory.get(i).getId());
			}
		}
		param.setCategoryIds(categoryIds);
		if(mGoods!=null){
			List<String> goodIDsList=new ArrayList<String>();
			goodIDsList.add(mGoods.getID());
			param.setGoodsId(goodIDsList);
		}
		if(!StringUtil.isEmpty(mCustomerId)){
			List<String> customerIDsList=new ArrayList<String>();
			customerIDsList.add(mCustomerId);
			param.setCustomerId(customerIDsList);
		}
		//业务员
		ArrayList<String> clerkIds = new ArrayList<String>();
		if(mListClerkIds!=null){
			for(i=0;i<mListClerkIds.size();i++){
				clerkIds.add(mListClerkIds.get(i).getID());
			}
		}
		param.setClerkIds(clerkIds);
		return param;
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request codes used by onTextLinkClick and tvdateRange; resultCode is
		// not read, so null data is what marks a picker closed without a result.
		switch (requestCode) {
		case Constants.REQUEST_CODE_GOODS:
			// The old goods selection is dropped first, so a return without data goes back to "all
			// goods".
			mGoods=null;
			if(data!=null){
				mGoods = (InventoryForReceipt)data.getExtras().get("DetailMsg");
	            ltvGoods.setLinkText(mGoods.getName(), this,null);
			}else{
				ltvGoods.setLinkText(ALL_GOODS_CH, this,null);
			}
			break;
		case Constants.REQUEST_CODE_CUSTOMER:
			mCustomerId=null;
			mCustomerName=null;
			// A customer counts as chosen only when both the intent and its extras exist;
			// otherwise the placeholder comes back and both fields stay null.
			boolean selected = false;
			if(data != null){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					selected = true;
					mCustomerId=(String)bundle.getSerializable("clientid");
					mCustomerName=(String)bundle.get("clientname");
					ltvCustomer.setLinkText(mCustomerName,this,null);
				}
			}
			if(!selected){
				ltvCustomer.setLinkText(ALL_CUSTOMER_CH, this,null);
			}
			break;
		case Constants.REQUEST_CODE_CATEGORY:
			if(data!=null){
				// The returned list replaces the old one; when data is null, the previous
				// selection and label stay as they were.
				mListCategory=(ArrayList<BaseLevelData>)data.getExtras().getSerializable("call_back");
				int n;				
				// The label shows at most four titles joined by ";" and, above four, a count
				// suffix: six categories give "A;B;C;D 等6个分类". An empty list means no category
				// filter.
				if((n = mListCategory.size()) > 0){
					StringBuilder str = new StringBuilder(mListCategory.get(0).getTitle());
					n = Math.min(n, 4);
					for(int i = 1;i < n; i++){
						BaseLevelData bld = mListCategory.get(i);
						str.append(";").append(bld.getTitle());
					}
					if(mListCategory.size() > 4){
						str.append(" 等" + mListCategory.size() + "个分类");
					}
					ltvCategory.setLinkText(str.toString(), this,null);
				}else{
					ltvCategory.setLinkText(ALL_CATEGORY_CH, this,null);
				}
			}
			break;
		case Constants.REQUEST_CODE_CLERKS:
			if(data!=null){
				mListClerkIds=(ArrayList<BasicArchivesEntity>)data.getExtras().getSerializable("call_back");
				int n;				
				// Same four-name label rule as for categories, e.g. five clerks give "A;B;C;D
				// 等5个业务员"; an empty list restores the all-clerks label.
				if((n = mListClerkIds.size()) > 0){
					n = Math.min(n, 4);
					StringBuilder str = new StringBuilder(mListClerkIds.get(0).getName());
					for(int i = 1;i < n; i++){
						BasicArchivesEntity bae = mListClerkIds.get(i);
						str.append(";").append(bae.getName());
					}
					if(mListClerkIds.size() > 4){
						str.append(" 等" + mListClerkIds.size() + "个业务员");
					}
					ltvClerks.setLinkText(str.toString(), this,null);
				}else{
					ltvClerks.setLinkText(ALL_CLERK_CH, this,null);
				}
			}
			break;
		case Constants.REQUEST_CODE_DATERANGE:
		    if(data != null){
				// getInt returns 0 when the "value" extra is missing, which selects today.
				int index = data.getExtras().getInt("value");
				updateDateRange(index);
			}
			break;
		}
	}
}
