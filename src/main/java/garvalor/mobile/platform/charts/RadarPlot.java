package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.RadarPlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.Series;

/**
 * Plot for radar series: every argument has a spoke from the centre, clockwise from the top, and
 * a value lies on its spoke at value / maximum of the radius.
 */
public class RadarPlot extends ChartPlot {

	private double maxValue = 1;
	private int argumentCount = 1;

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarPlot();
	}

	@Override
	public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF seriesBounds,
			ArrayList<SeriesData> seriesDataList) {
		return new RadarPlotViewData(textMeasurer, this, seriesBounds, seriesDataList);
	}

	/**
	 * The number of spokes is the point count of the primary series; the maximum is the largest
	 * value of the visible series rounded up to half a power of ten, e.g. 980 gives 1000.
	 */
	public void computeRange() {
		argumentCount = primarySeries == null ? 1 : Math.max(primarySeries.getActualPoints().size(), 1);
		double max = 0;
		for (Series series : visibleSeries) {
			DoubleRange range = series.getYRange();
			if (range != null)
				max = Math.max(max, range.max);
		}
		if (max <= 0) {
			maxValue = 1;
		} else {
			double step = Math.pow(10, Math.floor(Math.log10(max))) / 2;
			maxValue = MathUtils.cellingTo(max, step);
		}
	}

	public double getMaxValue() {
		return maxValue;
	}

	public int getArgumentCount() {
		return argumentCount;
	}

	/**
	 * Three quarters of half the shorter side, leaving room for the argument labels.
	 */
	public float getRadius(RectF bounds) {
		return Math.min(bounds.width(), bounds.height()) / 2 * 0.75f;
	}

	/**
	 * The point of value on the spoke of argument; values below zero sit at the centre.
	 */
	public PointF getPoint(RectF bounds, double argument, double value) {
		double angle = -Math.PI / 2 + 2 * Math.PI * argument / argumentCount;
		double radius = getRadius(bounds) * Math.max(value, 0) / maxValue;
		return new PointF((float) (bounds.centerX() + radius * Math.cos(angle)),
				(float) (bounds.centerY() + radius * Math.sin(angle)));
	}
}
