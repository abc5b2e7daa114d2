/*
 * Shows a paged table of receivable amounts per customer, eight rows a page, optionally filtered
 * by a keyword typed into a popup. connect sends the current page, page size and keyword through
 * invokeInf. parseData replaces rows and customerIDs with the returned page, builds the
 * SuperlistView on the first non-empty response and reuses it afterwards. The two lists are kept
 * in response order, so a tapped row index finds its customer ID for the details screen. The
 * previous, next and filter-confirm buttons change page or keyWord and call connect again;
 * onCreateView requests the first page as soon as the views exist.
 */
package com.norrovan.tplus.activity.reportcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity;
import com.norrovan.tplus.entity.clerkbasic.ClerkShouldReceiveLisrParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

public class GetReceiveAccountAnalysisFragment extends BaseFragment implements SuperListListener {

	/**
	 * Created by initSuperList, so it stays null while only empty first responses have arrived.
	 */
	SuperlistView view = null;
	private LinearLayout layout;
	private LinearLayout btn_area_layout;
	private TextView nodata_textview;
	/**
	 * Column definitions, added once when the list view is created.
	 */
	List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
	List<List<String>> rows = new ArrayList<List<String>>();
	List<String> customerIDs = new ArrayList<String>();
	/**
	 * One-based page index sent with each request; the previous button keeps it at 1 or above.
	 */
	private int page = 1;
	private int pageSize = 8;
	public  DisplayMetrics dm;
	/**
	 * Screen width in pixels, read in initComponent and used to size the columns.
	 */
	public  int w ;  
	public  int h ;
	private ImageView prev_button;
	private ImageView next_button;
	private EditText filter_edittext;
	private View popwindow_view;
	private PopupWindow filterPopwindow;
	private String currencyName;
	private View root_layout;
	private Button sure_search_btn; //筛选确定按钮
	private String keyWord = ""; //关键词
	/**
	 * Taken from IsNextPage of the last response; the next button refuses to move while it is
	 * false.
	 */
	private Boolean isHasNext = true; //判断是否有下一页
	/**
	 * Stays true until a response reaches the list; an empty result shows the no-data text only
	 * while it is true.
	 */
	private boolean isFirstIn = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.get_receive_account_analysis, null);
		initComponent(root);
		showWaiting = true;
		//设置数据
		connect();
		return root;
	}
	
	private void initSuperList(){
		// The first call builds the view and the columns; later calls only hand the new rows to
		// the existing view, so the headers keep the currency name of the response that built
		// them.
		if(view==null){
			view = new SuperlistView(getActivity());
			view.setListener(this);
			view.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
			view.enableHighlight(true, Color.rgb(240, 189, 113));
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			
			float column1Wight = 0.3f;
			// Widths are fractions of screen width: 0.3 for the customer and 0.2 for each amount,
			// 0.9 in total; on a 1080-pixel-wide screen that is 324 and 216 pixels.
			SuperListColumn column1 = new SuperListColumn("客户",SuperListColumn.UFBIDataType.TYPE_STRING,SuperListColumn.UFBIAlignment.ALIGN_LEFT,(int) (column1Wight*w),dip2Px(12));
			float column2Wight = 0.2f;
			SuperListColumn column2 = new SuperListColumn("应收金额(" + currencyName +")",SuperListColumn.UFBIDataType.TYPE_NUMBER,SuperListColumn.UFBIAlignment.ALIGN_LEFT,(int)(column2Wight*w),dip2Px(12));
			// Only the three amount columns are marked with setIsTotal; the customer column is
			// not.
			column2.setIsTotal(true);
			float column3Wight = 0.2f;
			SuperListColumn column3 = new SuperListColumn("已收金额(" + currencyName +")",SuperListColumn.UFBIDataType.TYPE_NUMBER,SuperListColumn.UFBIAlignment.ALIGN_LEFT,(int)(column3Wight*w),dip2Px(12));
			column3.setIsTotal(true);
			float column4Wight = 0.2f;
			SuperListColumn column4 = new SuperListColumn("期末金额(" + currencyName + ")",SuperListColumn.UFBIDataType.TYPE_NUMBER,SuperListColumn.UFBIAlignment.ALIGN_LEFT,(int)(column4Wight*w),dip2Px(12));
			column4.setIsTotal(true);
			columns.add(column1);
			columns.add(column2);
			columns.add(column3);
			columns.add(column4);
			view.setTextSize(dip2Px(12));;
			view.setData(columns, rows, Boolean.valueOf(true));
			layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			view.setData(columns, rows);
		}
	}

	/**
	 * 将dip值转换成px值
	 */
	private int dip2Px(int px) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,
				this.getResources().getDisplayMetrics());
	}

	@Override
	public void formatCell(int row, int column, SuperListFormattedCell fCell) {
		// Only number cells are reformatted, with thousand separators from
		// Utils.formatThousandSeparators; cells of other types keep their value.
		switch (fCell.getDataType()) {
		case TYPE_NUMBER:
		    fCell.setFormattedValue(Utils.formatThousandSeparators(fCell.getValue().toString()));
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onClickAtCell(int row ,int column){
		Intent intent = new Intent(getActivity(), SuperListDetailsActivity.class);
		intent.putExtra("ActivityMsg", "GetReciveDailyDetails");
		// row indexes customerIDs, which parseData fills in the same order as rows.
		intent.putExtra("ID", customerIDs.get(row));
		startActivity(intent);		
	}
	
    public void connect(){
    	BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(),getClass().getName());
    	ClerkShouldReceiveLisrParam listParam = new ClerkShouldReceiveLisrParam();
    	// Paging and keyword come from the fields, so callers set page or keyWord before calling
    	// this.
    	listParam.setPageIndex(this.page);
    	listParam.setPageSize(this.pageSize);
    	listParam.setKeyWord(keyWord); //查询的关键字
    	baseParam.setParam(listParam);
		invokeInf(baseParam);
    }

	@Override
	public void parseData(String retMsg) {
		try {
			// The old rows and IDs are dropped before the response is read, so the lists hold only
			// the new page.
			clearData();
			nodata_textview.setVisibility(View.GONE);
			JSONObject json = new JSONObject(retMsg);
			JSONArray receiveAccountInfo = json.getJSONArray("ReceiveAccountInfo");
			// IsNextPage and the currency name are read before the list is built, so initSuperList
			// can put the currency in the column headers.
			isHasNext = json.getBoolean("IsNextPage");
			currencyName = json.getJSONObject("Currency").getString("Name");
			int length = receiveAccountInfo.length();
			// An empty first response shows the no-data text and leaves the list unbuilt; once a
			// page has been shown, an empty page appears as an empty list instead.
			if (isFirstIn  && length == 0){ // 如果是第一次进入，没有得到数据的话
				nodata_textview.setVisibility(View.VISIBLE);
				return;
			}
			
			initSuperList();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = receiveAccountInfo.getJSONObject(i);
                String customerID = jsonObject.getString("ID");
                String customer = jsonObject.getString("Customer");
                String amount = jsonObject.getString("Amount");
                String settleAmount = jsonObject.getString("SettleAmount");
                String periodAmount = jsonObject.getString("PeriodAmount");
                String[] rowData = { customer, amount, settleAmount,periodAmount};
                // Each ID is added beside its row, so both lists share the same index.
                customerIDs.add(customerID);
                List<String> row = Arrays.asList(rowData);
                rows.add(row);
            }
			// initSuperList ran before the loop with the still-empty list, so the filled rows must
			// be passed to the view here.
			view.setData(columns, rows);
			btn_area_layout.setVisibility(View.VISIBLE);
			isFirstIn = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void clearData(){
		// rows gets a new list instead of being emptied, so the list handed to the view earlier is
		// not changed; customerIDs is emptied in place.
		rows = new ArrayList<List<String>>();
		customerIDs.clear();
	}
	
    public void initComponent(ViewGroup viewGroup) {
    	// The display metrics are read here, before initSuperList uses w for column widths.
    	dm = getResources().getDisplayMetrics();  
        h = dm.heightPixels;
        w = dm.widthPixels;
        root_layout =  viewGroup.findViewById(R.id.root_layout);
    	layout = (LinearLayout) viewGroup.findViewById(R.id.chart_view);
    	btn_area_layout = (LinearLayout) viewGroup.findViewById(R.id.btn_area_layout);
    	nodata_textview = (TextView) viewGroup.findViewById(R.id.nodata_textview);
    	prev_button = (ImageView) viewGroup.findViewById(R.id.prev_page);
    	next_button = (ImageView) viewGroup.findViewById(R.id.next_page);
    	prev_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 1 is the lower bound; trying to go below it shows an alert instead of
				// sending a request.
				if(page <= 1){
					Utils.alert(getActivity(), "当前已经是第一页");
					return;
				}
				page--;
				connect();
			}
		});
    	

    	//设置下一页按钮的动作
    	next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Depends on IsNextPage from the last response; before any response it is true.
				if(!isHasNext) {	
					Utils.alert(getActivity(), "当前已经是最后一页");
					return;
				}
				page++;
                connect();
			}
		});
    			
    	// The popup and its views are inflated once and reused on every opening, so the typed
    	// keyword stays in the field between openings.
    	popwindow_view = getActivity().getLayoutInflater().inflate(R.layout.get_receive_acount_analysis_popwindow, null,false);
    	filterPopwindow = new PopupWindow(popwindow_view); 
    	//popwindow的确定按钮
    	sure_search_btn = (Button) popwindow_view.findViewById(R.id.sure_search_btn);
    	sure_search_btn.setOnClickListener(searchBtnOnclick); 
    	
    	filter_edittext = (EditText) popwindow_view.findViewById(R.id.filter_edittext);
    	//设置筛选按钮的点击事件
    	setHeaderRight("", R.drawable.report_filter_selector,filterOnclick); 
    }
    
    //筛选按钮的点击事件
    private View.OnClickListener filterOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is set up again on every opening; making it focusable lets the keyword
			// field take keyboard input, and setting a background lets a touch outside it dismiss
			// it.
			filterPopwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_transparent));
			filterPopwindow.setWidth(Utils.dip2px(getActivity(), 300)); 
			filterPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
			filterPopwindow.setAnimationStyle(R.style.popwindow_anim_style);
			filterPopwindow.setFocusable(true); 
			filterPopwindow.setTouchable(true); 
			filterPopwindow.setOutsideTouchable(true); 
			//显示位置
			filterPopwindow.showAtLocation(root_layout, Gravity.CENTER, 0, 0); 
		}
	};
	
	//设置filterPopwindow的确定按钮点击事件
	private View.OnClickListener searchBtnOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			filterPopwindow.dismiss();
			// The trimmed text replaces the old keyword, even when it is empty, and the page
			// returns to 1 so the filtered results start from their first page.
			keyWord = filter_edittext.getText().toString().trim();
			page = 1;
			connect();
		}
	};
	
	/**
	 * Returns the same listener that initComponent installs on the header button.
	 */
	public View.OnClickListener getRightBtnListener(){
		return filterOnclick;
	}
}
