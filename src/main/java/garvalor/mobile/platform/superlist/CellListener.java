/*
 * Turns touches on table cells into sorting, cell-click callbacks, row and column highlighting,
 * first-column zoom, bar-graph toggling and a shared horizontal scroll with fling.
 * onClickACellView must record the touched cell before a tap is resolved, and setSuperListView
 * must run before any touch, since the gesture callbacks use the list view and its header and data
 * views. Single taps are only counted; a task posted 200 ms after the first tap reads the count
 * and handles it as a single or double tap. Bar-graph, highlight and sort state live here and are
 * reached through the accessors at the end.
 */
package garvalor.mobile.platform.superlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import garvalor.mobile.platform.superlist.util.Dynamic;

/**
 * 
 * 事件监听器，处理所有与控件相关事件，包括手势与点击
 * 
 */
class CellListener implements View.OnTouchListener, GestureDetector.OnGestureListener {
	static final String TAG = "CellListener";

	/**
	 * 单元格选择的行列
	 */
	private int mCol, mRow;

	/**
	 * 点击的行,用以传递给外部lisenter
	 */
	private int clickRow;

	/**
	 * 点击的单元格View
	 */
	private View mView;

	/**
	 * 手势监听器
	 */
	private GestureDetector mGestureDetector;

	/**
	 * 自定义监听器，用以监听用户的点击事件，可将点击事件向主界面传递
	 */
	private SuperListListener mListener;

	/**
	 * 控件控制句柄
	 */
	private SuperlistView superListView;
	/**
	 * Cached from the list view in setSuperListView; onScroll scrolls every child of the data
	 * view, cast to RowView, together with the header row.
	 */
	private DataListView mDataView;
	private RowView mHeaderView;

	/**
	 * 首列控件是否已放大
	 */
	private boolean isFirstColZoomed;

	/**
	 * 滚动距离，用以保持每行滚动的偏移
	 */
	private int rowScrollX;

	/**
	 * 行宽，用以滚动停留在一个合适的边界
	 */
	private int rowWidth;

	/**
	 * 物理惯性部分
	 */
	Dynamic mDynamic;
	/**
	 * Built once on the first fling and reused; onDown removes it from the list view's queue, so a
	 * new touch stops a running fling.
	 */
	private Runnable mDynamicsRunnable;
	/*
	 * fling标准, 速度，位移
	 */
	private static final float VELOCITY_TOLERANCE = 0.5f;
	/**
	 * Both tolerances go to isAtRest after each frame; the fling keeps reposting itself until that
	 * check passes.
	 */
	private static final float POSITION_TOLERANCE = 0.4f;

	/**
	 * 柱状图对象
	 */
	private float barGraphMaxValue;// 最大值
	private float barGraphMaxPos;// 正向最大值
	private float barGraphMaxNeg;// 负向最大值
	private float barGraphMidRatio;// 原点位于的百分比
	private float middleValue;// 表格中值
	/**
	 * -1 means no column is graphed; a double tap on a numeric data cell sets it, and the next
	 * such double tap resets it.
	 */
	private int barGraphCol;// 对哪一列进行绘图
	private boolean isGraphFromMid;// 是否从中间开始绘图

	/**
	 * 是否高亮列表行
	 */
	private boolean enableHighlight;

	/**
	 * 高亮颜色
	 */
	private int hlColor;
	/**
	 * -1 until a header cell outside column 0 is single-tapped.
	 */
	private int hlCol;

	/**
	 * 对那一列进行排序
	 */
	private int mSortCol;
	private SuperListColumn.UFBISortOrder mSortOrder;
	
	/**
	 * Taps inside this window share one task run: two taps 150 ms apart leave mTapCount at 2, a
	 * double tap; three taps match neither branch and are only reset.
	 */
	private static int TASK_DELAY = 200; //监听两次tap事件的时间间隔
	private int mTapCount;
	private boolean isTapTaskRunning;
	/**
	 * Android's no-argument Handler binds to the looper of the thread that builds this listener,
	 * so that thread needs one.
	 */
	private Handler handler = new Handler();
	private Runnable tapTask = new Runnable() {

		@Override
		public void run() {
			Log.d(TAG, "==== tapTask ====");
			/*
			 * singleTap事件 
			 * 1. 排序。只针对首行做排序操作
			 * 2. 回调父类行列选中，主要是对于Cell所做的操作
			 * 3. 列高亮。点中哪列高亮哪列
			 * 4. 行高亮。点中哪行高亮哪行
			 */
			if(mTapCount==1){//处理单击事件
				// A single tap on the header row opens the sort dialog.
				if (mRow == 0) {
					headerSort();
				}
				// 只针对Cell操作,严禁对首列执行任何操作
				if (mRow > 0 && mListener != null && mCol != barGraphCol && clickRow>-1) {
					// Fires only for data rows outside the graphed column; total rows are skipped
					// because onClickACellView set clickRow to -1.
					mListener.onClickAtCell(clickRow,
							mCol);
				}
				// 首行首列发生冲突时
				// 点击后首行：高亮列；首列；高亮行；
				if (mRow == 0 && mCol!=0) {
					hlCol = mCol;
				}
				// Row highlight applies only to data rows and only when enabled.
				if (mRow >= 1 && enableHighlight)
					superListView.hlRow(mRow);
				Log.d(TAG, String.format(
						"==== singleTap: %d %d == tapCount: %d ====", mRow,
						mCol, mTapCount));
			}else if(mTapCount==2){//处理双击事件
				/*
				 * doubleTap事件
				 * 1. 首列点中，首列放大缩小。注意单击事件中禁止对首列进行任何操作
				 * 2. 柱状图，柱状图是双击Cell事件，调用前需要判断该Cell是否为Number类型
				 */
				if (mCol == 0 && mRow > 0) {//首列点中，首列放大缩小。注意单击事件中禁止对首列进行任何操作
					superListView.zoomFirstCol();
				}
				// Relies on mView being the CellView stored by onClickACellView.
				if (mCol > 0 && mRow > 0
						&& ((CellView) mView).getCell().getDataType() == SuperListColumn.UFBIDataType.TYPE_NUMBER) {//柱状图，柱状图是双击Cell事件，调用前需要判断该Cell是否为Number类型
					// Toggles: a second double tap on any numeric cell turns the graph off and
					// resets its maximum and mid-origin flag.
					if (barGraphCol == -1) {
						barGraphCol = mCol;
					} else {
						barGraphCol = -1;
						barGraphMaxValue = -1;
						isGraphFromMid = false;
					}
					superListView.barGraph();
				}
				Log.d(TAG,
						String.format("==== doubleTap: %d %d ====", mRow, mCol));
			}
			// Resetting the count and flag lets the next tap open a new window; removeCallbacks
			// drops any copy still queued.
			mTapCount = 0;
			isTapTaskRunning = false;
			handler.removeCallbacks(tapTask);
		}
	};
	
	private AlertDialog dialog;
	private AlertDialog.Builder builder;

	public CellListener() {
		mGestureDetector = new GestureDetector(this);

		// 全局生命周期内保存
		mCol = -1;
		// -1 marks that no cell has been touched yet.
		mRow = -1;
		clickRow = -1;
		mView = null;
		mListener = null;
		superListView = null;

		isFirstColZoomed = false;
		rowScrollX = 0;
		rowWidth = -1;

		// -1 is also the value restored when the bar graph is toggled off.
		barGraphMaxValue = -1;
		isGraphFromMid = false;
		barGraphMidRatio = 0f;
		middleValue = 0f;
		barGraphMaxPos = 0f;
		barGraphMaxNeg = 0f;

		barGraphCol = -1;
		enableHighlight = false;
		hlColor = Color.BLUE;
		hlCol = -1;

		mSortCol = -1;
		mSortOrder = SuperListColumn.UFBISortOrder.ORDER_ORIGIN;
		
		mTapCount = 0;
		isTapTaskRunning = false;
	}

	/**
	 * Copies position and velocity from the old Dynamic into the new one, so a running fling
	 * carries on under the new physics.
	 */
	public void setDynamic(Dynamic dynamics) {
		if (mDynamic != null) {
			dynamics.setState(mDynamic.getPosition(), mDynamic.getVelocity(),
					AnimationUtils.currentAnimationTimeMillis());
		}
		mDynamic = dynamics;
	}

	/**
	 * pos[0] counts the header as row 0, so data index is pos[0]-1. With a sort map, displayed row
	 * 3 whose entry 2 maps to 5 gives clickRow 5; without one, clickRow is 2.
	 */
	public void onClickACellView(CellView v) {// 可考虑优化点
		mView = v;
		final CellView cv = (CellView) mView;
		final int[] pos = cv.getPosition();
		mRow = pos[0]; // 行
		mCol = pos[1]; // 列
		if (cv.getCell().getSortRelationMap(pos[0] - 1) != null)
			clickRow = cv.getCell().getSortRelationMap(pos[0] - 1);
		else
			clickRow = mRow - 1;
		// 如果是总计行，传递给父类clickRow值为-1；
		if (v.getCell().getIsTotal())
			clickRow = -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Stops any fling in progress as soon as a finger goes down.
		superListView.removeCallbacks(mDynamicsRunnable);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Zeroing the count keeps a pending tap task from acting after a fling.
		mTapCount=0;
		Log.d(TAG, String.format("==== velocityX: %f ====", velocityX));
		if (mDynamicsRunnable == null) {
			mDynamicsRunnable = new Runnable() {
				@Override
				public void run() {
					if (mDynamic != null) {// 保证Dynamic对象存在
						mDynamic.update(AnimationUtils
								.currentAnimationTimeMillis());
						// Each 16 ms frame scrolls by velocity×0.016×5: velocity 1000 gives -80.
						// The sign is flipped because onScroll distances run against the finger's
						// motion.
						onScroll(
								null,
								null,
								-(int) (mDynamic.getVelocity()
										* 0.016f * 5),
								0);
						if (!mDynamic.isAtRest(VELOCITY_TOLERANCE,
								POSITION_TOLERANCE)) {// 若未静止，继续fling；
							superListView.postDelayed(this,
									16L);
						}
					}
				}
			};
		}
		// Only mostly horizontal flings start; velocityY 0 makes the float ratio infinite and
		// passes, while both zero gives NaN and fails.
		if (mDynamic != null && Math.abs(velocityX) / Math.abs(velocityY) > 1) {
			mDynamic.setState(0,
					velocityX, AnimationUtils.currentAnimationTimeMillis());
			superListView.post(mDynamicsRunnable);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mTapCount=0;
		Log.d(TAG, String.format("==== onScroll: %f, %f ====", distanceX,
				distanceY));
		// Scrolls only when the horizontal part dominates and the list view reports no highlighted
		// column; returning true consumes the gesture.
		if (Math.abs(distanceX) / Math.abs(distanceY) > 1
				&& superListView.getHlCol() == -1) {
			for (int i = 0; i < mDataView.getChildCount(); i++) {
				((RowView) mDataView.getChildAt(i)).getHScrollView().scrollBy(
						(int) distanceX, 0);
			}
			mHeaderView.getHScrollView().scrollBy((int) distanceX, 0);
			// The header's offset is kept so rows can be restored to the same position.
			rowScrollX = mHeaderView.getHScrollView().getScrollX();
			return true;
		} else
			return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	private void headerSort() {
		mTapCount=0;
		if (mRow == 0) {
			// SORT_NONE shows no dialog.
			if (superListView.getSortType() != SuperListColumn.UFBISortType.SORT_NONE) {
				String[] orders = { "升序", "降序", "原序" };
				
				// Dismissing the old dialog keeps at most one open.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// The builder is made once from the root view's context and reused; title and
				// items are replaced each time.
				if (builder == null) {
					builder = new AlertDialog.Builder(
							superListView.getRootView().getContext());
				}
				builder.setTitle(String.format("按照%s排序",
						((CellView) mView).getCell().getValue()));
				mSortCol = mCol;
				builder.setItems(orders, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							mSortOrder = SuperListColumn.UFBISortOrder.ORDER_ASC;
							break;
						case 1:
							mSortOrder = SuperListColumn.UFBISortOrder.ORDER_DESC;
							break;
						case 2:
							mSortOrder = SuperListColumn.UFBISortOrder.ORDER_ORIGIN;
							break;
						default:
							break;
						}
						// Auto sorting reads mCol when the item is picked, which may differ from
						// mSortCol if another cell was touched since. Manual mode sorts by
						// ORDER_ORIGIN and needs a listener; the picked order stays in mSortOrder.
						if (superListView.getSortType() == SuperListColumn.UFBISortType.SORT_AUTO) {// 自动排序
							superListView.sortData(mSortOrder, mCol);
						} else if (superListView.getSortType() == SuperListColumn.UFBISortType.SORT_MANUAL
								&& superListView.getSuperListListener() != null) {// 手动排序
							superListView.sortData(
									SuperListColumn.UFBISortOrder.ORDER_ORIGIN, mSortCol);
						}
					}
				});
				dialog = builder.show();//单例控制
			}
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Only the first tap posts the task; later taps just raise the count it will read.
		mTapCount++;
		if(!isTapTaskRunning){
			handler.postDelayed(tapTask, TASK_DELAY);
			isTapTaskRunning = true;
			Log.d(TAG, "==== tappped ====");
		}
		return true;
	}

	/**
	 * get/set function
	 */

	public void setListener(SuperListListener listener) {
		this.mListener = listener;
	}

	public SuperListListener getListener() {
		return mListener;
	}

	public void setSuperListView(SuperlistView superListView) {
		this.superListView = superListView;
		// Header and data views are read once here; a list view that later replaces them leaves
		// stale references.
		this.mHeaderView = superListView.getHeaderView();
		this.mDataView = superListView.getDataView();
	}

	public int getRowScrollX() {
		return rowScrollX;
	}

	boolean isFirstColZoomed() {
		return isFirstColZoomed;
	}

	void zoomFirstCol() {
		isFirstColZoomed = true;
	}

	void unZoomFirstCol() {
		isFirstColZoomed = false;
	}

	int getRowWidth() {
		return rowWidth;
	}

	void setRowWidth(int rowWidth) {
		this.rowWidth = rowWidth;
	}

	float getBarGraphMaxValue() {
		return barGraphMaxValue;
	}

	void setBarGraphMaxValue(float barGraphMaxValue) {
		this.barGraphMaxValue = barGraphMaxValue;
	}

	float getMiddleValue() {
		return middleValue;
	}

	void setMiddleValue(float middleValue) {
		this.middleValue = middleValue;
	}

	int getBarGraphCol() {
		return barGraphCol;
	}

	void setBarGraphCol(int barGraphCol) {
		this.barGraphCol = barGraphCol;
	}

	boolean isEnableHighlight() {
		return enableHighlight;
	}

	void setEnableHighlight(boolean enableHighlight) {
		this.enableHighlight = enableHighlight;
	}

	int getHlColor() {
		return hlColor;
	}

	void setHlColor(int hlColor) {
		this.hlColor = hlColor;
	}

	int getSortCol() {
		return mSortCol;
	}

	SuperListColumn.UFBISortOrder getSortOrder() {
		return mSortOrder;
	}

	void setSortOrder(SuperListColumn.UFBISortOrder sortOrder) {
		this.mSortOrder = sortOrder;
	}

	public boolean isGraphFromMid() {
		return isGraphFromMid;
	}

	public void setGraphFromMid(boolean isGraphFromMid) {
		this.isGraphFromMid = isGraphFromMid;
	}

	int getHlCol() {
		return hlCol;
	}

	void setBarGraphMidRatio(float barGraphMidRatio) {
		this.barGraphMidRatio = barGraphMidRatio;
	}

	float getBarGraphMidRatio() {
		return barGraphMidRatio;
	}

	float getBarGraphMaxPos() {
		return barGraphMaxPos;
	}

	void setBarGraphMaxPos(float barGraphMaxPos) {
		this.barGraphMaxPos = barGraphMaxPos;
	}

	float getBarGraphMaxNeg() {
		return barGraphMaxNeg;
	}

	void setBarGraphMaxNeg(float barGraphMaxNeg) {
		this.barGraphMaxNeg = barGraphMaxNeg;
	}
}
