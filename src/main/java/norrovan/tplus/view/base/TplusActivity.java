/*
 * Base Activity that owns one loading dialog, created on first use and reused afterwards. Each
 * show refreshes the message and cancelable flag, and repeated calls never stack dialogs.
 */
package norrovan.tplus.view.base;

import android.app.Activity;

import norrovan.tplus.view.ui.loading.LoadingDialog;

/**
 * 界面基类：提供等待框
 */
public class TplusActivity extends Activity {
	private String message = "数据加载中,请稍候...";
	private LoadingDialog loadingDialog;

	/**
	 * 等待框的提示文字
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 显示等待框
	 * @param isCancelable 能否按返回键取消
	 */
	public void showLoading(boolean isCancelable) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(getMessage());
		loadingDialog.setCancelable(isCancelable);
		// The isFinishing check skips show() on an Activity that is closing. The isShowing check
		// makes a second call only update the text and flag.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
