/*
 * Base FragmentActivity with one loading dialog, made on first use and given getMessage on each
 * show. Unlike the plain Activity base, it has no cancelable option.
 */
package norrovan.tplus.view.base;

import android.support.v4.app.FragmentActivity;

import norrovan.tplus.view.ui.loading.LoadingDialog;

/**
 * 带Fragment的界面基类：提供等待框
 */
public class TplusFragmentActivity extends FragmentActivity {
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

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(getMessage());
		// Skips showing while the Activity finishes, and avoids a second show when the dialog is
		// already up.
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
