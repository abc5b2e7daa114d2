/*
 * Builds a grid of label/value TextViews inside a given LinearLayout from DynamicListItem data.
 * Items are placed left to right in horizontal rows, and a new row starts once an item's weight
 * would push the row total above rowWeight. Each cell shows "label: value" through StringUtil's
 * HTML helpers, with thousands separators only for numeric values whose label is listed in
 * ReportNumberFieldNames.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import norrovan.tplus.view.util.NumberUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.constant.ReportNumberFieldNames;
import com.norrovan.tplus.entity.commonfunctions.DynamicListItem;

import java.util.List;

public class UILayoutUtil {

	/**
	 * Total layout weight allowed in one row; with weights 1, 1, 2 the items fill one row of two
	 * cells, then a row holding the weight-2 cell.
	 */
	private static final int rowWeight = 2;

	public static LinearLayout getLinearLayoutFromDataSource(Context context,
			LinearLayout dynamicArea, List<DynamicListItem> dataSource) {
		// 清空布局中已经有的组件
		dynamicArea.removeAllViews();
		int basicWeight = 0;
		LinearLayout rowLayout = initRowLayout(context);
		for (DynamicListItem item : dataSource) {

			int weight = item.getWeight();
			if (basicWeight + weight > rowWeight) {
				// 如果超过这一行的权重，换行
				dynamicArea.addView(rowLayout);
				rowLayout = initRowLayout(context);
				basicWeight = 0;
			}

			rowLayout.addView(createDetailTextView(context,
					item.getLabel(), item.getValue().toString(), new Long(
							item.getWeight())));
			basicWeight += weight;
		}
		// 添加最后一行
		dynamicArea.addView(rowLayout);
		return dynamicArea;
	}

	/**
	 * 初始化每行的layout
	 */
	private static LinearLayout initRowLayout(Context context) {
		LinearLayout rowLayout = new LinearLayout(context);
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowLayout.setLayoutParams(rowParams);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		return rowLayout;
	}

	/**
	 * 生成相应的TextView并设置自定义布局
	 */
	private static TextView createDetailTextView(Context ctx, String title,
			String value, Long weight) {
		TextView textView = new TextView(ctx);
		// The item's weight becomes the LinearLayout weight, so cells in one row share its width
		// in proportion to their weights.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, weight.longValue());
		param.setMargins(0, Utils.dip2px(ctx, 2.0f), 0, 0);
		if (!TextUtils.isEmpty(value)
				&& NumberUtils.isNumeric(value)) {

			// Only numeric values under listed labels get thousands separators; every branch still
			// turns a leading "-" red.
			if (ReportNumberFieldNames.fieldNames.contains(title)) {
				textView.setText(StringUtil.toHtmlWithColor(title+": ", value,
						"", TplusApplication.amountColor));
			} else {
				textView.setText(StringUtil.toHtmlWithColorNoFormat(title+": ", value,
						"", TplusApplication.amountColor));
			}
		} else {
			textView.setText(StringUtil.toHtmlWithColorNoFormat(title + ": ", value, "",
					TplusApplication.amountColor));
		}
		textView.setLayoutParams(param);
		textView.setTextSize(14.0f);
		textView.setTextColor(ctx.getResources().getColor(R.color.gray));
		return textView;
	}

}
