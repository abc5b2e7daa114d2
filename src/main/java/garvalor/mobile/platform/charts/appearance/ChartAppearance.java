package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Background of the whole chart and the look of its legend.
 */
public class ChartAppearance {

	private final LegendAppearance legendAppearance = new LegendAppearance();

	public DrawColor getBackColor() {
		return DrawColor.WHITE;
	}

	public LegendAppearance getLegendAppearance() {
		return legendAppearance;
	}
}
