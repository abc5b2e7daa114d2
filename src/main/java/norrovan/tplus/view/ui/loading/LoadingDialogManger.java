package norrovan.tplus.view.ui.loading;

import java.util.LinkedList;
import java.util.List;

/**
 * Singleton that keeps every registered loading dialog so all of them can be dismissed together.
 */
public class LoadingDialogManger {
	private static LoadingDialogManger instance;
	/**
	 * 加载框管理。用于强制关闭所有加载框
	 */
	private List<LoadingDialog> loadingDialogList;
	
	private LoadingDialogManger() {
		loadingDialogList = new LinkedList<LoadingDialog>();
	}
	
	public static LoadingDialogManger getInstance() {
		if (instance == null) {
			instance = new LoadingDialogManger();
		}
		return instance;
	}
	
	public synchronized void addLoadingDialog(LoadingDialog loadingDialog) {
		loadingDialogList.add(loadingDialog);
	}
	
	/**关闭加载框
	 */
	public synchronized void close() {
		// Entries are dismissed and then removed, so the list does not keep them after close();
		// null entries are skipped.
		for(LoadingDialog loadingDialog : loadingDialogList) {
			if(loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
		loadingDialogList.clear();
	}
}
