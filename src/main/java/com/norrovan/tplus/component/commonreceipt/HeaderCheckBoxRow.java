/*
 * A header row that hands a new CheckBox to HeaderTextViewRow as its value control and otherwise
 * keeps that row's behaviour.
 */
package com.norrovan.tplus.component.commonreceipt;

import android.content.Context;
import android.widget.CheckBox;

import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutItemEntity;

/**
 * 单据表头的开关行（如自动出库），取值控件为复选框。
 */
public class HeaderCheckBoxRow extends HeaderTextViewRow {

	public HeaderCheckBoxRow(Context context, HeaderLayoutItemEntity layoutItemEntity) {
		super(context, layoutItemEntity, new CheckBox(context));
	}
}
