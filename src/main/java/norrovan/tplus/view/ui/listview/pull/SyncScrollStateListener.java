/*
 * Callback that gets the first visible row index on every scroll, counting the refresh header as
 * row 0.
 */
package norrovan.tplus.view.ui.listview.pull;

/**
 * 列表滚动时通知第一个可见项的位置（含顶部的下拉刷新项）
 */
public interface SyncScrollStateListener {
	void onScollStateChange(int firstVisibleItem);
}
