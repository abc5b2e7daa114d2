/*
 * Appends one gray 14sp text row per title to the given LinearLayout, each row reading the title,
 * a colon and the value.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.List;

/**
 * 档案列表行的明细：每项一行"标题: 值"
 */
public class BasicArchivesDetailTools {

	public static void createDetailLayout(Context context, List<String> titles, List<String> values,
			LinearLayout detailLayout) {
		// values needs at least as many entries as titles, because values.get(i) is read for each
		// title; rows are appended without removing earlier ones.
		for (int i = 0; i < titles.size(); i++) {
			TextView textView = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, Utils.dip2px(context, 2), 0, 0);
			textView.setLayoutParams(params);
			textView.setTextSize(14);
			textView.setTextColor(context.getResources().getColor(R.color.gray));
			textView.setText(StringUtil.concat2String(titles.get(i) + ": ", values.get(i)));
			detailLayout.addView(textView);
		}
	}
}
