package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisMapping;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

/**
 * Maps arguments (point indexes) and values of an XY series to pixels through the series' axes,
 * the same way the axes place their ticks and grid lines.
 */
public class XYPlotRenderContext extends RenderContext {

	/**
	 * Share of one argument step the bars of one argument take together.
	 */
	private static final double BAR_WIDTH = 0.6;

	private final XYSeriesView view;

	public XYPlotRenderContext(XYSeriesView view, RectF bounds) {
		super(view.getSeries(), bounds);
		this.view = view;
	}

	/**
	 * The pixel position of an argument and a value.
	 */
	public PointF getPoint(double argument, double value) {
		RectF visualBounds = view.getXYPlot().getVisualSeriesBounds();
		float argumentPos = axisPosition(view.getAxisX(), argument, visualBounds);
		float valuePos = axisPosition(view.getAxisY(), value, visualBounds);
		return view.getAxisX().isVertical() ? new PointF(valuePos, argumentPos) : new PointF(argumentPos, valuePos);
	}

	private static float axisPosition(Axis2D axis, double value, RectF visualBounds) {
		AxisMapping mapping = axis.getAxisMapping();
		float coefficient = mapping.valueToCoefficient(value);
		if (axis.isVertical())
			return visualBounds.bottom + mapping.getScrollOffset() - coefficient * visualBounds.height();
		return visualBounds.left + mapping.getScrollOffset() + coefficient * visualBounds.width();
	}

	/**
	 * The pixel rectangle between two argument/value corners.
	 */
	public RectF getRect(double argument1, double value1, double argument2, double value2) {
		PointF p1 = getPoint(argument1, value1);
		PointF p2 = getPoint(argument2, value2);
		return new RectF(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
	}

	/**
	 * The slot of this series around its argument, in argument units. The side-by-side groups
	 * share BAR_WIDTH: with three groups the second gets -0.1..0.1.
	 */
	public DoubleRange getSideBySideOffset() {
		ArrayList<SideBySideItem> items = view.getXYPlot().getSbsItems();
		int index = items.indexOf(new SideBySideItem(series));
		if (index < 0)
			return new DoubleRange(-BAR_WIDTH / 2, BAR_WIDTH / 2);
		double width = BAR_WIDTH / items.size();
		double min = -BAR_WIDTH / 2 + index * width;
		return new DoubleRange(min, min + width);
	}

	/**
	 * See XYSeriesView.getStackedValue.
	 */
	public float getStackedValue(SeriesPoint point, int valueIndex, boolean includePoint) {
		return (float) view.getStackedValue(point, valueIndex, includePoint);
	}
}
