package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Look of area series that set none of their own.
 */
public class AreaTypeAppearance {

	/**
	 * EMPTY, so a visible area border takes a darker shade of the area colour.
	 */
	public DrawColor getBorderColor() {
		return DrawColor.EMPTY;
	}
}
