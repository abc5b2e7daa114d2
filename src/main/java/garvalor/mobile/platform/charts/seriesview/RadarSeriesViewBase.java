package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import java.util.List;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Base of the views drawn on a radar plot: a point's argument picks its spoke, its value the
 * distance from the centre.
 */
public abstract class RadarSeriesViewBase extends SeriesView {

	protected RenderContext renderContext;

	protected RadarSeriesViewBase() {
	}

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public void setRenderContext(RenderContext renderContext) {
		this.renderContext = renderContext;
	}

	/**
	 * Arguments run from 0 to the last point index; null without points.
	 */
	@Override
	public DoubleRange getXRange() {
		int count = getSeries().getActualPoints().size();
		return count == 0 ? null : new DoubleRange(0, count - 1);
	}

	/**
	 * The lowest and highest first value; null without points.
	 */
	@Override
	public DoubleRange getYRange() {
		List<SeriesPoint> points = getSeries().getActualPoints();
		if (points.isEmpty())
			return null;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (SeriesPoint point : points) {
			min = Math.min(min, point.valueAt(0));
			max = Math.max(max, point.valueAt(0));
		}
		return new DoubleRange(min, max);
	}

	@Override
	public boolean actualColorEach() {
		return false;
	}

	@Override
	public Class getPlotType() {
		return RadarPlot.class;
	}

	@Override
	public boolean isCompatible(SeriesView view) {
		return view.getPlotType() == getPlotType();
	}

	@Override
	public boolean isStacked() {
		return false;
	}

	@Override
	public boolean isSideBySide() {
		return false;
	}

	@Override
	public boolean isOriginDependent() {
		return true;
	}

	public abstract SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint);

	/**
	 * The pixel position of the value at valueIndex of a point within the render context's
	 * bounds.
	 */
	protected PointF getMarkerPoint(RenderContext renderContext, SeriesPoint point, int valueIndex) {
		return ((RadarPlot) getPlot()).getPoint(renderContext.getBounds(), point.index(), point.valueAt(valueIndex));
	}
}
