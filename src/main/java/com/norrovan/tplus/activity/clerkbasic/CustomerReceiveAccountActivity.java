/*
 * Shows one page of customer receivables (customer, amount due, amount received, amount
 * outstanding) for the salesperson and date range passed in the intent, with paging, a keyword
 * search popup, a help popup and month/season/year tabs. Every trigger (onCreate, the page
 * buttons, the search button, a tab click) changes some of the shared fields page, keyWord and
 * dateRange and then calls connect, which sends them in one request. The reply arrives in
 * parseData. parseData rebuilds rows and customerIDs and hands them to the SuperlistView. That
 * view is created on the first non-empty reply, and its column titles include the currency name
 * read from that reply.
 */
package com.norrovan.tplus.activity.clerkbasic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.constant.ReportDirectionFields;
import com.norrovan.tplus.entity.clerkbasic.ClerkShouldReceiveLisrParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.task.ServerControl;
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

/**
 * @ClassName: CustomerReceiveAccountActivity
 * @Description: 客户未收款分析
 * 
 */
public class CustomerReceiveAccountActivity extends BaseActivity implements
		SuperListListener {

	// 超级列表
	SuperlistView view = null;
	// 超级列表中的列属性
	List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
	// 超级列表中的行属性
	List<List<String>> rows = new ArrayList<List<String>>();
	// customerID：用来记录当前页各行客户的ID
	List<String> customerIDs = new ArrayList<String>();
	// 当前表格显示的财务信息所属币种名称
	private String currencyName;

	// 屏幕信息
	public DisplayMetrics dm;
	// 手机屏幕宽度
	public int w;
	// 手机屏幕高度
	public int h;
	// 客户未收款分析总的根Layout对象
	private View root_layout;
	// 用来装载超级列表的Layout对象
	private LinearLayout layout;
	// 包含上翻下翻按钮的根Layout对象
	private LinearLayout btn_area_layout;
	// 说明文字
	private TextView desc_textview;
	// "无数据"提示文字
	private TextView nodata_textview;
	// 上翻按钮
	private ImageView prev_button;
	// 下翻按钮
	private ImageView next_button;
	// 过滤器对象
	private ImageView filter_button;
	// 搜索输入框
	private EditText filter_edittext;
	// 搜索按钮
	private Button sure_search_btn;

	// 搜索区域MenuPopupWindow
	private PopupWindow filterPopwindow;
	// 右侧辅助按钮弹出框
	private PopupWindow helperPopwindow;
	// 右侧辅助按钮
	private ImageView helperButton;
	// 时间区域tab页,依次代表当天，本周，本月，本季，本年
	private int[] dataRangeViewIds = { R.id.curDay_tv, R.id.curWeek_tv,
			R.id.curMonth_tv, R.id.curSeason_tv, R.id.curYear_tv };
	// 当前页码数
	private int page = 1;
	// 当前页中记录数
	private int pageSize = 8;
	// 当前页搜索的关键字
	private String keyWord = "";
	// 是否还有下一页数据
	private Boolean isHasNext = true;
	// 表格列宽
	private int columnWidth = 0;
	// 表格单元格字体大小
	private int fontSize = 12;
	// 是否是首次加载数据
	private boolean isFirstIn = true;

	/**
	 * Index into dataRangeViewIds (0 is day through 4 is year). It comes from the intent, is sent
	 * as the request's DateRange and selects the highlighted tab, so it must stay within 0..4.
	 */
	private int dateRange = 0;
	// 业务员ID
	private String personID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the inherited waiting flag before the first request; the date tab handler sets it
		// again before its own request.
		showWaiting = true;
		connect();
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		setHeaderLeft(true);
	}

	@Override
	public void init() {
		setContentView(R.layout.clerk_basic_customer_receive_account);

		// Without extras, dateRange stays 0 and personID stays an empty string, and both are still
		// sent.
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			// 获取列表界面传递过来的查询起始时间
			dateRange = bd.getInt("DateRange");
			personID = bd.getString("PersonID");
		}

		filter_button = (ImageView) findViewById(R.id.add_new_button);
		helperButton = (ImageView) findViewById(R.id.second_right_button);
		filter_button.setVisibility(View.VISIBLE);
		filter_button.setBackgroundResource(R.drawable.report_filter_selector);

		filter_button.setOnClickListener(filterOnclick);

		helperButton.setVisibility(View.VISIBLE);
		helperButton.setBackgroundResource(R.drawable.report_help_selector);
		// Both header buttons share filterOnclick, which tells them apart by view id.
		helperButton.setOnClickListener(filterOnclick);

		dm = getResources().getDisplayMetrics();
		h = dm.heightPixels;
		w = dm.widthPixels;

		root_layout = findViewById(R.id.root_layout);
		layout = (LinearLayout) findViewById(R.id.chart_view);
		btn_area_layout = (LinearLayout) findViewById(R.id.btn_area_layout);
		desc_textview = (TextView) findViewById(R.id.desc_textview);
		desc_textview
				.setText(ReportDirectionFields.directionsMsg
						.get(CustomerReceiveAccountActivity.class.getName()));
		nodata_textview = (TextView) findViewById(R.id.nodata_textview);

		prev_button = (ImageView) findViewById(R.id.prev_page);
		next_button = (ImageView) findViewById(R.id.next_page);

		prev_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Pages are 1-based, so going back stops at page 1 and only shows an alert there.
				if (page > 1) {
					page -= 1;

					connect();
				} else
					Utils.alert(CustomerReceiveAccountActivity.this, "当前已经是第一页");
			}
		});
		next_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isHasNext holds the IsNextPage value of the last parsed reply; before any reply
				// it is true.
				if (isHasNext) {
					page += 1;

					connect();
				} else
					Utils.alert(CustomerReceiveAccountActivity.this, "当前已经是最后一页");
			}
		});

        // Runs after the extras are read because it highlights the tab at dateRange.
        setDateRangeTabView();
		initPopWindows();
	}

    /**
     * @Title: setDateRangeTabView
     * @Description: 设置日期类型TAB
     * @param
     * @return void
     * @throws
     */
    public void setDateRangeTabView() {
        // Only indices 2, 3 and 4 (month, season, year) are made visible and clickable; the day
        // and week tabs are left as the layout defines them.
        int[] btnArr = {2, 3, 4};

        if (btnArr == null || btnArr.length <= 0)
            return;

        if (btnArr != null && btnArr.length > 0) {
            for (int item : btnArr) {
                TextView viewItem = (TextView)findViewById(dataRangeViewIds[item]);
                viewItem.setVisibility(View.VISIBLE);
                viewItem.setOnClickListener(tab_OnClickListener);
            }
            // Highlights the tab for the incoming dateRange, even when that index is not in
            // btnArr.
            changeTabSelectBg(dataRangeViewIds[dateRange]);
        }
    }

	/**
	 * Both popups are inflated once here; their size, animation and position are set each time in
	 * showHeaderPopwindow.
	 */
	private void initPopWindows() {
		View filter_view = getLayoutInflater().inflate(
				R.layout.get_receive_acount_analysis_popwindow, null, false);
		filterPopwindow = new PopupWindow(filter_view);
		sure_search_btn = (Button) filter_view.findViewById(R.id.sure_search_btn);
		sure_search_btn.setOnClickListener(searchBtnOnclick);
		filter_edittext = (EditText) filter_view.findViewById(R.id.filter_edittext);

		View helper_view = getLayoutInflater().inflate(
				R.layout.report_helper_popwindow, null, false);
		helperPopwindow = new PopupWindow(helper_view);
		TextView ruleTextView = (TextView) helper_view
				.findViewById(R.id.ruleTextView);
		ruleTextView
				.setText(ReportDirectionFields.dataRulesMsg
						.get(CustomerReceiveAccountActivity.class.getName()));
	}

	/**
	 * @Title: initSuperList
	 * @Description: 初始化超级列表
	 * @param
	 * @return void
	 * @throws
	 */
	private void initSuperList() {
		// The first call builds the four columns and attaches the view to layout; later calls only
		// rebind columns and rows. Because titles are built once, they keep the currency name from
		// the first non-empty reply.
		if (view == null) {// 初始化表格抬头
			view = new SuperlistView(CustomerReceiveAccountActivity.this);
			view.setListener(this);
			view.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
			view.enableHighlight(true, Color.rgb(240, 189, 113));
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			int columnFontSize = Utils.dip2px(
					CustomerReceiveAccountActivity.this, fontSize);
			// Each of the four columns gets a quarter of the screen width: at 1080 px wide, each
			// column is 270 px, filling the width exactly.
			columnWidth = (int) (w * 0.25f);

			SuperListColumn column1 = new SuperListColumn("客户",
					SuperListColumn.UFBIDataType.TYPE_STRING,
					SuperListColumn.UFBIAlignment.ALIGN_LEFT, columnWidth,
					columnFontSize);

			SuperListColumn column2 = new SuperListColumn("应收金额("
					+ currencyName + ")",
					SuperListColumn.UFBIDataType.TYPE_NUMBER,
					SuperListColumn.UFBIAlignment.ALIGN_LEFT, columnWidth,
					columnFontSize);
			column2.setIsTotal(true);

			SuperListColumn column3 = new SuperListColumn("已收金额("
					+ currencyName + ")",
					SuperListColumn.UFBIDataType.TYPE_NUMBER,
					SuperListColumn.UFBIAlignment.ALIGN_LEFT, columnWidth,
					columnFontSize);
			column3.setIsTotal(true);

			SuperListColumn column4 = new SuperListColumn("未收款("
					+ currencyName + ")",
					SuperListColumn.UFBIDataType.TYPE_NUMBER,
					SuperListColumn.UFBIAlignment.ALIGN_LEFT, columnWidth,
					columnFontSize);
			column4.setIsTotal(true);

			columns.add(column1);
			columns.add(column2);
			columns.add(column3);
			columns.add(column4);

			view.setTextSize(columnFontSize);
			// At this point rows is the empty list from clearData, because parseData calls this
			// before filling rows; the filled list is bound afterwards in parseData.
			view.setData(columns, rows, true);
			layout.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			view.setData(columns, rows);
		}
	}

	@Override
	public void formatCell(int row, int column, SuperListFormattedCell cell) {
		// Only numeric cells get thousand separators; customer names are shown as received.
		switch (cell.getDataType()) {
		case TYPE_NUMBER:
			cell.setFormattedValue(Utils.formatThousandSeparators(cell
					.getValue().toString()));
			break;
		}
	}

	@Override
	public void onClickAtCell(int row, int column) {
		// Measures the raw cell text (not the formatted value) at the same pixel size the columns
		// use, so the width is comparable to columnWidth.
		Rect mFontRect = new Rect();
		Paint mFontPaint = new Paint();
		mFontPaint.setTextSize(Utils
				.dip2px(CustomerReceiveAccountActivity.this, fontSize));
		mFontPaint.getTextBounds(
				rows.get(row).get(column),
				0,
				rows.get(row).get(column).length(), mFontRect);

		// 文字超出列宽时弹框显示完整内容
		if (columnWidth - 45 < mFontRect.width()) {
			// Reached when the text is wider than the column minus 45 px. With a 270 px column,
			// any text wider than 225 px pops up "title:value" so the full content can be read.
			String tip = columns.get(column).getTitle() + ":"
					+ rows.get(row).get(column);
			Utils.alert(CustomerReceiveAccountActivity.this, tip);
		}
	}

	/**
	 * @Title: connect
	 * @Description: 连接服务器获取数据
	 * @param
	 * @return void
	 * @throws
	 */
	@Override
	public void connect() {
		// The base parameters are keyed by this class name, the same key used for the header
		// title.
		BaseParam baseParam = NetworkUtil.getBaseParam(this, this.getClass()
				.getName());

		ClerkShouldReceiveLisrParam param = new ClerkShouldReceiveLisrParam();
		param.setDateRange(dateRange);
		param.setPersonID(personID);
		
		// The page, fixed page size of 8, and trimmed keyword are sent together, so a search or
		// tab change must reset page to 1 before calling connect.
		param.setPageIndex(page);
		param.setPageSize(pageSize);
		param.setKeyWord(keyWord);

		baseParam.setParam(param);

		invokeInf(baseParam);

	}

	@Override
	public void parseData(String retMsg) {
		try {
			// 每次解析数据前，rows必须清空数据
			clearData();
			nodata_textview.setVisibility(View.GONE);

			JSONObject json = new JSONObject(retMsg);
			JSONArray receiveAccountInfo = json
					.getJSONArray("ReceiveAccountInfo");
			// IsNextPage and Currency.Name are read before initSuperList so the first header build
			// already has the currency name.
			isHasNext = json.getBoolean("IsNextPage");
			currencyName = json.getJSONObject("Currency").getString("Name");

			int length = receiveAccountInfo.length();
			// The no-data text appears only while no reply has yet produced rows. After the table
			// has been shown once, an empty page shows an empty table instead. While isFirstIn is
			// true and replies stay empty, view is never created.
			if (isFirstIn && length == 0) {
				nodata_textview.setVisibility(View.VISIBLE);
			} else {
				// 初始化超级列表抬头
				initSuperList();

				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = receiveAccountInfo.getJSONObject(i);

					String customerID = jsonObject.getString("ID");

					String customer = jsonObject.getString("Customer");
					String amount = jsonObject.getString("Amount");
					String settleAmount = jsonObject.getString("SettleAmount");
					String periodAmount = jsonObject.getString("PeriodAmount");

					String[] rowValues = { customer, amount, settleAmount,
							periodAmount };

					// customerIDs is filled in the same order as rows, so index i in both refers
					// to the same customer.
					customerIDs.add(customerID);

					// Arrays.asList returns a fixed-size list backed by rowValues; rows are only
					// read, never resized.
					List<String> row = Arrays.asList(rowValues);

					rows.add(row);
				}

				// Needed on every reply because rows is a new list object each time.
				view.setData(columns, rows);

				btn_area_layout.setVisibility(View.VISIBLE);
				// Set only after rows were shown, so later empty replies no longer trigger the
				// no-data text.
				isFirstIn = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * rows is replaced rather than cleared, while customerIDs is cleared in place; nothing else
	 * holds customerIDs.
	 */
	private void clearData() {
		rows = new ArrayList<List<String>>();
		customerIDs.clear();
	}

	/**
	 * 
	 * Description:设置当前tab背景
	 * 
	 * @param curTabId
	 */
	private void changeTabSelectBg(int curTabId) {
		// Walks all five tab ids, including hidden ones: the chosen tab gets the level1 background
		// with white text, and every other tab gets level4 with gray text.
		for (int id : dataRangeViewIds) {
			TextView tabButton = (TextView) findViewById(id);
			if (id != curTabId) {
				tabButton.setBackgroundResource(R.color.color_level4);
                tabButton.setTextColor(getResources().getColor(R.color.order_btn_color_gray));
			}else{
				tabButton.setBackgroundResource(R.color.color_level1);
				tabButton.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	private void showHeaderPopwindow(PopupWindow popWindow) {
		// A background drawable is set so the outside-touch setting below can dismiss the popup.
		popWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.header_transparent));
		// 300 dp is converted to pixels for the current density; the height wraps the content.
		popWindow.setWidth(Utils.dip2px(CustomerReceiveAccountActivity.this,
				300));
		popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		popWindow.setAnimationStyle(R.style.popwindow_anim_style);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		// Centered over the root layout and shifted 30 px down.
		popWindow.showAtLocation(root_layout, Gravity.CENTER, 0, 30);
	}

	private OnClickListener filterOnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int view_id = v.getId();
			switch (view_id) {
			case R.id.add_new_button:
				showHeaderPopwindow(filterPopwindow);
				break;
			case R.id.second_right_button:
				showHeaderPopwindow(helperPopwindow);
				break;
			}
		}
	};

	private OnClickListener searchBtnOnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			filterPopwindow.dismiss();
			// The keyword is trimmed, and an empty string is allowed. page returns to 1 because
			// the result set changes.
			keyWord = filter_edittext.getText().toString().trim();
			page = 1;
			connect();
		}
	};

	// 如果出现时间区域按钮，时间区域按钮点击事件处理方法
	private OnClickListener tab_OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int tv_id = v.getId();

			// An id not found in dataRangeViewIds falls back to index 0.
			int selectDateRange = 0;
			for (int i = 0; i < dataRangeViewIds.length; i++) {
				if (tv_id == dataRangeViewIds[i]) {
					selectDateRange = i;
					break;
				}
			}

			// Clicking the already selected tab sends no request.
			if (dateRange == selectDateRange)
				return;

			dateRange = selectDateRange;
			// Only the page is reset; the current search keyword stays in effect for the new
			// range.
			page = 1;
			changeTabSelectBg(tv_id);

			showWaiting = true;
			connect();
		}
	};
}
