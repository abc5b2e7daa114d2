/*
 * Builds a header row with a gray title on the left and a horizontal radio group filling the rest,
 * with one button per option name listed under the field's name in
 * ReceiptDropDownDatas.dropDownNamesMsg. The first button is checked when the row is built. The
 * group's generated id is stored in the name-to-id map under the field name. Unlike the text row,
 * no required marker is shown and nothing goes into the not-null map.
 */
package com.norrovan.tplus.component.commonreceipt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.constant.ReceiptDropDownDatas;
import com.norrovan.tplus.entity.commonreceipt.HeaderItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutItemEntity;
import com.norrovan.tplus.ui.EnableRadioGroup;
import com.norrovan.tplus.util.Utils;

/**
 * 单据表头的单选行（如业务类型），选项取ReceiptDropDownDatas中该字段的名称，默认选中第一项。
 * 单选组按字段名登记到表头的名称-ID表。
 */
public class HeaderRadioGroupRow extends LinearLayout {

	public HeaderRadioGroupRow(Context context, HeaderLayoutItemEntity layoutItemEntity) {
		super(context);
		HeaderItem headerItem = layoutItemEntity.getHeaderItem();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 50)));

		TextView titleView = new TextView(context);
		titleView.setText(headerItem.getTitle());
		titleView.setTextSize(15);
		titleView.setTextColor(getResources().getColor(R.color.gray));
		// The title keeps a fixed 90 dp width, so titles in different rows line up.
		addView(titleView, new LinearLayout.LayoutParams(Utils.dip2px(context, 90), LayoutParams.WRAP_CONTENT));

		EnableRadioGroup radioGroup = new EnableRadioGroup(context);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		for (String name : ReceiptDropDownDatas.dropDownNamesMsg.get(headerItem.getName())) {
			RadioButton radioButton = new RadioButton(context);
			// Each button needs its own id because RadioGroup.check selects by id.
			radioButton.setId(View.generateViewId());
			radioButton.setText(name);
			radioGroup.addView(radioButton);
		}
		// Checks the first option as the default, which needs the option list to hold at least one
		// name.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		int id = View.generateViewId();
		radioGroup.setId(id);
		// A width of 0 with weight 1 lets the group take all the width left after the title.
		addView(radioGroup, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// Stored under the plain field name, so the group can be found by name through
		// getNameIdMap.
		layoutItemEntity.getNameIdMap().put(headerItem.getName(), id);
	}
}
