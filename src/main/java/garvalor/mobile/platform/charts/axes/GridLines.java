/*
 * Holds whether an axis draws grid lines, plus their colour and line style. An EMPTY colour here
 * makes getActualColor fall back to the appearance's colour.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The lines drawn across the plot area at each interval of an axis.
 */
public class GridLines extends ChartElement {

	private boolean visible;
	private DrawColor color = DrawColor.EMPTY;
	private LineStyle lineStyle = new LineStyle(this);

	/**
	 * AxisY passes true and AxisX false, so only the value axis shows grid lines.
	 */
	GridLines(Axis2D axis, boolean visible) {
		super(axis);
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public DrawColor getActualColor(GridLinesAppearance appearance) {
		return color.isEmpty() ? appearance.getColor() : color;
	}

	@Override
	protected ChartElement createObjectForClone() {
		// The clone has no owner and keeps only the visibility; its colour and line style come
		// from the field initialisers.
		return new GridLines(null, visible);
	}
}
