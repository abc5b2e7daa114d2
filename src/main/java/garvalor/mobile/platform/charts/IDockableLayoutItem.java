package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/**
 * An item DockableLayout places along one side of the chart, such as the legend or an axis
 * title.
 */
public interface IDockableLayoutItem {

	boolean isVisible();

	DockStyle getDockStyle();

	/**
	 * The size the item needs within the given room.
	 */
	Dimension measure(Dimension stepSize);

	/**
	 * Places the item; the top-left corner of bounds is its origin.
	 */
	void layout(RectF bounds);
}
