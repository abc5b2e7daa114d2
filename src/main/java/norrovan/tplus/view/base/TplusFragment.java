/*
 * Base Fragment that shows a loading dialog on its host Activity. The dialog is created on first
 * use and reused afterwards.
 */
package norrovan.tplus.view.base;

import android.support.v4.app.Fragment;

import norrovan.tplus.view.ui.loading.LoadingDialog;

/**
 * Fragment基类：在所在界面上显示等待框
 */
public class TplusFragment extends Fragment {
	private String message = "数据加载中,请稍候...";
	private LoadingDialog loadingDialog;

	/**
	 * 等待框的提示文字
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void showLoading() {
		// Without an attached Activity there is no window for the dialog, so the call does
		// nothing.
		if (getActivity() == null) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		// The message is applied again on every call, so a setMessage between calls takes effect
		// on the next show.
		loadingDialog.setMessage(message);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
