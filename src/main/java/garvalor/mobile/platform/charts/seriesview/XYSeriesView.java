package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import java.util.List;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Base of the views drawn on an XY plot. A point's argument is its index; its value is drawn
 * against the Y axis, on top of the series below it when the view is stacked.
 */
public abstract class XYSeriesView extends SeriesView implements IXYSeriesView {

	protected XYPlotRenderContext renderContext;
	private Axis2D axisX;
	private Axis2D axisY;
	private boolean colorEach;

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public void setRenderContext(RenderContext renderContext) {
		this.renderContext = (XYPlotRenderContext) renderContext;
	}

	@Override
	public Axis2D getAxisX() {
		return axisX;
	}

	public void setAxisX(Axis2D axisX) {
		this.axisX = axisX;
	}

	@Override
	public Axis2D getAxisY() {
		return axisY;
	}

	public void setAxisY(Axis2D axisY) {
		this.axisY = axisY;
	}

	public XYPlot getXYPlot() {
		return (XYPlot) getPlot();
	}

	/**
	 * With colorEach, every point takes its own palette colour.
	 */
	public void setColorEach(boolean colorEach) {
		this.colorEach = colorEach;
	}

	@Override
	public boolean actualColorEach() {
		return colorEach;
	}

	@Override
	public Class getPlotType() {
		return XYPlot.class;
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

	/**
	 * The value axis of an XY chart always takes in zero.
	 */
	@Override
	public boolean isOriginDependent() {
		return true;
	}

	/**
	 * The layout of one point, or null to leave the point out.
	 */
	public abstract SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint);

	/**
	 * The pixel position of the value at valueIndex of a point: at its argument (the centre of
	 * its side-by-side slot) and its value (the top of its stack when stacked).
	 */
	protected PointF getMarkerPoint(XYPlotRenderContext renderContext, SeriesPoint point, int valueIndex) {
		double argument = point.index();
		if (isSideBySide())
			argument += renderContext.getSideBySideOffset().getCenter();
		double value = isStacked() ? renderContext.getStackedValue(point, valueIndex, true) : point.valueAt(valueIndex);
		return renderContext.getPoint(argument, value);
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
	 * The lowest and highest first value (stack bottoms and tops when stacked), zero included for
	 * origin-dependent views; null without points.
	 */
	@Override
	public DoubleRange getYRange() {
		List<SeriesPoint> points = getSeries().getActualPoints();
		if (points.isEmpty())
			return null;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (SeriesPoint point : points) {
			double low = isStacked() ? getStackedValue(point, 0, false) : point.valueAt(0);
			double high = isStacked() ? getStackedValue(point, 0, true) : low;
			min = Math.min(min, Math.min(low, high));
			max = Math.max(max, Math.max(low, high));
		}
		if (isOriginDependent()) {
			min = Math.min(min, 0);
			max = Math.max(max, 0);
		}
		return new DoubleRange(min, max);
	}

	/**
	 * The sum of the values at valueIndex of the same argument in the stacked series of this
	 * stack group drawn before this one, counting only values of the point's own sign, so that
	 * positive values stack upwards and negative ones downwards; with includePoint the point's
	 * value is added.
	 */
	public double getStackedValue(SeriesPoint point, int valueIndex, boolean includePoint) {
		double value = point.valueAt(valueIndex);
		int index = point.index();
		double sum = 0;
		for (Series series : getXYPlot().getVisibleSeries()) {
			if (series == getSeries())
				break;
			SeriesView view = series.getSeriesView();
			if (!view.isStacked() || !view.getStackGroup().equals(getStackGroup()))
				continue;
			List<SeriesPoint> points = series.getActualPoints();
			if (index >= points.size())
				continue;
			double other = points.get(index).valueAt(valueIndex);
			if ((other >= 0) == (value >= 0))
				sum += other;
		}
		return includePoint ? sum + value : sum;
	}
}
