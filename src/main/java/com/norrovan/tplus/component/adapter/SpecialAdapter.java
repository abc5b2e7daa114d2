/*
 * Adds no behaviour of its own: the constructor passes the context, row maps, layout id, from keys
 * and to view ids straight to TextViewListAdapter.
 */
package com.norrovan.tplus.component.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 按from/to把Map数据绑定到行内TextView的列表适配器，带格式（Spanned）的值保留其样式。
 */
public class SpecialAdapter extends TextViewListAdapter {

	public SpecialAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
}
