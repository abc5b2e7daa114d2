package garvalor.mobile.platform.superlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the grid: the first column stays in place and the other columns sit in a horizontal
 * scroller. The scroller does not scroll by touch itself; CellListener scrolls the header and all
 * rows together.
 */
@SuppressLint("ViewConstructor")
class RowView extends LinearLayout {

	private final CellListener mCellListener;
	private final HorizontalScrollView mHScrollView;
	private final LinearLayout mScrollCells;
	private final List<CellView> mChildren = new ArrayList<CellView>();
	private int rowIndex;

	RowView(Context context, CellListener cellListener) {
		super(context);
		mCellListener = cellListener;
		setOrientation(LinearLayout.HORIZONTAL);
		mHScrollView = new HorizontalScrollView(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return false;
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return false;
			}
		};
		mHScrollView.setHorizontalScrollBarEnabled(false);
		mScrollCells = new LinearLayout(context);
		mScrollCells.setOrientation(LinearLayout.HORIZONTAL);
		mHScrollView.addView(mScrollCells, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the cells of a row, one CellView per cell, each as wide and high as its cell; the first
	 * column is twice as wide while the listener has it zoomed.
	 */
	void setList(List<SuperListCell> cells) {
		if (mChildren.size() != cells.size()) {
			removeAllViews();
			mScrollCells.removeAllViews();
			mChildren.clear();
			for (int i = 0; i < cells.size(); i++) {
				CellView cellView = new CellView(getContext(), mCellListener);
				mChildren.add(cellView);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
				if (i == 0)
					addView(cellView, params);
				else
					mScrollCells.addView(cellView, params);
			}
			addView(mHScrollView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		for (int i = 0; i < cells.size(); i++) {
			CellView cellView = mChildren.get(i);
			SuperListCell cell = cells.get(i);
			if (cellView.getCell() != cell)
				cellView.setCell(cell);
			cellView.setPosition(rowIndex, i);
			int width = cell.getWidth();
			if (i == 0 && mCellListener.isFirstColZoomed())
				width *= 2;
			ViewGroup.LayoutParams params = cellView.getLayoutParams();
			// Layout params are set only on a change, since this also runs during layout.
			if (params.width != width || params.height != cell.getHeight()) {
				params.width = width;
				params.height = cell.getHeight();
				cellView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Row 0 is the header; data rows count from 1.
	 */
	void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).setPosition(rowIndex, i);
		}
	}

	HorizontalScrollView getHScrollView() {
		return mHScrollView;
	}

	/**
	 * The cells in column order, the fixed first column included.
	 */
	List<CellView> getChildrenList() {
		return mChildren;
	}

	void hlRow(boolean highlighted) {
		for (CellView cellView : mChildren) {
			if (highlighted)
				cellView.highLight();
			else
				cellView.unHighLight();
			cellView.invalidate();
		}
	}

	/**
	 * A data row keeps the horizontal scroll of the header.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (rowIndex > 0)
			mHScrollView.scrollTo(mCellListener.getRowScrollX(), 0);
	}

	/**
	 * The header row hands its touches to the listener; a data row leaves them to the list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rowIndex != 0)
			return super.onTouchEvent(event);
		mCellListener.onTouch(this, event);
		return true;
	}
}
