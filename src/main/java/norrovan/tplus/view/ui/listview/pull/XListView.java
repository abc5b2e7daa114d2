/*
 * ListView with a pull-down refresh header and a load-more footer. Dragging at the top of the list
 * grows the header; releasing past the content height starts a refresh and calls onRefresh,
 * otherwise the header collapses. Stopping a scroll on the last row, or tapping the footer, calls
 * onLoadMore when loading is enabled. The refreshing and loading flags stay set until stopRefresh
 * or stopLoadMore is called, and while they are set, new refreshes and loads are blocked. Scroll
 * events are passed on to any listener given through setOnScrollListener.
 */
package norrovan.tplus.view.ui.listview.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。顶部的刷新项占位置0，数据从位置1开始；
 * 底部的“查看更多”在滚到底或点击时加载下一页。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// 手指移动距离与下拉高度之比
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private SyncScrollStateListener mSyncScrollStateListener;
	private OnScrollListener mScrollListener;
	/**
	 * Raw Y of the last touch event; -1 means none has been recorded since the gesture ended.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * 60dp in pixels: the header height past which a release starts a refresh, and the height the
	 * header rests at while refreshing.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from release until stopRefresh; it blocks further dragging and load-more.
	 */
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	/**
	 * Load-more starts disabled, and the footer stays hidden until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Registers this class through super, because the overridden setOnScrollListener only
		// stores an outside listener.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderContentHeight = (int) (60 * density);

		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		headerContent.addView(mHeaderHint);
		headerContent.addView(mHeaderTime);
		mHeaderView = new LinearLayout(context);
		// Bottom gravity keeps the hint text at the visible lower edge as the header grows from 0.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// ListView measures a row of height 0 as unbounded, so the header's height is kept inside
		// a wrapping row, where 0 holds.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it takes position 0 and data starts at position 1.
		addHeaderView(headerRow, null, false);

		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		int padding = (int) (15 * density);
		mFooterHint.setPadding(0, padding, 0, padding);
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setSyncScrollStateListener(SyncScrollStateListener listener) {
		mSyncScrollStateListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stores the listener for forwarding instead of replacing this class as the ListView's own
		// scroll listener.
		mScrollListener = listener;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses any partly pulled header when refresh is turned off.
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否允许加载更多；不允许时隐藏底部的“查看更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears a pending load state, so the footer shows the idle text again.
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterHint.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is in progress, so extra calls are harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	/**
	 * 显示上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新时间：" + time);
	}

	private int getHeaderHeight() {
		// The header's height is kept in the layout params of the inner header view, not in its
		// measured height.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Upward drags can push the sum below 0, so negative heights are clamped to 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// These guards allow only one load at a time and none during a refresh.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last Y from the first event seen after a reset, so the first move gives a
		// delta of 0 instead of one measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Works only at the top of the list; once the header is open, upward moves also count,
			// so the user can push it closed again.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Divides the finger's movement by 1.8: a 90px drag grows the header by 50px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture and reset the last Y.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// Example: with a 60dp content height, releasing at 70dp starts a refresh and
				// settles the header at 60dp, while releasing at 40dp collapses it.
				if (getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					setHeaderHeight(mHeaderContentHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer row;
			// startLoadMore's guards drop the call when loading is off.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mSyncScrollStateListener != null) {
			// firstVisibleItem counts the header as position 0.
			mSyncScrollStateListener.onScollStateChange(firstVisibleItem);
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
