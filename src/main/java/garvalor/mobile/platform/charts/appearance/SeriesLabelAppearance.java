package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colours of series labels. The EMPTY ones make a label take a darker shade of its point's
 * colour.
 */
public class SeriesLabelAppearance {

	public DrawColor getBackColor() {
		return DrawColor.WHITE;
	}

	public DrawColor getTextColor() {
		return DrawColor.EMPTY;
	}

	public DrawColor getBorderColor() {
		return DrawColor.EMPTY;
	}

	public DrawColor getConnectorColor() {
		return DrawColor.EMPTY;
	}
}
