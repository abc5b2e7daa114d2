/*
 * Dialog for editing a piece of text, built entirely in code when createDialog is called rather
 * than in onCreate. The constructors only store the initial text, the title and the maximum
 * length. createDialog builds a title, a multi-line EditText prefilled with the text and a pair of
 * cancel and confirm buttons, then shows the dialog. Confirm passes the current text to the
 * listener, if one is set, and closes the dialog. Cancel closes it without calling the listener.
 */
package com.norrovan.tplus.component.commonreceipt;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 备注（或自定义文本项）输入框。打开时带入原有文字，点“确定”把输入的文字交给RemarkInputListener后关闭，
 * 点“取消”直接关闭。给了最大长度时输入不能超过该长度。
 */
public class RemarkInputDialog extends Dialog {
	private final String mText;
	private final String mTitle;
	/**
	 * 0 or less means no length limit is applied.
	 */
	private final int mMaxLength;
	/**
	 * May be null, in which case confirm simply closes the dialog.
	 */
	private RemarkInputListener mListener;

	public RemarkInputDialog(Context context, int theme, String text) {
		// The short form uses the title "备注" and no length limit.
		this(context, theme, text, "备注", 0);
	}

	public RemarkInputDialog(Context context, int theme, String text, String title, int maxLength) {
		super(context, theme);
		mText = text;
		mTitle = title;
		mMaxLength = maxLength;
	}

	public void setRemarkInputListener(RemarkInputListener listener) {
		mListener = listener;
	}

	/**
	 * 建立输入界面并显示。
	 */
	public void createDialog(Context context) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 12 dp converted to pixels. For example, at density 3.0 this gives 36.
		int padding = (int) (12 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(0xFFFFFFFF);

		TextView titleView = new TextView(context);
		titleView.setText(mTitle);
		titleView.setTextSize(18);
		titleView.setTextColor(0xFF333333);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final EditText editText = new EditText(context);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		editText.setMinLines(4);
		// The filter is installed before setText, so initial text longer than the limit is cut as
		// well as typed or pasted text.
		if (mMaxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		}
		// A null initial text is shown as empty.
		editText.setText(mText == null ? "" : mText);
		// Puts the cursor after the last character of the prefilled text.
		editText.setSelection(editText.getText().length());
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editParams.topMargin = padding;
		root.addView(editText, editParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button sureButton = new Button(context);
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Reads the text at the moment of the click, so it includes any edits.
					mListener.onFinishInput(editText.getText().toString());
				}
				dismiss();
			}
		});
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sureButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Stretches the dialog window to full width, with its height following the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}
}
