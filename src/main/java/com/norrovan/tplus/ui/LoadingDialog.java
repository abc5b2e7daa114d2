/*
 * Subclass of the view library's LoadingDialog that only forwards the context to it.
 */
package com.norrovan.tplus.ui;

import android.content.Context;

/**
 * 加载框，即视图库的等待框（转圈加提示文字）。
 */
public class LoadingDialog extends norrovan.tplus.view.ui.loading.LoadingDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
