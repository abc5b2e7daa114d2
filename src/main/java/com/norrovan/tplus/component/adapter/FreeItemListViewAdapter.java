/*
 * Backs a list of candidate strings for a free-item dropdown. Each row is a plain TextView showing
 * one string, and a click reports that row's position to whichever FreeItemListClickListener is
 * set at the moment of the click.
 */
package com.norrovan.tplus.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.List;

/**
 * 自定义项下拉框的候选值列表，点一行回调FreeItemListClickListener，带该行序号。
 */
public class FreeItemListViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mItems;
	private FreeItemListClickListener mListener;

	public FreeItemListViewAdapter(Context context, List<String> items) {
		mContext = context;
		mItems = items;
	}

	public void setFreeItemListClickListener(FreeItemListClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			// 10dp converted to pixels; for example, density 2.0 gives 20px of padding on each
			// side.
			int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(14);
			textView.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		textView.setText(mItems.get(position));
		// The listener is set on every call, recycled rows included, so a reused view reports its
		// new position rather than the one it was built for.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the row is clicked, so it may be set after the list is
				// shown; with none set, clicks do nothing.
				if (mListener != null) {
					mListener.onItemClick(v, position);
				}
			}
		});
		return textView;
	}

	/**
	 * 候选值被点击的回调。
	 */
	public interface FreeItemListClickListener {
		void onItemClick(View v, int index);
	}
}
