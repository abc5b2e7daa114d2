/*
 * Shows a table as a fixed header row above a scrolling list of data rows, both driven by one
 * shared CellListener that also handles touches on the whole view. The public setData turns column
 * definitions and string rows into SuperListCell rows with sizes, backgrounds and an optional
 * total row appended last. It then hands them to the package-private setData, which splits off the
 * header and binds the rest to a SuperListAdapter. Package-private operations such as sortData,
 * hlHeader, zoomFirstCol, barGraph and hlRow each change adapter or header state and relayout. All
 * of them need setData to have run first, because they read dataList, headerLine or sAdapter.
 */
package garvalor.mobile.platform.superlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvalor.mobile.platform.superlist.util.ArithUtils;
import garvalor.mobile.platform.charts.utils.ImageCache;
import garvalor.mobile.platform.superlist.util.ImageUtils;
import garvalor.mobile.platform.superlist.util.SimpleDynamic;
import garvalor.mobile.platform.superlist.util.StringUtils;

public class SuperlistView extends LinearLayout {

	private static String TAG = "UFBISuperlistView";

	private SuperListListener mListener;

	/**
	 * After setData(list) removes the header row, this is the same list object as dataList, so it
	 * holds only data rows plus any total row.
	 */
	private List<List<SuperListCell>> mList = null;
	private List<SuperListCell> headerLine = null;
	private List<List<SuperListCell>> dataList = null;

	/**
	 * Snapshot of the row order before the first sort, taken while the total row is still last.
	 * Null means the current order is the original one.
	 */
	private List<List<SuperListCell>> originDataList = null;
	/**
	 * Holds the total row aside during a sort, so it can be put back at the end.
	 */
	private List<SuperListCell> totalList;

	SuperListAdapter sAdapter = null;

	private RowView vHeaderLine = null;
	private DataListView vDataList = null;

	private boolean isFirstColZoom = false;
	/**
	 * Index of the highlighted header column, or -1 when none is highlighted.
	 */
	private int hlCol = -1;

	/**
	 * Used wherever a column width is 0. Unlike the heights, it is applied without dp conversion.
	 */
	private final int DEFAULT_WIDTH = 138;

	private int DEFAULT_HIGHT = 60;

	private int DEFAULT_HEAD_HEIGHT = 64;

	private List<SuperListColumn> mColumns = null;
	private List<List<String>> mData = null;

	private SuperListColumn.UFBISortType mSortType = SuperListColumn.UFBISortType.SORT_AUTO;

	private float textSize = 0;
	private Typeface typeFace = null;
	/**
	 * Kept from the previous call when the two-argument setData is used.
	 */
	private Boolean needTotal = false;

	private Context mContext;
	private CellListener mCellListener;

	private ImageCache mImageCache;

	public SuperlistView(Context context) {
		super(context);

		mContext = context;

		// dp to px
		DEFAULT_HIGHT = StringUtils.dip2px(context, 40);
		DEFAULT_HEAD_HEIGHT = StringUtils.dip2px(context, 42);

		mCellListener = new CellListener();
		mCellListener.setDynamic(new SimpleDynamic(0.9f, 0.6f));
		// Seeds the local flag from the listener, so the toggle in zoomFirstCol starts in step
		// with it.
		isFirstColZoom = mCellListener.isFirstColZoomed();
		vHeaderLine = new RowView(context, mCellListener);
		vDataList = new DataListView(context, mCellListener);
		vDataList.setVerticalFadingEdgeEnabled(false);
		vDataList.setVerticalScrollBarEnabled(false);
		setOrientation(LinearLayout.VERTICAL);
		// The header keeps this height only until setData resizes it to the first header cell's
		// height.
		addView(vHeaderLine, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DEFAULT_HEAD_HEIGHT));
		addView(vDataList, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The same listener is given to the header and the list, so taps anywhere reach one shared
		// state.
		setOnTouchListener(mCellListener);

		// Gives the listener a back-reference so it can reach this view.
		mCellListener.setSuperListView(this);

		if (mImageCache == null) {
			mImageCache = ImageCache.getInstance();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (headerLine != null && this.vHeaderLine != null) {
			this.vHeaderLine.setList(headerLine);
		}
		// While a column other than the first is highlighted, the first header cell is set to zero
		// width on every layout pass. The saved horizontal scroll is restored only when nothing is
		// highlighted.
		if (this.hlCol > 0) {
			CellView cell = (CellView) this.vHeaderLine.getChildAt(0);
			ViewGroup.LayoutParams lparams = cell.getLayoutParams();
			lparams.width = 0;
			cell.setLayoutParams(lparams);
		}

		if (this.hlCol == -1) {
			this.vHeaderLine.getHScrollView().scrollTo(
					mCellListener.getRowScrollX(), 0);
		}

	}

	public void setData(List<SuperListColumn> superListColumn,
			List<List<String>> superListData, Boolean needTotal) {
		// Stored before delegating because the two-argument overload reads this field.
		this.needTotal = needTotal;
		setData(superListColumn, superListData);
	}

	public void setData(List<SuperListColumn> superListColumn,
			List<List<String>> superListData) {

		this.mColumns = superListColumn;
		this.mData = superListData;

		// One extra slot is reserved for the header row, which goes in first.
		List<List<SuperListCell>> superList = new ArrayList<List<SuperListCell>>(
				superListData.size() + 1);
		List<SuperListCell> headerList = new ArrayList<SuperListCell>(
				mColumns.size());

		int count = 0;
		int totalColumnWidth = 0;
		int displayWidth = 0;

		// The display width is only known for an Activity context. Otherwise it stays 0 and the
		// last column is never stretched.
		if (mContext instanceof Activity) {
			Activity act;
			act = (Activity) mContext;
			Display display = act.getWindowManager().getDefaultDisplay();
			displayWidth = display.getWidth();
		}

		for (SuperListColumn column : mColumns) {
			SuperListCell cell = new SuperListCell();
			cell.setTypeface(column.getTypeFace());
			cell.setTextSize(column.getTextSize());
			cell.setValue(column.getTitle());
			cell.setAlign(column.getAlign());
			cell.setDataType(column.getDataType());

			// The last column fills the remaining screen width. Example: display 720 with widths
			// 200, 0, 150 gives totalColumnWidth 200+138=338. Since 150+338 < 720, the last width
			// becomes 382.
			if (count == mColumns.size() - 1) {
				if (column.getWidth() + totalColumnWidth < displayWidth) {
					cell.setWidth(displayWidth - totalColumnWidth);

					// Writes the stretched width back into the caller's column, so data cells and
					// the total row, which read mColumns widths, line up with the header.
					column.setWidth(displayWidth - totalColumnWidth);
				} else {
					cell.setWidth(column.getWidth() == 0 ? DEFAULT_WIDTH
							: column.getWidth());
				}
			} else {
				cell.setWidth(column.getWidth() == 0 ? DEFAULT_WIDTH : column.getWidth());
				totalColumnWidth += column.getWidth() == 0 ? DEFAULT_WIDTH : column.getWidth();
			}

			cell.setHeight(DEFAULT_HEAD_HEIGHT);
			cell.setBackground(ImageUtils.getBitmapDrawable(
					"superlist_header_bg.png", mContext));
			if (count == 0) {
				// right_top
				cell.setRightImage(ImageUtils.getBitmapDrawable(
						"superlist_colum_header_shadow.png", mContext));
			}
			headerList.add(cell);
			count++;
		}
		superList.add(headerList);

		// Data rows alternate backgrounds starting with gray. Column 0 always uses the left
		// background.
		boolean isGray = true;

		Map<Integer, String> totalMap = new HashMap<Integer, String>();
		Map<Integer, Boolean> nullMap = new HashMap<Integer, Boolean>();
		// Item i of each row takes its settings from mColumns.get(i), so a row may not have more
		// items than there are columns.
		for (List<String> row : superListData) {
			List<SuperListCell> rowList = new ArrayList<SuperListCell>(
					mColumns.size());
			int i = 0;
			for (String item : row) {
				SuperListCell cell = new SuperListCell();
				cell.setValue(item);

				cell.setDataType(mColumns.get(i).getDataType());
				cell.setAlign(mColumns.get(i).getAlign());
				cell.setWidth(mColumns.get(i).getWidth() == 0 ? DEFAULT_WIDTH
						: mColumns.get(i).getWidth());
				cell.setHeight(DEFAULT_HIGHT);
				if (i == 0) {
					cell.setBackground(ImageUtils.getBitmapDrawable(
							"superlist_left_bg.png", mContext));
				} else {
					if (isGray) {
						cell.setBackground(ImageUtils.getBitmapDrawable(
								"superlist_right_gray_bg.png", mContext));// Gray
					} else {
						cell.setBackground(ImageUtils.getBitmapDrawable(
								"superlist_right_black_bg.png", mContext));// Black
					}
				}
				rowList.add(cell);
				// Totals are kept only for columns that are both marked as total and numeric.
				// nullMap only ever stores false, which marks a column that had at least one
				// non-empty value.
				if (needTotal) {
					if (mColumns.get(i).getIsTotal()
							&& SuperListColumn.UFBIDataType.TYPE_NUMBER
							.equals(mColumns.get(i).getDataType())) {
						if (!StringUtils.isEmpty(item)) {
							nullMap.put(i, false);
						}

						// The first value seeds the running total as a string; later values are
						// added with ArithUtils.add.
						if (totalMap.get(i) != null) {
							totalMap.put(i, ArithUtils.add(
									totalMap.get(i), item));
						} else {
							totalMap.put(i, item);
						}
					}
				}
				i++;
			}

			superList.add(rowList);

			if (isGray) {
				isGray = false;
			} else {
				isGray = true;
			}
		}

		// Header titles are typed as text whatever the column's data type, overriding the type set
		// in the loop above.
		for (SuperListCell cell : headerList) {
			cell.setDataType(SuperListColumn.UFBIDataType.TYPE_STRING);
		}

		// The total row goes last, which addOrginRemarkToDataList relies on when it takes the
		// final row aside during sorting.
		if (this.needTotal) {
			superList.add(createTotalRow(totalMap, nullMap));
		}

		setData(superList);
		// Runs after setData(list) has removed the header, so the shared text size and typeface
		// reach data and total cells but not header cells.
		applyTextStyle();
	}

	/**
	 * Builds one total cell per column, labelled in column 0 and numeric where a total exists.
	 */
	private List<SuperListCell> createTotalRow(Map<Integer, String> totalMap,
			Map<Integer, Boolean> nullMap) {
		int i = 0;
		List<SuperListCell> rowList = new ArrayList<SuperListCell>(
				mColumns.size());

		for (SuperListColumn slc : mColumns) {
			SuperListCell cell = new SuperListCell();
			cell.setAlign(slc.getAlign());
			cell.setWidth(slc.getWidth() == 0 ? DEFAULT_WIDTH : mColumns.get(i)
					.getWidth());
			cell.setHeight(DEFAULT_HIGHT);

			if (i == 0) {
				cell.setBackground(ImageUtils.getBitmapDrawable(
						"superlist_left_bg.png", mContext));
				// The first column always shows a fixed label text instead of a sum.
				cell.setValue("合计");
				cell.setDataType(SuperListColumn.UFBIDataType.TYPE_STRING);

			} else {
				cell.setBackground(ImageUtils.getBitmapDrawable(
						"superlist_right_black_bg.png", mContext));// Black

				String totalVal = totalMap.get(i);
				// A cell stays blank unless the column has a running total and at least one
				// non-empty value. Since nullMap holds only false, a null entry is the case that
				// blanks it.
				if (StringUtils.isEmpty(totalVal)
						|| nullMap.get(i) == null || nullMap.get(i)) {
					cell.setValue("");
					cell.setDataType(SuperListColumn.UFBIDataType.TYPE_STRING);
				} else {
					// The scale is the count of digits after the sum's last dot. For "12.50" that
					// is 5 - 2 - 1 = 2, so setScale keeps "12.50" unchanged.
					int decimalNum = 0;
					if (totalVal.indexOf(".") > -1) {
						decimalNum = totalVal.length()
								- totalVal.lastIndexOf(".") - 1;
					}
					BigDecimal b = new BigDecimal(totalMap.get(i))
					.setScale(decimalNum, BigDecimal.ROUND_HALF_DOWN);
					cell.setValue(b + "");
					cell.setDataType(SuperListColumn.UFBIDataType.TYPE_NUMBER);
				}
			}

			cell.setIsTotal(true);
			cell.setIsTotalCell(true);
			rowList.add(cell);
			i++;
		}

		return rowList;
	}

	/**
	 * Takes a list whose first row is the header. It detaches that row and binds the remaining
	 * rows to a new adapter.
	 */
	void setData(List<List<SuperListCell>> list) {
		mList = list;
		// Null or empty input returns early and leaves the previous header, rows and adapter in
		// place.
		if (mList == null || mList.isEmpty() || mList.size() < 1) {
			return;
		}

		// This mutates the caller's list: from here on, mList and dataList are the same object,
		// without the header.
		headerLine = mList.remove(0);
		dataList = mList;
		// New data starts unsorted, so any earlier sort snapshot is dropped.
		originDataList = null;

		vHeaderLine.setList(headerLine);
		vHeaderLine.setRowIndex(0);

		ViewGroup.LayoutParams params = vHeaderLine.getLayoutParams();
		// The header row must not be empty, or get(0) throws.
		params.height = headerLine.get(0).getHeight();
		vHeaderLine.setLayoutParams(params);

		// Every header cell's listener is reset to original order, matching the cleared snapshot.
		List<CellView> children = this.vHeaderLine.getChildrenList();
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				CellView cell = this.vHeaderLine.getChildrenList().get(i);
				cell.getCellListener().setSortOrder(
						SuperListColumn.UFBISortOrder.ORDER_ORIGIN);
			}
		}

		sAdapter = new SuperListAdapter(getContext(), dataList, mCellListener);
		vDataList.setAdapter(sAdapter);
		vDataList.setFocusable(false);
		// Restores the horizontal scroll offset the listener remembered.
		vHeaderLine.getHScrollView().scrollTo(mCellListener.getRowScrollX(), 0);
		Log.d(TAG,
				String.format("==== rowScrollX: %d ====",
						mCellListener.getRowScrollX()));
	}

	public void setListener(SuperListListener listener) {
		this.mListener = listener;
		// Also forwarded to the cell listener, which is what receives the touches.
		mCellListener.setListener(listener);
	}

	SuperListListener getSuperListListener() {
		return this.mListener;
	}

	List<List<SuperListCell>> getDataList() {
		return dataList;
	}

	List<SuperListCell> getHeaderLine() {
		return headerLine;
	}

	RowView getHeaderView() {
		return vHeaderLine;
	}

	DataListView getDataView() {
		return vDataList;
	}

	/**
	 * zoom the first column
	 */
	void zoomFirstCol() {
		// Flips the local flag first, then has the listener apply or undo the zoom to match.
		isFirstColZoom = !isFirstColZoom;
		if (isFirstColZoom) {
			mCellListener.zoomFirstCol();
		} else {
			mCellListener.unZoomFirstCol();
		}

		// Clearing the child views and resetting the adapter makes every row rebuild with the new
		// first-column width.
		this.vDataList.removeAllViewsInLayout();
		vDataList.setAdapter(sAdapter);
		vHeaderLine.setList(headerLine);
		vHeaderLine.requestLayout();
		vDataList.requestLayout();
	}

	/**
	 * highlight the header
	 */
	void hlHeader(int column) {
		// Acts as a toggle: while any column is highlighted, a call with any index only removes
		// the highlight.
		if (hlCol == -1) {
			hlCol = column;
			sAdapter.setHlIndex(column);
			vDataList.setAdapter(sAdapter);

			// Column 0 stretches to the full view width. Any other column collapses all its
			// siblings to width 0, which onLayout keeps enforcing on the first cell.
			if (hlCol == 0) {
				CellView cell = (CellView) this.vHeaderLine.getChildAt(0);
				ViewGroup.LayoutParams params = cell.getLayoutParams();
				params.width = getMeasuredWidth();
				cell.setLayoutParams(params);
				cell.setFullWidth(true);
			} else {
				List<CellView> children = this.vHeaderLine.getChildrenList();
				int i = 0;
				for (CellView cell : children) {
					// The post-increment compares each cell's own index before moving on to the
					// next one.
					if (i++ != hlCol) {
						ViewGroup.LayoutParams params = cell.getLayoutParams();
						params.width = 0;
						cell.setLayoutParams(params);
					} else {
						ViewGroup.LayoutParams params = cell.getLayoutParams();
						params.width = getMeasuredWidth();
						cell.setLayoutParams(params);
						cell.setFullWidth(true);
					}
				}
			}
		} else {
			this.unHlHeader();
		}
	}

	/**
	 * 取消高亮标头
	 */
	void unHlHeader() {
		// Clears the row highlight in the adapter first, then removes stale row views so they are
		// rebuilt.
		sAdapter.setHlIndex(-1);
		this.vDataList.setAdapter(sAdapter);
		this.vDataList.removeAllViewsInLayout();
		if (this.hlCol != -1) {
			if (this.hlCol == 0) {
				CellView cell = (CellView) this.vHeaderLine.getChildAt(0);
				ViewGroup.LayoutParams params = cell.getLayoutParams();
				params.width = headerLine.get(0).getWidth();
				cell.setLayoutParams(params);
				cell.setFullWidth(false);
			} else {

				List<CellView> children = this.vHeaderLine.getChildrenList();
				int i = 0;
				for (CellView cell : children) {
					// After the post-increment, i - 1 is this cell's index, so it gets back its
					// own stored width.
					if (i++ != hlCol) {
						ViewGroup.LayoutParams params = cell.getLayoutParams();
						params.width = headerLine.get(i - 1).getWidth();
						cell.setLayoutParams(params);
					} else {
						HorizontalScrollView hScrollView = vHeaderLine
								.getHScrollView();
						ViewGroup.LayoutParams hParams = hScrollView
								.getLayoutParams();
						// The header's scroll area is sized to the view width minus the first
						// column, which sits outside it.
						hParams.width = this.getMeasuredWidth()
								- headerLine.get(0).getWidth();
						hScrollView.setLayoutParams(hParams);

						ViewGroup.LayoutParams params = cell.getLayoutParams();
						params.width = headerLine.get(hlCol).getWidth();
						cell.setLayoutParams(params);
						cell.setFullWidth(false);
					}
				}
			}
			vHeaderLine.setList(this.headerLine);
			Log.d(TAG,
					String.format("==== rowScrollX : %d ====",
							mCellListener.getRowScrollX()));
			vHeaderLine.getHScrollView().scrollTo(mCellListener.getRowScrollX(),
					0);
			// Reset last, because onLayout restores the scroll position only while hlCol is -1.
			this.hlCol = -1;
		}
	}

	boolean isFirstColZoom() {
		return isFirstColZoom;
	}

	/**
	 * 添加排序前的标记
	 */
	public void addOrginRemarkToDataList(List<List<SuperListCell>> dList) {
		// Stamps each cell with its original row index. When totals are on, the last row is moved
		// into totalList so it is not sorted.
		int rowIndex = 0;
		for (List<SuperListCell> rowList : dList) {
			for (SuperListCell slc : rowList) {
				slc.setRowIndex(rowIndex);
			}
			// 去掉总计行
			if (needTotal && rowIndex == dList.size() - 1) {
				this.totalList = rowList;
				// Breaking right after the removal stops the for-each iterator from advancing over
				// the changed list.
				dList.remove(rowIndex);
				break;
			}
			rowIndex++;
		}
	}

	/**
	 * 添加排序后的标记
	 */
	public void addSortRowIndexToDataList(List<List<SuperListCell>> dList) {
		// Records, in every cell, which original row index now sits at each sorted position, then
		// puts the total row back at the end.
		int rowIndex = 0;
		for (List<SuperListCell> rowList : dList) {
			for (SuperListCell slc : rowList) {
				slc.addSortRelationMap(rowIndex, slc.getRowIndex());
			}
			// 添加总计行
			if (needTotal && rowIndex == dList.size() - 1) {
				// The break after adding keeps the for-each loop from continuing over a list it
				// has just grown.
				dList.add(totalList);
				break;
			}
			rowIndex++;
		}
	}

	void sortData(SuperListColumn.UFBISortOrder order, final int col) {
		// The first sort saves the current order; later sorts restart from a copy of it. Each sort
		// therefore begins from the original order, not from the previous sort.
		if (this.originDataList == null) {
			originDataList = new ArrayList<List<SuperListCell>>(dataList);
		} else {
			dataList = new ArrayList<List<SuperListCell>>(originDataList);
		}

		totalList = new ArrayList<SuperListCell>();
		switch (order) {
		case ORDER_DESC:
			// 第一步：记录原行号
			addOrginRemarkToDataList(dataList);
			// The two comparators differ only in argument order. Collections.sort is stable, so
			// rows with equal cells keep their original relative order.
			Collections.sort(dataList, new Comparator<List<SuperListCell>>() {
				public int compare(List<SuperListCell> object1,
						List<SuperListCell> object2) {
					return object2.get(col).compareTo(object1.get(col));
				}
			});
			// 第二步：改变map
			addSortRowIndexToDataList(dataList);
			break;

		case ORDER_ASC:
			// 第一步：记录原行号
			addOrginRemarkToDataList(dataList);
			Collections.sort(dataList, new Comparator<List<SuperListCell>>() {
				public int compare(List<SuperListCell> object1,
						List<SuperListCell> object2) {
					return object1.get(col).compareTo(object2.get(col));
				}
			});
			// 第二步：改变map
			addSortRowIndexToDataList(dataList);
			break;
		case ORDER_ORIGIN:
			// Brings back the snapshot, which still has the total row last, and clears it so the
			// next sort takes a new one.
			if (this.originDataList != null) {
				dataList = originDataList;
				originDataList = null;
			}
			break;
		default:
			break;
		}

		// Reuses the existing adapter when there is one, so settings such as the highlight index
		// carry over.
		if (sAdapter == null) {
			sAdapter = new SuperListAdapter(getContext(), dataList, mCellListener);
		} else {
			sAdapter.setData(dataList);
		}
		this.vDataList.setAdapter(sAdapter);

		requestLayout();
		this.vDataList.requestLayout();
	}

	void barGraph() {
		// A column of -1 means no bar graph. In that case the header cells are only reset to their
		// stored widths.
		int col = mCellListener.getBarGraphCol();
		if (col != -1) {

			float midRatio;
			// Both extremes start at the listener's middle value. Values below it can lower
			// maxNegative, and all others can raise maxPositive.
			float maxPositive = mCellListener.getMiddleValue();
			float maxNegative = mCellListener.getMiddleValue();
			for (List<SuperListCell> list : dataList) {

				String col_value = list.get(col).getValue();
				if (!StringUtils.isEmpty(col_value)
						&& StringUtils.isDouble(col_value)) {
					float value = Float.valueOf(col_value);

					if (Float.valueOf(list.get(col).getValue()) < mCellListener
							.getMiddleValue()) {
						maxNegative = (value < maxNegative) ? value
								: maxNegative;
					} else {
						maxPositive = (value > maxPositive) ? value
								: maxPositive;
					}

					// midRatio is where the middle falls within the value span. Example: middle 0
					// with values -20 and 60 gives |-20 - 0| / |60 - (-20)| = 20 / 80 = 0.25.
					if (Float.compare(maxPositive,
							mCellListener.getMiddleValue()) != 0
							&& Float.compare(maxNegative,
									mCellListener.getMiddleValue()) != 0) {
						midRatio = Math
								.abs(maxNegative - mCellListener.getMiddleValue())
								/ Math.abs(maxPositive - maxNegative);
					} else {
						// With only values at or above the middle the ratio is 0; with only values
						// below it, the ratio is 1.
						if (Float.compare(maxPositive,
								mCellListener.getMiddleValue()) != 0) {
							midRatio = 0;
						} else {
							// 全部数据为负数
							midRatio = 1;
						}
					}
					// These are set after each numeric value, so the last numeric row leaves the
					// totals for the whole column. Without any numeric values, the listener is not
					// changed.
					mCellListener.setBarGraphMidRatio(midRatio);
					mCellListener.setBarGraphMaxPos(maxPositive);
					mCellListener.setBarGraphMaxNeg(maxNegative);
				}
			}
		} else {
			List<CellView> children = this.vHeaderLine.getChildrenList();
			for (CellView cell : children) {
				ViewGroup.LayoutParams lparams = cell.getLayoutParams();
				lparams.width = cell.getCell().getWidth();
				cell.setLayoutParams(lparams);
			}
		}

		vHeaderLine.setList(this.headerLine);
		this.vDataList.removeAllViewsInLayout();
		this.vDataList.setAdapter(sAdapter);

		requestLayout();
	}

	void hlRow(int hlRow) {
		// The adapter stores the highlighted row for rows created later. The loop below only
		// updates rows already on screen.
		sAdapter.setHlRow(hlRow);
		for (int i = 0; i < vDataList.getChildCount(); i++) {
			int pos = vDataList.getPositionForView(vDataList.getChildAt(i));
			// The row number passed in is one greater than the adapter position it highlights; for
			// example, 3 highlights position 2.
			if (pos != hlRow - 1) {
				((RowView) vDataList.getChildAt(i)).hlRow(false);
			} else {
				((RowView) vDataList.getChildAt(i)).hlRow(true);
			}
			((RowView) vDataList.getChildAt(i)).requestLayout();
		}
	}

	int getHlRow() {
		return sAdapter.getHlRow();
	}

	public void enableHighlight(boolean enable, int color) {

		mCellListener.setEnableHighlight(enable);
		mCellListener.setHlColor(color);
	}

	int getHlCol() {
		return hlCol;
	}

	SuperListColumn.UFBISortType getSortType() {
		return mSortType;
	}

	public void setSortType(SuperListColumn.UFBISortType sortType) {
		this.mSortType = sortType;
	}

	CellListener getCellListener() {
		return mCellListener;
	}

	public List<SuperListColumn> getColumns() {
		return mColumns;
	}

	public List<List<String>> getData() {
		return mData;
	}

	public float getTextSize() {
		return this.textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		applyTextStyle();
	}

	public Typeface getTypeFace() {
		return this.typeFace;
	}

	public void setTypeFace(Typeface typeFace) {
		this.typeFace = typeFace;
		applyTextStyle();
	}

	private void applyTextStyle() {
		// Before setData there are no cells, so a style set early only takes effect when setData
		// calls this method.
		if (mList == null || mList.isEmpty() || mList.size() < 1) {
			return;
		}
		for (List<SuperListCell> rowList : mList) {
			for (SuperListCell cell : rowList) {
				cell.setTypeface(typeFace);
				cell.setTextSize(textSize);
			}
		}
	}

}
