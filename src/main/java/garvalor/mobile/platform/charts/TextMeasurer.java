package garvalor.mobile.platform.charts;

import android.graphics.Paint;
import android.graphics.Rect;

import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * Measures text the way Graphics2D.drawString lays it out, so a box measured here fits the text
 * drawn into it.
 */
public class TextMeasurer {

	/**
	 * The width is the tight glyph width plus 2; the height is the font height drawString uses:
	 * the height of "W" plus 4.
	 */
	public static Dimension measureString(String text, DrawFont font) {
		Paint paint = new ChartFont(font, DrawColor.BLACK).getPaint();
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float width = bounds.width() + 2;
		paint.getTextBounds("W", 0, 1, bounds);
		return new Dimension(width, bounds.height() + 4);
	}
}
