/*
 * Builds a horizontal row of equal-width tabs from a list of TabItemUIDesc, each tab being a
 * centered label above a 2 dp indicator line. mTabTexts and mTabLines hold each tab's label and
 * line at the same index. changeTabClickStatus walks both lists to color the chosen label and show
 * only its line. A tap calls tabItemClick with the tab's index, which updates the look and then
 * notifies the listener. The constructor only calls changeTabClickStatus, so selecting the default
 * tab does not trigger the listener.
 */
package com.norrovan.tplus.component.customtab;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向等分的一排标签。选中的标签文字变蓝并在下方显示指示线。点击标签时先切换选中状态再回调
 * TabOnClickListener；changeTabClickStatus只切换显示，tabItemClick等同点击。
 */
public class TabLinearLayout extends LinearLayout {
	private static final int SELECTED_COLOR = Color.rgb(0, 122, 204);
	private static final int UNSELECTED_COLOR = Color.rgb(102, 102, 102);

	private final List<TextView> mTabTexts = new ArrayList<TextView>();
	private final List<View> mTabLines = new ArrayList<View>();
	private final TabOnClickListener mListener;

	public TabLinearLayout(Context context, List<TabItemUIDesc> tabItems, TabOnClickListener listener,
			int defaultIndex) {
		super(context);
		mListener = listener;
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < tabItems.size(); i++) {
			TabItemUIDesc item = tabItems.get(i);
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(LinearLayout.VERTICAL);

			TextView text = new TextView(context);
			text.setText(item.getText());
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
			tab.addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(item.getHeight())));

			View line = new View(context);
			// Every line is painted in the selected color. Only its visibility marks which tab is
			// selected.
			line.setBackgroundColor(SELECTED_COLOR);
			tab.addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));

			// Copies the loop index into a final local so that each click listener captures its
			// own tab's index.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tabItemClick(index);
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share of the row.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mTabTexts.add(text);
			mTabLines.add(line);
		}
		changeTabClickStatus(defaultIndex);
	}

	/**
	 * 选中指定标签并回调监听者。
	 */
	public void tabItemClick(int tabIndex) {
		changeTabClickStatus(tabIndex);
		if (mListener != null) {
			mListener.tabClickListener(tabIndex);
		}
	}

	/**
	 * 只改变标签的选中显示，不回调。
	 */
	public void changeTabClickStatus(int tabIndex) {
		for (int i = 0; i < mTabTexts.size(); i++) {
			// An index outside 0 to size-1 leaves every tab unselected.
			boolean selected = i == tabIndex;
			mTabTexts.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
			// INVISIBLE keeps the line's 2 dp of space, so the tab height does not change with
			// selection.
			mTabLines.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Converts dp to pixels and truncates the result. For example, 2 dp at density 1.5 gives 3.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
