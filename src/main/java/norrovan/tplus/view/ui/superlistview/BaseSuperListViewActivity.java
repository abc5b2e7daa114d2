/*
 * Builds a table view from a list of annotated beans and adds it to a container. Column layout
 * comes from reflection over the bean class: each field not marked ColumnHide gives a header, a
 * position and a share of the screen width captured in onCreate. The position-to-field map filled
 * while building headers is later used to read each bean into a string row in column order.
 * generateSuperListView runs these steps in order, and the two listener callbacks do nothing.
 */
package norrovan.tplus.view.ui.superlistview;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import norrovan.tplus.view.base.TplusActivity;
import norrovan.tplus.view.util.ReflectionUtils;
import norrovan.tplus.view.util.StringUtils;
import norrovan.tplus.view.view.annotation.superlist.ColumnDesc;
import norrovan.tplus.view.view.annotation.superlist.ColumnHide;
import norrovan.tplus.view.view.annotation.superlist.ViewDesc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * SuperListView的基类，使用SuperListView的类都要继承自本类将T设置为对应的bean类型
 * 
 *
 * @param <T>
 *            对应bean类型
 */
public abstract class BaseSuperListViewActivity<T> extends TplusActivity implements SuperListListener {
	public SuperlistView view = null;
	public List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
	public List<List<String>> rows = new ArrayList<List<String>>();
	/**
	 * Maps each 1-based ColumnDesc position to the field shown there, so headers and row cells
	 * line up. initSuperListHeader fills it and loadData reads it.
	 */
	private Map<Integer, String> columnFieldMap = new HashMap<Integer, String>();
	private DisplayMetrics dm;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = this.getResources().getDisplayMetrics();
		// Screen width in pixels, the base for every column width, so onCreate must run before
		// headers are built.
		this.width = dm.widthPixels;
	}

	/**
	 * 清空内存中存放的数据
	 */
	public void cleanCollection() {
		columns = new ArrayList<SuperListColumn>();
		rows = new ArrayList<List<String>>();
	}

	/**
	 * 初始化SuperListView的Header
	 * 
	 * @param clazz
	 *            将用于展示的实体类class
	 */
	public void initSuperListHeader(Class clazz) {
		Field[] fs = clazz.getDeclaredFields();
		Map<Integer, SuperListColumn> columnMap = new HashMap<Integer, SuperListColumn>();
		for (int i = 0; i < fs.length; i++) {
			Field field = fs[i];
			if (field.isAnnotationPresent(ColumnHide.class)) {
				continue;
			}

			String fieldName = field.getName();
			ColumnDesc cd = field.getAnnotation(ColumnDesc.class);
			// Every field not marked ColumnHide must carry ColumnDesc, because its attributes are
			// read without a check.
			String columnName = cd.name();
			SuperListColumn.UFBIDataType udt = cd.dataType();
			SuperListColumn.UFBIAlignment ua = cd.alignment();
			float weight = cd.weight();
			int columnLoc = cd.columnLoc();
			// Weight is a fraction of the screen width: 1080 px with weight 0.25 gives 270 px, and
			// the cast drops any fraction.
			int columnWidth = (int) (width * weight);
			columnMap.put(columnLoc, new SuperListColumn(columnName, udt, ua, columnWidth));
			columnFieldMap.put(columnLoc, fieldName);
		}

		int mapSize = columnFieldMap.size();
		// Positions 1..n are read, where n is the number of mapped fields. columnLoc values must
		// therefore run 1 to n without gaps or repeats: a gap leaves a null column, and a repeat
		// overwrites the earlier field.
		for (int i = 1; i <= mapSize; i++) {
			columns.add(columnMap.get(i));
		}

	}

	/**
	 * 初始化SuperListView控件
	 * 
	 * @param list
	 *            数据集合
	 */
	public void initSuperListView(List<T> list) {
		if (!StringUtils.checkListIsNull(list)) {
			T t = list.get(0);
			Class clazz = t.getClass();

			view = new SuperlistView(this);
			view.setListener(this);

			// The bean class must carry ViewDesc, whose sortType sets the list's sorting.
			ViewDesc vd = (ViewDesc) clazz.getAnnotation(ViewDesc.class);
			view.setSortType(vd.sortType());
			view.enableHighlight(true, Color.rgb(240, 189, 113));

			view.setTextSize(dip2Px(12));
			initSuperListHeader(clazz);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param list
	 *            数据集合
	 */
	public void loadData(List<T> list) {
		int mapSize = columnFieldMap.size();

		// Each cell is a field value read by reflection and turned into a string. Rows are
		// appended to those already held until cleanCollection replaces the list.
		for (T t : list) {
			List<String> rowData = new ArrayList<String>();
			for (int i = 1; i <= mapSize; i++) {
				String fieldName = columnFieldMap.get(i);
				String fieldValue = ReflectionUtils.getFieldValue(t, fieldName).toString();
				rowData.add(fieldValue);
			}
			rows.add(rowData);
		}
		view.setData(columns, rows);
	}

	/**
	 * 生成SuperListView，并添加到容器控件中
	 * 
	 * @param parent
	 *            容器控件
	 * @param list
	 *            数据集合
	 */
	public void generateSuperListView(ViewGroup parent, List<T> list) {
		if (!StringUtils.checkListIsNull(list)) {
			initSuperListView(list);
			loadData(list);

			// This is reached only for a non-empty list, so view has already been created and
			// filled when it is added at full size.
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	public void formatCell(int row, int column, SuperListFormattedCell cell) {

	}

	@Override
	public void onClickAtCell(int row, int column) {

	}

	/**
	 * 根据不同手机的分辨率从 dp 的单位 转成为 px
	 * 
	 * @param dip
	 * @return px值
	 */
	public int dip2Px(int dip) {
		// applyDimension scales by display density: 12 dp at density 3.0 gives 36 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.getResources().getDisplayMetrics());
	}

}
