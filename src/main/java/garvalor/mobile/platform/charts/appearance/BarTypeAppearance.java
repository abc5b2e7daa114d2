package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of bars that set none of their own: a left-to-right gradient through the palette shades.
 */
public class BarTypeAppearance {

	private final FillStyle fillStyle = new FillStyle(null, FillMode.Gradient, DrawColor.EMPTY);
	private final SeriesLabelAppearance labelAppearance = new SeriesLabelAppearance();

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	/**
	 * EMPTY, so a visible bar border takes a darker shade of the bar colour.
	 */
	public DrawColor getBorderColor() {
		return DrawColor.EMPTY;
	}

	public SeriesLabelAppearance labelAppearance() {
		return labelAppearance;
	}
}
