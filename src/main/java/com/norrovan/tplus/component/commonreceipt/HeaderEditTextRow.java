/*
 * Header row whose value view is an EditText that accepts decimal numbers only, built through the
 * text row's constructor.
 */
package com.norrovan.tplus.component.commonreceipt;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutItemEntity;

/**
 * 单据表头的输入行（金额等数值），取值控件为输入框。
 */
public class HeaderEditTextRow extends HeaderTextViewRow {

	public HeaderEditTextRow(Context context, HeaderLayoutItemEntity layoutItemEntity) {
		// The super constructor puts the EditText's generated id into the name-to-id map under the
		// field name, which the next statement uses to look the view up again.
		super(context, layoutItemEntity, new EditText(context));
		((EditText) findViewById(layoutItemEntity.getNameIdMap().get(layoutItemEntity.getHeaderItem().getName())))
				.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
}
