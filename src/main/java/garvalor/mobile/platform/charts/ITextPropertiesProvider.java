package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * Font, colours and frame of a text box, such as a series label, that TextPainter draws.
 */
public interface ITextPropertiesProvider {

	DrawFont getFont();

	boolean isAntialiasing();

	DrawColor getBackColor();

	/**
	 * @param color the colour of the point the text belongs to, for automatic colours
	 */
	DrawColor getTextColor(DrawColor color);

	DrawColor getBorderColor(DrawColor color);

	FillStyle getFillStyle();

	BorderStyle getBorderStyle();
}
