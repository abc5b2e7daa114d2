/*
 * Base ListFragment that shows a loading dialog with a fixed message on its host Activity. The
 * dialog is created once, on first use.
 */
package norrovan.tplus.view.base;

import android.support.v4.app.ListFragment;

import norrovan.tplus.view.ui.loading.LoadingDialog;

/**
 * 列表Fragment基类：在所在界面上显示等待框
 */
public class TplusListFragment extends ListFragment {
	private LoadingDialog loadingDialog;

	public void showLoading() {
		if (getActivity() == null) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
			// The text is set only when the dialog is created; later calls reuse it unchanged.
			loadingDialog.setMessage("数据加载中,请稍候...");
		}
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
