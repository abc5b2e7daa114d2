package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colours and fill of a legend that sets none of its own.
 */
public class LegendAppearance {

	private final FillStyle fillStyle = new FillStyle(null, FillMode.Solid, DrawColor.EMPTY);

	public DrawColor getBackColor() {
		return DrawColor.WHITE;
	}

	public DrawColor getTextColor() {
		return DrawColor.colorFromARGB(255, 64, 64, 64);
	}

	public DrawColor getBorderColor() {
		return DrawColor.colorFromARGB(255, 192, 192, 192);
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}
}
