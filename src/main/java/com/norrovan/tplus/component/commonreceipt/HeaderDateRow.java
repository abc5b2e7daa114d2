/*
 * Hands a new Button to HeaderTextViewRow as the value control. It then looks the button up by the
 * id stored in the entity's nameIdMap under the header item's name and attaches a click handler
 * that opens a DatePickerDialog.
 */
package com.norrovan.tplus.component.commonreceipt;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutItemEntity;

import java.util.Calendar;

/**
 * 单据表头的日期行，取值控件为按钮，点击选日期，按"yyyy-MM-dd"显示。
 */
public class HeaderDateRow extends HeaderTextViewRow {

	public HeaderDateRow(Context context, HeaderLayoutItemEntity layoutItemEntity) {
		super(context, layoutItemEntity, new Button(context));
		final Button dateButton = (Button) findViewById(layoutItemEntity.getNameIdMap().get(
				layoutItemEntity.getHeaderItem().getName()));
		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always starts at today's date, not at the date the button already
				// shows.
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months count from 0, hence the +1; month 0 with day 5 yields
						// "-01-05".
						dateButton.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
			}
		});
	}
}
