package garvalor.mobile.platform.superlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The data rows of the grid. It scrolls them vertically and hands every touch to CellListener,
 * which handles taps and horizontal scrolling.
 */
@SuppressLint("ViewConstructor")
class DataListView extends ListView {

	private final CellListener mCellListener;

	DataListView(Context context, CellListener cellListener) {
		super(context);
		mCellListener = cellListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mCellListener.onTouch(this, ev);
		return super.onTouchEvent(ev);
	}
}
