/*
 * Axis of an XY plot that holds its grid lines, title, colour, thickness and visibility. Its
 * position decides whether it counts as vertical. Its colour falls back to the axis colour of the
 * XY-plot appearance while it has none of its own.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.XYPlotAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * An axis of an XY plot: its line, grid lines, title and position.
 */
public abstract class Axis2D extends AxisBase {

	/**
	 * Package-visible, so other classes in the axes package can reach the grid lines directly.
	 */
	GridLines gridLines;
	private AxisTitle title;
	private DrawColor color = DrawColor.EMPTY;
	private int thickness = 1;
	private boolean visible = true;

	protected Axis2D(XYPlot plot, AxisLabelMode labelMode, boolean gridLinesVisible) {
		super(plot, labelMode);
		// The grid lines and title are made with this axis passed in, so they exist as soon as the
		// axis does.
		gridLines = new GridLines(this, gridLinesVisible);
		title = new AxisTitle(this);
	}

	public XYPlot getXYPlot() {
		// The cast holds because the constructor only takes an XYPlot.
		return (XYPlot) getPlot();
	}

	public AxisTitle getTitle() {
		return title;
	}

	public abstract AxisPosition getAxisPosition();

	public boolean isVertical() {
		AxisPosition position = getAxisPosition();
		// Left and Right are vertical; every other position counts as horizontal.
		return position == AxisPosition.Left || position == AxisPosition.Right;
	}

	public XYPlotAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).xyPlotAppearance();
	}

	/**
	 * The axis' own colour, or the appearance's axis colour while it has none.
	 */
	public DrawColor actualColor() {
		return color.isEmpty() ? getAppearance().getAxisColor() : color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public int getThickness() {
		return thickness;
	}

	public boolean isVisible() {
		return visible;
	}
}
