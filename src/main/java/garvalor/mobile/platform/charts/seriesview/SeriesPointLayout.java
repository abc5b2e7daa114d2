package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Where a point is drawn in one layout.
 */
public abstract class SeriesPointLayout {

	protected SeriesPoint seriesPoint;

	protected SeriesPointLayout(SeriesPoint seriesPoint) {
		this.seriesPoint = seriesPoint;
	}

	public SeriesPoint seriesPoint() {
		return seriesPoint;
	}

	/**
	 * The rectangle the point takes, in pixels.
	 */
	public abstract RectF getPointRect();
}
