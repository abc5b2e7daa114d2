/*
 * Builds the input widget for one FreeItem and reads its value back. The constructor picks the
 * widget type from whether a source list is given. instance() then creates either a Spinner over
 * that list or a single-line EditText, each prefilled from the item's value, and getValue() reads
 * from whichever one was built. instance() must run before getValue() or setFreeItemSource().
 */
package com.norrovan.tplus.component.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FreeItemEditInput {
	private Context mContext = null;
	private EditText meditText = null;
	private Spinner mspinner = null;
	private List<String> mSource = new ArrayList<String>();
	private boolean mIsSpinner = false;
	private FreeItem mFreeItem = null;
	private int res = android.R.layout.simple_spinner_item;
	private ArrayAdapter<String> adapter = null;

	public FreeItemEditInput(Context context, FreeItem freeItem,
			List<String> source) {
		mContext = context;
		mFreeItem = freeItem;
		mSource = source;
		// A null source means free text; any list, even an empty one, means a spinner.
		if (mSource != null) {
			mIsSpinner = true;
		}
	}

	@SuppressLint("NewApi")
	public View instance() {
		if (mIsSpinner) {

			mspinner = new Spinner(mContext);
			mspinner.setPopupBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.popover_background));
			adapter = new ArrayAdapter<String>(mContext, res, mSource);
			adapter.setDropDownViewResource(R.layout.common_list_filter_item);
			mspinner.setAdapter(adapter);

			if (!StringUtil.isEmpty(mFreeItem.getValue())) {

				// Preselects the entry equal to the stored value; the true flag animates the
				// change.
				mspinner.setSelection(mSource.indexOf(mFreeItem.getValue()),
						true);
			}
			return mspinner;
		} else {
			meditText = new EditText(mContext);
			meditText.setBackground(mContext.getResources().getDrawable(
					R.drawable.edit_backgroud));
			meditText.setFocusable(true);
			meditText.setFocusableInTouchMode(true);
			meditText.setSingleLine(true);
			meditText.setTextColor(Color.BLACK);
			meditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
					R.dimen.freeitem_edit_text));

			if (!StringUtil.isEmpty(mFreeItem.getValue())) {
				meditText.setText(mFreeItem.getValue());
			}
			return meditText;
		}
	}

	public String getValue() {
		if (mIsSpinner) {

			return (String) mspinner.getSelectedItem();
		} else {

			return meditText.getText().toString();
		}
	}

	/**
	 * Replaces the list contents in place, so the adapter, which was built on this same list,
	 * shows the new entries once notified; the caller's original list changes too. This needs the
	 * spinner form, since only that path creates the adapter.
	 */
	public void setFreeItemSource(List<String> source) {
		mSource.clear();
		mSource.addAll(source);

		adapter.notifyDataSetChanged();

	}
}
