/*
 * Holds the table logic shared by every dimension fragment of the report. A subclass inflates its
 * layout and sets llDetailTable, then calls onCreateView here, which sizes the table and starts
 * loading. loadData sends the request built by onRequestParam; the reply string reaches parseData,
 * which parses it into mAchieveOutParam, builds columns and rows, creates the SuperlistView once
 * and fills it. Cell taps arrive in onClickAtCell, which either drills down through
 * mRowClickListener with a copied param or shows the cell's full text.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import norrovan.tplus.core.util.JSONUtil;

import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.entity.inparam.AchieveAndGrossProfitInParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.outparam.AchieveAndGrossProfitOutParam;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBIAlignment;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBIDataType;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBISortType;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * 业绩毛利表格父类   <br>
 * 根据表格维数添加字段    <br>
 */
public abstract class AchieveDetailFragmentBase extends BaseFragment implements SuperListListener {
	
	/**
	 * Column titles typed as numbers: shown with thousands separators by formatCell and marked as
	 * total columns in onFormatColumn.
	 */
	public static List<String> numberFiles = new ArrayList<String>();
	static { // 保留两位小数的按逗号分开数字
		numberFiles.add("毛利");
		numberFiles.add("金额");
		numberFiles.add("数量(主单位)");
		numberFiles.add("含税金额");
		numberFiles.add("数量");
	}

	/**
	 * Column titles typed as percentages in onFormatColumn.
	 */
	public static List<String> percentFiles = new ArrayList<String>();
	static { // 百分比
		percentFiles.add("毛利率");
		percentFiles.add("销售贡献率");
		percentFiles.add("毛利贡献率");
	}


	public SuperlistView superlist = null;

	/**
	 * Passed to setData when the SuperlistView is first created, turning on its total row.
	 */
	public boolean bUseTotalRow = true;

	/**
	 * Example: 0.1234 formats as "12.34%" and 1234.5 as "123,450.00%".
	 */
	public final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00%");

	protected AchieveAndGrossProfitInParam mParam;

	protected AchieveAndGrossProfitOutParam mAchieveOutParam;

	protected LinearLayout llDetailTable;

	/**
	 * Set in initColumns; onClickAtCell also compares text width against it.
	 */
	protected int columnWidth = 0;

	/**
	 * In dp; initComponents converts it into columnFontSize in px.
	 */
	protected int fontSize = 12;

	protected int columnFontSize;

	/**
	 * -1 means unset, and initComponents then falls back to the screen width in pixels.
	 */
	protected int tableWidth = -1;
	
	public void setTableWidth(int tw) {
		tableWidth = tw;
	}

	public List<SuperListColumn> columns = new ArrayList<SuperListColumn>();

	public List<List<String>> rows = new ArrayList<List<String>>();

	protected DisplayMetrics dm;

	protected abstract void onRenderingComplete();							//渲染完成后回调

	protected AchieveDetailTableListener mRowClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initComponents();												//控制UI显示
		loadData();
		// Returns null; subclasses call this and return their own inflated root.
		return null;
	}

	protected void initComponents() {
		if (tableWidth == -1) {
			dm = getActivity().getResources().getDisplayMetrics();
			tableWidth = dm.widthPixels;
		}

		columnFontSize = Utils.dip2px(getActivity(), fontSize);
	}

	protected void loadData() {
		// Does nothing without a param; a null request param skips the network call and renders
		// the columns and rows already held.
		if (mParam != null) {
			BaseParam baseParam = onRequestParam();
			if (baseParam != null)
				invokeInf(baseParam);
			else
				fillDataTable();
		}
	}

	protected void fillDataTable() {
		superlist.setData(columns, rows);
		onRenderingComplete();
	}

	@Override
	public void parseData(String ret) {
		if (mParam != null) {
			mAchieveOutParam = (AchieveAndGrossProfitOutParam) JSONUtil
					.parseJsonToObj(ret, AchieveAndGrossProfitOutParam.class);
			
			// Order matters: columns first so columnWidth is set, then rows, then the view is
			// created with both before fillDataTable renders and fires onRenderingComplete.
			initColumns();

			initRows();

			initSuperlist();

			fillDataTable();
		}
	}

	@Override
	public void handleRestError(RestResponseError responseError) {
		super.handleRestError(responseError);
	}
	
	protected void initColumns() {
		// Example: tableWidth 1080 gives 180 px per column when there are 6 or more raw columns;
		// with 4 it gives 1080 / 5 = 216.
		columnWidth = (int) (0.16666667f * tableWidth);
		int size = mAchieveOutParam.getBody().getColumns().size();
		if (size < 6) {
			columnWidth = tableWidth / (size + 1);
		}
		
		columns.clear();
		// The row-number column always comes first, 170 wide with text size 33.
		SuperListColumn col = new SuperListColumn("序号",
				UFBIDataType.TYPE_NUMBER, UFBIAlignment.ALIGN_CENTER, 170);
		col.setTextSize(33);
		columns.add(col);
		for (int i = 0; i < size; i++) {
			// Hidden raw columns come back null and are skipped, so columns can be shorter than
			// the raw column list.
			col = onFormatColumn(i);
			if (col != null)
				columns.add(col);
		}
	}
	
	protected void initRows() {
		int size = mAchieveOutParam.getBody().getData().size();
		rows.clear();
		List<String> row;
		for (int i = 0; i < size; i++) {
			row = onFormatRow(i);
			// Row numbers start at 1, so the third data row gets "3"; this keeps row cells aligned
			// with columns, whose first entry is the number column.
			row.add(0, String.valueOf(i+1));
			if (row != null)
				rows.add(row);
		}
	}
	
	protected void initSuperlist() {
		// Built at most once per view lifetime; onStop clears it so a later parseData builds a new
		// one.
		if (superlist == null) {
			superlist = new SuperlistView(getActivity());
			superlist.setListener(this);
			superlist.setSortType(UFBISortType.SORT_AUTO);
			superlist.enableHighlight(true, Color.rgb(240, 189, 113));
			superlist.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			superlist.setTextSize(columnFontSize);
			superlist.setData(columns, rows, bUseTotalRow);
			
			llDetailTable.addView(superlist, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		superlist = null;
	}

	@Override
	public void formatCell(int row, int col, SuperListFormattedCell cell) {
		// Only number cells are reformatted with thousands separators; other types keep their
		// value.
		switch (cell.getDataType()) {
		case TYPE_NUMBER:
			String value = cell.getValue().toString();
			cell.setFormattedValue(Utils.formatThousandSeparators(value));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClickAtCell(int row, int column) {
		// When the tap did not drill down, the cell text is measured at fontSize; if wider than
		// columnWidth minus 45 px (135 px for a 180 px column), the full "title:value" is shown in
		// an alert.
		if (!onClickCell(row, column)) {
			Paint mFontPaint;
			Rect mFontRect;
			mFontRect = new Rect();
			mFontPaint = new Paint();
			mFontPaint.setTextSize(Utils.dip2px(getActivity(), fontSize));// 字体大小
			mFontPaint.getTextBounds(rows.get(row).get(column), 0, rows.get(row).get(column)
					.length(), mFontRect);
			if (columnWidth - 45 < mFontRect.width()) {// 内容超出列宽时弹出完整内容
				String tip = columns.get(column).getTitle() + ":"
						+ rows.get(row).get(column);
				Utils.alert(getActivity(), tip);
			}
		}
	}
	
	private boolean onClickCell(int row, int column) {
		// Works on a copy so this level's own param stays unchanged for this fragment.
		AchieveAndGrossProfitInParam param = mParam.copy();
		List<String> rowData = mAchieveOutParam.getBody().getData().get(row);
		// A raw row whose first field is "0" does not drill down, and onClickAtCell treats the tap
		// as a plain cell tap.
		if (rowData.get(0).equals("0"))
			return false;
		// The row's second raw field becomes the next level's value; an empty one is sent as "-1".
		String value = rowData.get(1);
		if (StringUtil.isEmpty(value))
			value = "-1";

		param.setValue(value);
		if (mRowClickListener != null)
			mRowClickListener.onCellClicked(column, row, rowData, param);
		return true;
	}

	protected BaseParam onRequestParam(){
		BaseParam baseParam = NetworkUtil.getBaseParam(getActivity().getApplicationContext(), AchieveDetailActivity.class.getName());
		// For a virtual login the server code gets the query table appended, e.g. code + "2" for
		// table 2; when the param already has a value, a fixed code replaces it.
		Boolean isVirtual = LoginService.isVirtual();
		if (isVirtual) {
			String servercode = baseParam.getServercode();
			servercode = servercode + mParam.getQueryTable();// 加上维度标记重新赋值
			baseParam.setServercode(servercode);

			if(!StringUtil.isEmpty(mParam.getValue())) {
				servercode = "MB1101101";
				baseParam.setServercode(servercode);
			}
		}
		baseParam.setParam(mParam);

		return baseParam;
	}

	protected SuperListColumn onFormatColumn(int nColumn) {
		SuperListColumn col = null;
		// The hidden list holds raw column indices as strings.
		if (mAchieveOutParam.getBody().getHiddens().contains(String.valueOf(nColumn)))
			return col;

		UFBIDataType type = UFBIDataType.TYPE_STRING;
		String columName = mAchieveOutParam.getBody().getColumns().get(nColumn);
		if (numberFiles.contains(columName))
			type = UFBIDataType.TYPE_NUMBER;
		if (percentFiles.contains(columName))
			type = UFBIDataType.TYPE_PERCENTAGE;

		// Raw column 0 gets no column object here; only columns from index 1 on are created.
		if (nColumn != 0)
			col = new SuperListColumn(columName, type,
					UFBIAlignment.ALIGN_CENTER, columnWidth, columnFontSize);

		if (type == UFBIDataType.TYPE_NUMBER) {
			col.setIsTotal(true); // 设置可动态计算
		}

		return col;
	}

	protected List<String> onFormatRow(int nRow) {
		// Drops the first two raw fields, which onClickCell reads as the drill flag and key;
		// subList returns a view backed by the response row, so initRows' row-number insert also
		// lands in that row at index 2.
		List<String> row = mAchieveOutParam.getBody().getData().get(nRow);
		return row.subList(2, row.size());
	}

	public void setParam(AchieveAndGrossProfitInParam param) {
		mParam = param;
	}

	public void setOnRowClickListener(AchieveDetailTableListener rowClickListener) {
		mRowClickListener = rowClickListener;
	}
	
}
