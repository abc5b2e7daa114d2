/*
 * Base screen for report lists that read their request settings from Intent extras, show the rows
 * in a SuperlistView, and open a detail screen when a cell is tapped. A full entity is kept in
 * rawEntity, and fillSuperListView copies the entity it is given into mListEntity. From that copy,
 * initSuperListHeader and initSuperListData strip the hidden columns into the shared columns and
 * rows lists, and keep the hidden values per row for detail requests. Date-range tabs change
 * dateRange and call connect(). The filter popup stores spinner positions in filterSelectIds, and
 * filterHandle uses them to refill the list from rawEntity.
 */
package com.norrovan.tplus.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.constant.ReportDirectionFields;
import com.norrovan.tplus.constant.ReportFilterFields;
import com.norrovan.tplus.constant.ReportNumberFieldNames;
import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;
import com.norrovan.tplus.entity.T3.SysInfo;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * [superlist列表的基类，所有列表继承该类，重写相应方法]
 */
public class BaseSuperListActivity extends BaseActivity implements
		SuperListListener {

	/**
	 * Screen metrics read in init; w sets the column widths in initSuperListHeader.
	 */
	public DisplayMetrics dm;
	public int h;
	public int w;
	private View root_layout;
	public LinearLayout middle_view_layout;
	private LinearLayout bottom_chart_layout;
	private ImageView helperButton;
	private PopupWindow headerPopwindow;
	private View popwindow_view;
	private TextView desc_textview;
	private Button sure_search_btn;
	private LinearLayout filter_condition_layout;

	/**
	 * Column and row models handed to superlist; both are cleared and rebuilt on every
	 * fillSuperListView call.
	 */
	public List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
	public List<List<String>> rows = new ArrayList<List<String>>();
	public SuperlistView superlist = null;
	/**
	 * Tab view ids in date-range order, so an index here is the value stored in dateRange.
	 */
	private int[] dataRangeViewIds = new int[] {R.id.curDay_tv,R.id.curWeek_tv, R.id.curMonth_tv,R.id.curSeason_tv, R.id.curYear_tv };
	/**
	 * Ids that setMiddleTextView addresses by position, so its indexes run from 0 to 5.
	 */
	private int[] textviewIds = new int[] {R.id.textview_1,R.id.textview_2,R.id.textview_3,R.id.textview_4,R.id.textview_5, R.id.textview_6};
	/**
	 * One spinner position per filter column, in filterColumnNums order; cleared whenever the date
	 * range changes.
	 */
	public List<Integer> filterSelectIds = new ArrayList<Integer>();		//筛选条件分别选择的条目
	/**
	 * Per filter column, the choices offered; entry 0 is always allDataStr, so position 0 means no
	 * filtering.
	 */
	public List<List<String>> filterOptionalDatas = new ArrayList<List<String>>();
	public List<String> filterOptionalColumns = new ArrayList<String>();
	public String allDataStr = "全部";
	/**
	 * Column indexes into the raw data, parallel to filterOptionalDatas and filterOptionalColumns;
	 * null or empty hides the filter button.
	 */
	public Integer[] filterColumnNums;				//列表要进行筛选的列id
	/**
	 * Set in initSuperListHeader and reused by onClickAtCell to decide whether a cell's text
	 * overflows.
	 */
	private int columnWidth = 0;
	private int fontSize = 12;
	
	public String mDetailClazz = null;				//该列表点击之后的描述类名
	public String mActivityMsg;						//向后台发送请求的activity标示
	public String mDetailActivityMsg;				//点击之后的描述明细类请求数据的activity标志
	public boolean mShowMidTabView = false;			//中间部分的最上面的五个TABView
	public String mHeaderTitle = "";				//列表界面标题,如果不特别指定则和router里的标题保持一致
	public String mDetailHeaderTitle = "";			//列表明细界面的标题
	public boolean mDetailShowMidTabView = false;	//点击之后的列表界面是否显示TABView
	public boolean mCountTotal = true;				//是否有合计行
	public int searchType = 0;						//当前列表界面的类变量制单、审核、查询
	public int dateRange = 0;						//当前日期范围
	public int accountType = 0;						//账套id
	public String id = "";							//被点击当前行第一列的ID
	public String voucherType = "";					//被点击行的第二列
	public int mParamNum = 0;						//要向后台发送请求的参数个数
	public boolean showFilterBtn;					//是否显示头部筛选按钮	
	public ReportSuperlistEntity mListEntity; 		//能展示在列表中的数据实体
	public ReportSuperlistEntity rawEntity; 		//原生态数据实体，从后台获取到的数据
	
	/**
	 * Set when a detail screen is launched, so a second tap before the screen changes starts
	 * nothing more; onStop and onResume reset it.
	 */
	public boolean isClick = false;					//防止跳转明细前重复点击
	@Override
	public void init() {
		// Reads every request setting from the launching Intent; the keys match those
		// onClickAtCell puts on the detail Intent, so a detail screen of this kind gets its range,
		// search type and ID the same way.
		setContentView(R.layout.report_view);
		dm = getResources().getDisplayMetrics();
		h = dm.heightPixels;
		w = dm.widthPixels;
		
		root_layout = findViewById(R.id.root_layout);
		middle_view_layout = (LinearLayout) findViewById(R.id.middle_view_layout);
		bottom_chart_layout = (LinearLayout) findViewById(R.id.bottom_chart_layout);
		helperButton = (ImageView)findViewById(R.id.second_right_button);
		
		//提前预先将数据加载到对应字段
		mActivityMsg = getIntent().getStringExtra("ActivityMsg");
		mDetailClazz = getIntent().getStringExtra("DetailClazz");
		mDetailActivityMsg = getIntent().getStringExtra("DetailActivityMsg");
		mParamNum = getIntent().getIntExtra("ParamNum", 0);
		dateRange = getIntent().getIntExtra("DateRange", 0);
		accountType = getIntent().getIntExtra("AccountType", 0);
		
		searchType = getIntent().getIntExtra("SearchType", 0);
		id = getIntent().getStringExtra("ID");
		voucherType = getIntent().getStringExtra("VoucherType");
		
		mShowMidTabView = getIntent().getBooleanExtra("ShowMidTabView", false);
		mDetailShowMidTabView = getIntent().getBooleanExtra("DetailShowMidTabView", false);
		mCountTotal = getIntent().getBooleanExtra("CountTotal", true);
		mHeaderTitle = getIntent().getStringExtra("HeaderTitle");
		mDetailHeaderTitle = getIntent().getStringExtra("DetailHeaderTitle");
		//如果有筛选，初始化筛选数据容器
		initFilterDataList();
	}
	/**
	 * 表单头部和尾部设置，在需要设置的列表中需要进行重写
	 */
	@Override
	public void setHeaderBar() {
		// Without a HeaderTitle extra, the title falls back to entry 1 of the
		// ServerControl.serverMsg array for mActivityMsg.
		if(TextUtils.isEmpty(mHeaderTitle))
			setHeaderTitle(ServerControl.serverMsg.get(mActivityMsg)[1]);
		else
			setHeaderTitle(mHeaderTitle);
		setHeaderLeft(true);
		setHeaderRightFilter(showFilterBtn);
		setHeaderRightHelper(true);
	}
	
	/**
	 * textviewArr holds positions into textviewIds and valueArr the matching texts, index for
	 * index; e.g. {0, 2} with {"a", "b"} shows textview_1 as "a" and textview_3 as "b". The view
	 * is added before the lookups because findViewById searches the activity's attached views.
	 */
	public void setMiddleTextView(int[] textviewArr, String[] valueArr){
		View middle_view = LayoutInflater.from(this).inflate(R.layout.report_middle_view1, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(textviewArr != null && textviewArr.length > 0){
			middle_view_layout.addView(middle_view, lp);
			for(int i = 0; i < textviewArr.length; i ++){
				int idPosition = textviewArr[i];
				TextView viewItem = (TextView)findViewById(textviewIds[idPosition]);
				viewItem.setVisibility(View.VISIBLE);
				viewItem.setText(valueArr[i]);
			}
		}
	}
	
	/**
	 * 与五个Tab标签对应的中间视图布局,需要重写该方法，设置显示哪些tab，显示该列表的tab描述信息
	 * btnArr:[0-4]为dataRangeViewIds的下标，如{0，2，4}，则显示第一个、第三个、第五个。
	 */
	public void setMiddleTabView(int[] btnArr) {
		View middle_view = LayoutInflater.from(this).inflate(R.layout.report_middle_view, null);
		String directionStr = ReportDirectionFields.directionsMsg.get(mActivityMsg);
		// The tab section is added when there is either a description for mActivityMsg or at least
		// one tab to show.
		if(!TextUtils.isEmpty(directionStr) || (btnArr != null && btnArr.length > 0)){
			middle_view_layout.addView(middle_view);
			if(btnArr != null && btnArr.length > 0){
				for(int item : btnArr){
					TextView viewItem = (TextView)findViewById(dataRangeViewIds[item]);
					viewItem.setVisibility(View.VISIBLE);
					viewItem.setOnClickListener(tab_OnClickListener);
				}
				// dateRange must be a valid index into dataRangeViewIds, from 0 to 4, or this
				// lookup fails.
				changeTabSelectBg(dataRangeViewIds[dateRange]);
			}
		}
		desc_textview = (TextView)middle_view.findViewById(R.id.desc_textview);
		desc_textview.setText(directionStr);
	}
	
	/**
	 * 日期范围tab的点击事件，切换后重新请求数据
	 */
	private View.OnClickListener tab_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			// Maps the tapped view back to its position in dataRangeViewIds; that position becomes
			// the new dateRange.
			int tv_id = v.getId();
			int selectDateRange = 0;//默认选择对应于日
			for(int i = 0; i < dataRangeViewIds.length; i++){
				if(tv_id == dataRangeViewIds[i]){
					selectDateRange = i;
					break;
				}
			}
			// Tapping the tab that is already selected does nothing, so no repeat request is sent.
			if(dateRange != selectDateRange){
				dateRange = selectDateRange;
				changeTabSelectBg(tv_id);
				// Old spinner positions would not match the new data, so they are dropped before
				// the reload.
				filterSelectIds.clear();
				// 发送相应的请求
				showWaiting = true;// 显示等待页面
				connect();
			}
		  }
	};
	
	/**
	 * Exactly one tab, the one whose id equals curTabId, gets the level1 background and white
	 * text; every other tab is reset to level4 with gray text.
	 */
	private void changeTabSelectBg(int curTabId){
		for(int id : dataRangeViewIds){
			if(id != curTabId){
				findViewById(id).setBackgroundResource(R.color.color_level4);
				((TextView)this.findViewById(id)).setTextColor(getResources().getColor(R.color.order_btn_color_gray));
			}else{
				findViewById(id).setBackgroundResource(R.color.color_level1);
				((TextView)this.findViewById(id)).setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
	
	/**
	 * 生成superlist表单，显示填充到列表section中的数据
	 * @param listEntity
	 */
	public void fillSuperListView(ReportSuperlistEntity listEntity) {
		// Each row is copied into a new list, so initSuperListData can remove hidden cells without
		// changing the rows of the entity passed in, such as rawEntity.
		mListEntity = new ReportSuperlistEntity();
		if(listEntity.getColumns() != null && listEntity.getColumns().size() > 0){
			mListEntity.getColumns().addAll(listEntity.getColumns());
		}
		if(listEntity.getHiddens() != null && listEntity.getHiddens().size() > 0){
			mListEntity.getHiddens().addAll(listEntity.getHiddens());
		}
		if(listEntity.getData() != null && listEntity.getData().size() > 0){
			List<List<String>> datas = listEntity.getData();
			for(int i = 0; i < datas.size(); i++){
				List<String> data = new ArrayList<String>();
				data.addAll(datas.get(i));
				mListEntity.getData().add(data);
			}
		}
		bottom_chart_layout.removeAllViews();
		columns.clear();
		rows.clear();
		if (mListEntity != null) {
			// The SuperlistView is created once and reused; later calls only rebuild columns and
			// rows and attach it again after removeAllViews.
			if(superlist == null){
				initSuperListView();
			}
			// Header must be built before data: both drop the hidden columns, and setData needs
			// columns and rows of matching width.
			initSuperListHeader();
			initSuperListData();
			superlist.setData(columns, rows, mCountTotal);
			bottom_chart_layout.addView(superlist);
		} 
	}

	/**
	 * 为header右键是否添加筛选功能的方法
	 */
	public void setHeaderRightFilter(boolean isShow) {
		if (isShow) {
			// Empty text with the filter icon; a tap opens the popup built by filterIconOnclick.
			setHeaderRight("", R.drawable.report_filter_selector, filterIconOnclick);
		} else {
			hideHeaderRight();
		}
	}
	
	/**
	 * 为header右键添加报表帮助的方法
	 */
	public void setHeaderRightHelper(boolean isShow) {
		if (isShow) {
			helperButton.setVisibility(View.VISIBLE);
			helperButton.setBackgroundResource(R.drawable.report_help_selector);
			helperButton.setOnClickListener(helperIconOnclick);
		} else {
			helperButton.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener helperIconOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new popup and view are inflated on each tap and replace the previous ones stored
			// in headerPopwindow and popwindow_view.
			popwindow_view = BaseSuperListActivity.this.getLayoutInflater().inflate(R.layout.report_helper_popwindow, null, false);
			headerPopwindow = new PopupWindow(popwindow_view);
			TextView ruleTextView = (TextView)popwindow_view.findViewById(R.id.ruleTextView);
			ruleTextView.setText(ReportDirectionFields.dataRulesMsg.get(mActivityMsg));
			showHeaderPopwindow();
		}
	};
	
	private View.OnClickListener filterIconOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			popwindow_view = BaseSuperListActivity.this.getLayoutInflater().inflate(R.layout.report_filter_popwindow, null, false);
			headerPopwindow = new PopupWindow(popwindow_view);
			filter_condition_layout = (LinearLayout)popwindow_view.findViewById(R.id.filter_condition_layout);
			sure_search_btn = (Button)popwindow_view.findViewById(R.id.sure_search_btn);
			sure_search_btn.setOnClickListener(search_btn_OnClickListener);
			// One row per filter column: a label plus a spinner over that column's choices. Saved
			// positions are restored only when filterSelectIds is non-empty, so after a date
			// change the spinners start at allDataStr.
			if(!StringUtil.checkListIsNull(filterOptionalColumns)){
				for(int i = 0; i < filterOptionalColumns.size(); i ++){
					View filter_each_layout = BaseSuperListActivity.this.getLayoutInflater().inflate(R.layout.report_filter_popwindow_item, null, false);
					((TextView)filter_each_layout.findViewById(R.id.filter_field_name)).setText(filterOptionalColumns.get(i) + ":");
					Spinner spinner = (Spinner)filter_each_layout.findViewById(R.id.filter_field_spinner);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaseSuperListActivity.this, R.layout.report_filter_spiner, filterOptionalDatas.get(i));
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					if(filterSelectIds != null && filterSelectIds.size() > 0){
						spinner.setSelection(filterSelectIds.get(i));
					}
					filter_condition_layout.addView(filter_each_layout, i);
				}
			}
			showHeaderPopwindow();

		}
	};
	
	//为表头筛选条件添加点击确定的监听事件
	private View.OnClickListener search_btn_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Takes child 1 of each filter item layout as its Spinner, so this relies on the item
			// layout putting the spinner second; positions are saved in display order, matching
			// filterColumnNums.
			int count = filter_condition_layout.getChildCount();
			filterSelectIds.clear();
			for(int i = 0; i < count; i++){
				Spinner spinner = (Spinner)((LinearLayout)filter_condition_layout.getChildAt(i)).getChildAt(1);
				filterSelectIds.add(spinner.getSelectedItemPosition());
			}
			filterHandle(filterSelectIds);
			headerPopwindow.dismiss();
		}
	};
	
	/**
	 * @Description:显示头部popwindow
	 */
	private void showHeaderPopwindow() {

		headerPopwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_transparent));
		// The popup is 320dp wide and its height follows its content. Focusable and
		// outside-touchable with a background set, it closes on a tap outside.
		headerPopwindow.setWidth(Utils.dip2px(this, 320));
		headerPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		headerPopwindow.setAnimationStyle(R.style.popwindow_anim_style);
		headerPopwindow.setFocusable(true);
		headerPopwindow.setTouchable(true);
		headerPopwindow.setOutsideTouchable(true);
		// Shown centered over the root layout, 30 pixels lower.
		headerPopwindow.showAtLocation(root_layout, Gravity.CENTER, 0, 30);
	}
	
	/**
	 * 按选择的筛选条件过滤原始数据，并重新填充列表
	 */
	public void filterHandle(List<Integer> selectIds){
		// Always filters from rawEntity, not from the list shown, so changing a filter never
		// narrows an already filtered result.
		if(rawEntity != null && rawEntity.getColumns() != null){
			ReportSuperlistEntity filterEntity = new ReportSuperlistEntity();
			filterEntity.getColumns().addAll(rawEntity.getColumns());
			filterEntity.getHiddens().addAll(rawEntity.getHiddens());
			List<List<String>> filterDatasRemain = new ArrayList<List<String>>();
			if(rawEntity.getData() != null && rawEntity.getData().size() > 0){
				List<List<String>> datas = rawEntity.getData();
				for(int i = 0; i < datas.size(); i++){
					List<String> data = new ArrayList<String>();
					data.addAll(datas.get(i));
					filterEntity.getData().add(data);
					filterDatasRemain.add(data);
				}
			}
			if(filterEntity.getData() != null && filterEntity.getData().size() > 0){
				List<List<String>> filterDatas = filterEntity.getData();
				// A row is dropped if any filter column with a selection other than allDataStr has
				// an empty cell or a different value there. Example: filterColumnNums {2} with "A"
				// selected drops a row whose column 2 is "B" and keeps one whose column 2 is "A".
				// selectIds needs one entry per filter column.
				for(List<String> filterData : filterDatas){
					for(int i = 0; i < filterColumnNums.length; i++){
						String selectStr = filterOptionalDatas.get(i).get(selectIds.get(i));
						if(!selectStr.equals(allDataStr)){
							if(TextUtils.isEmpty(filterData.get(filterColumnNums[i])) || !filterData.get(filterColumnNums[i]).equals(selectStr)){
								filterDatasRemain.remove(filterData);
							}
						}
					}
				}
			}
			// Only the surviving rows are shown; fillSuperListView then strips the hidden columns
			// from this copy.
			filterEntity.setData(filterDatasRemain);
			fillSuperListView(filterEntity);
		}
	}
	
	/**
	 * 初始化筛选条件的选择容器
	 */
	public void initFilterDataList(){
		//当前版本为TPlusPop且存在对应配置时，使用该版本的筛选列
		SysInfo sysInfo = LoginService.getBusinessPrivObj();
		// Filter columns are looked up by mActivityMsg; when the version name is "TPlusPop" and a
		// key "TPlusPop" + mActivityMsg exists, that entry replaces it.
		filterColumnNums = ReportFilterFields.columnNumMsg.get(mActivityMsg);
		if("TPlusPop".equals(sysInfo.getVersionInfo().getName())){
			if(ReportFilterFields.columnNumMsg.containsKey("TPlusPop" + mActivityMsg)){
				filterColumnNums = ReportFilterFields.columnNumMsg.get("TPlusPop" + mActivityMsg);
			}
		}
		
		if(filterColumnNums == null || filterColumnNums.length == 0){
			showFilterBtn = false;
			return;
		}
		showFilterBtn = true;
		filterOptionalColumns.clear();
		filterOptionalDatas.clear();
		// Seeds each filter column with only allDataStr; real values are added later by
		// setFilterDataList.
		for(int filterColumn : filterColumnNums){
			List<String> filterList = new ArrayList<String>();
			filterList.add(allDataStr);
			filterOptionalDatas.add(filterList);
		}
	}
	
	/**
	 * 设置筛选条件容器里的数据内容，如果每个筛选字段还有其他字段，需要重写该方法
	 * filterOptionalColumns和filterOptionalDatas是对应的同一字段名
	 */
	public void setFilterDataList(){
		// Expects rawEntity to be set. Appends the header name of each filter column and, for each
		// column, every distinct non-empty value in the order first seen. Example: values "B",
		// "A", "B", "" give choices allDataStr, "B", "A".
		if(!StringUtil.checkListIsNull(rawEntity.getColumns())){
			List<String> columnList = rawEntity.getColumns();
			for(int i = 0; i < filterColumnNums.length; i++){
				filterOptionalColumns.add(columnList.get(filterColumnNums[i]));
			}
		}
		if(!StringUtil.checkListIsNull(rawEntity.getData())){
			List<List<String>> datas = rawEntity.getData();
			for(List<String> data : datas){
				for(int j = 0; j < filterColumnNums.length; j++){
					String dataStr = data.get(filterColumnNums[j]);
					if(!TextUtils.isEmpty(dataStr) && !filterOptionalDatas.get(j).contains(dataStr)){
						filterOptionalDatas.get(j).add(dataStr);
					}
				}
			}
		}
		
	}
	
	public void initSuperListView(){
		superlist = new SuperlistView(this);
		superlist.setListener(this);
		// Automatic sorting, highlight color and text size in pixels converted from fontSize dip.
		superlist.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
		superlist.enableHighlight(true, Color.rgb(240, 189, 113));
		superlist.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		superlist.setTextSize(Utils.dip2px(this, fontSize)); 	
	}
	
	public void initSuperListHeader(){
		// Four columns fit the screen width by default; with fewer, they share it equally.
		// Example: w = 1080 gives 270 pixels, but three fields give 360.
		columnWidth = (int)(0.25f * w);
		int headerFontSize = Utils.dip2px(this, 12f);
		List<String> fields = mListEntity.getColumns();
		List<Integer> hiddens = mListEntity.getHiddens();
		// The sort is needed for the index shift below: each removal moves later fields one place
		// left, so the i-th hidden index is reduced by i. Example: hiddens {0, 2} on [A, B, C, D]
		// removes index 0, then index 1, leaving [B, D]. The argument is an int, so remove works
		// by position, not by value.
		Collections.sort(hiddens);
		//排除隐藏列
		if(hiddens != null && hiddens.size() > 0){
			for(int i = 0; i < hiddens.size(); i ++){
				fields.remove(hiddens.get(i) - i);
			}
		}
		if(fields != null && fields.size() > 0){
			int fieldsSize = fields.size();
			if(fieldsSize < 4){
				columnWidth = w / fieldsSize;
			}
			for(String field : fields){
				// Names in ReportNumberFieldNames become number columns, which formatCell formats
				// with thousand separators; those containing "单价" are kept out of the total row.
				// Other names become string columns, and those containing "百分比" become percentage
				// columns outside the total.
				if(ReportNumberFieldNames.fieldNames.contains(field)){
					SuperListColumn column = new SuperListColumn(field, SuperListColumn.UFBIDataType.TYPE_NUMBER, SuperListColumn.UFBIAlignment.ALIGN_LEFT, columnWidth, headerFontSize);
					if(field.indexOf("单价") > -1){
						column.setIsTotal(false);
					}
					columns.add(column);
				}else{
					SuperListColumn column = new SuperListColumn(field, SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT, columnWidth, headerFontSize);
					if(field.indexOf("百分比") > -1){
						column.setIsTotal(false);
						column.setDataType(SuperListColumn.UFBIDataType.TYPE_PERCENTAGE);
					}
					columns.add(column);
				}
			}
		}
	}
		
	public void initSuperListData(){
		List<List<String>> datas = mListEntity.getData();
		List<Integer> hiddens = mListEntity.getHiddens();
		List<List<String>> hideDatas = mListEntity.getHideDatas();
		// Same sorted, index-shifted removal as in the header. Example: hiddens {0, 3} on row [id,
		// a, b, type, c] saves [id, type] and leaves [a, b, c]. hideDatas therefore holds one
		// entry per row, in row order, with hidden values in ascending column order.
		Collections.sort(hiddens);
		//排除隐藏列，隐藏列的数据保存到hideDatas
		if(hiddens != null && hiddens.size() > 0){
			for(List<String> data : datas){
				List<String> hideData = new ArrayList<String>();
				for(int i = 0; i < hiddens.size(); i ++){
					hideData.add(data.get(hiddens.get(i) - i));
					data.remove(hiddens.get(i) - i);
				}
				hideDatas.add(hideData);
			}
		}
		if(datas != null && datas.size() > 0){
			for(List<String> data : datas){
				// rows shares the same row lists as mListEntity's data, with hidden cells already
				// removed.
				rows.add(data);
			}
		}		
	}
	
	
	@Override
	public void formatCell(int row, int column, SuperListFormattedCell cell) {
		// Only number cells are reformatted; every other type keeps its value as is.
		switch (cell.getDataType()) {
		case TYPE_NUMBER:
			cell.setFormattedValue(Utils.formatThousandSeparators(cell.getValue().toString()));
			break;

		default:
			break;
		}
	}
	@Override
	public void onClickAtCell(int row, int column) {
		if(!TextUtils.isEmpty(mDetailClazz)){
			if(!isClick){	
				isClick = true;
				Intent intent = new Intent();
				intent.setClassName(this, mDetailClazz);
				intent.putExtra("ActivityMsg", mDetailActivityMsg);
				intent.putExtra("DetailShowMidTabView", mDetailShowMidTabView);
				intent.putExtra("SearchType",searchType);
				intent.putExtra("DateRange", dateRange);
				intent.putExtra("HeaderTitle", mDetailHeaderTitle);
				// mParamNum picks how many hidden values of the tapped row go to the detail
				// screen: 1 sends the first hidden value as ID, 2 also sends the second as
				// VoucherType, and any other value sends neither.
				if(mParamNum == 1){
					id = mListEntity.getHideDatas().get(row).get(0); 
					intent.putExtra("ID", id);
				}else if(mParamNum == 2){
					id = mListEntity.getHideDatas().get(row).get(0); 
					voucherType = mListEntity.getHideDatas().get(row).get(1);
					intent.putExtra("ID", id);
					intent.putExtra("VoucherType", voucherType);
				}
				startActivity(intent);
			}
			
		}else{
			//单元格内容超出列宽时弹出完整内容
			Rect mFontRect = new Rect();
			Paint mFontPaint = new Paint();
			mFontPaint.setTextSize(Utils.dip2px(this, fontSize));
			mFontPaint.getTextBounds(rows.get(row).get(column), 0, rows.get(row)
					.get(column).length(), mFontRect);
			if (columnWidth - 45 < mFontRect.width()) {
				String tip = columns.get(column).getTitle() + ":"
						+ rows.get(row).get(column);
				Utils.alert(this, tip);
			}

		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clears the double-tap guard so this list responds to taps again after the detail screen
		// returns.
		isClick = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isClick = false;
	}


}
