/*
 * Builds a vertical LinearLayout of horizontal rows, each holding up to mColumnCount cells in list
 * order. createCell makes each cell: static text when read-only, otherwise a title next to the
 * view from FreeItemEditInput. That input gets the itemSources entry for the item's name, or null
 * when the map or the entry is absent. An empty list yields an empty layout.
 */
package com.norrovan.tplus.component.commonreceipt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.component.order.FreeItemEditInput;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 把一组FreeItem按每行columnCount个排成网格。只读时每格显示“标题: 值”；可编辑时每格为标题加输入控件，
 * itemSources里按名称给了候选值的项用下拉选择，其余用文本框。
 */
public class FreeItemLayoutView {
	private final Context mContext;
	private final List<FreeItem> mItems;
	private final boolean mEditable;
	private final Map<String, List<String>> mItemSources;
	private final int mColumnCount;

	public FreeItemLayoutView(Context context, List<FreeItem> items, boolean editable,
			Map<String, List<String>> itemSources, int columnCount) {
		mContext = context;
		mItems = items;
		mEditable = editable;
		mItemSources = itemSources;
		// Values below 1 become 1, which keeps the modulo arithmetic in instance free of division
		// by zero.
		mColumnCount = columnCount < 1 ? 1 : columnCount;
	}

	public View instance() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < mItems.size(); i++) {
			// A new row starts at every multiple of the column count; with 3 columns, items 0, 3
			// and 6 each open a row.
			if (i % mColumnCount == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			row.addView(createCell(mItems.get(i)), new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// 末行不满时补空位，使各列对齐。
		if (row != null) {
			// Counting begins at the last row's cell count, and a full row gives 0, so nothing is
			// added. For example, 5 items in 3 columns give 5 % 3 = 2, so one spacer fills the
			// third column.
			for (int i = mItems.size() % mColumnCount; i > 0 && i < mColumnCount; i++) {
				row.addView(new View(mContext), new LinearLayout.LayoutParams(0, 0, 1));
			}
		}
		return layout;
	}

	private View createCell(FreeItem item) {
		String value = StringUtil.isEmpty(item.getValue()) ? "" : item.getValue();
		if (!mEditable) {
			TextView textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setText(item.getTitle() + ": " + value);
			return textView;
		}
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.HORIZONTAL);
		TextView titleView = new TextView(mContext);
		titleView.setTextSize(14);
		titleView.setText(item.getTitle());
		cell.addView(titleView);
		List<String> source = mItemSources == null ? null : mItemSources.get(item.getName());
		cell.addView(new FreeItemEditInput(mContext, item, source).instance(), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}
}
