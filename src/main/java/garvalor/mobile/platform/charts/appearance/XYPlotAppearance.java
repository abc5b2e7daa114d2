package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of an XY plot: its background and frame, its axes and its grid lines.
 */
public class XYPlotAppearance {

	private final FillStyle fillStyle = new FillStyle(null, FillMode.Solid, DrawColor.EMPTY);
	private final GridLinesAppearance lineAppearance = new GridLinesAppearance();

	public DrawColor getBackColor() {
		return DrawColor.WHITE;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public DrawColor getBorderColor() {
		return DrawColor.colorFromARGB(255, 192, 192, 192);
	}

	public DrawColor getAxisColor() {
		return DrawColor.colorFromARGB(255, 160, 160, 160);
	}

	public GridLinesAppearance getLineAppearance() {
		return lineAppearance;
	}
}
