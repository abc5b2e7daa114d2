/*
 * Keeps a point's pixel position and marker size, and derives the point's rectangle from the two.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * A point drawn as a marker of a size centred on its marker point.
 */
public class PointSeriesPointLayout extends SeriesPointLayout {

	private final PointF markerPoint;
	private final Dimension size;

	public PointSeriesPointLayout(SeriesPoint seriesPoint, PointF markerPoint, Dimension size) {
		super(seriesPoint);
		this.markerPoint = markerPoint;
		this.size = size;
	}

	public PointF getMarkerPoint() {
		return markerPoint;
	}

	@Override
	public RectF getPointRect() {
		// The rectangle reaches half the size on each side. Point (50, 80) with size 10 by 6 gives
		// the rectangle from (45, 77) to (55, 83).
		return new RectF(markerPoint.x - size.width / 2, markerPoint.y - size.height / 2, markerPoint.x + size.width
				/ 2, markerPoint.y + size.height / 2);
	}
}
