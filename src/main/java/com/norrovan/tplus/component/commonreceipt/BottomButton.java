/*
 * Builds a bottom-bar button from a label. Subclasses supply only onButtonClick, which the
 * constructor wires to the click listener.
 */
package com.norrovan.tplus.component.commonreceipt;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 单据底部按钮栏中的按钮。按钮等分底栏宽度，点击时调用onButtonClick。
 */
public abstract class BottomButton extends Button {

	public BottomButton(Context context, String text) {
		super(context);
		setText(text);
		// Zero width plus weight 1 splits the bar's width equally among these buttons.
		setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});
	}

	public abstract void onButtonClick();
}
