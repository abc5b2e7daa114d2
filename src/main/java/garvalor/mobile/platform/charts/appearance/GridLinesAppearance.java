package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colour of grid lines without a colour of their own.
 */
public class GridLinesAppearance {

	private final DrawColor color = DrawColor.colorFromARGB(255, 221, 221, 221);

	public DrawColor getColor() {
		return color;
	}
}
