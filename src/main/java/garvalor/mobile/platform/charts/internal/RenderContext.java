package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * What a series view needs while it lays out its points: the area the series is drawn in, and
 * the chart's hit regions.
 */
public class RenderContext {

	protected Series series;
	protected RectF bounds;

	public RenderContext(Series series, RectF bounds) {
		this.series = series;
		this.bounds = bounds;
	}

	public RectF getBounds() {
		return bounds;
	}

	/**
	 * Regions are kept only for charts whose points can be hit.
	 */
	public boolean isRegionEnabled() {
		return series.getChart().isHitTestEnabled();
	}

	public void addRegionWithRect(RectF rect, SeriesPoint point) {
		series.getChart().addRegion(rect, point);
	}
}
