package garvalor.mobile.platform.charts.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

import garvalor.mobile.platform.charts.DefaultFonts;

/**
 * Text paint for a DrawFont in one colour; Graphics2D draws and measures text with its paint.
 */
public class ChartFont {

	private final Paint paint;
	private final ChartBrush brush;

	public ChartFont() {
		this(DefaultFonts.getSystemFont9(), DrawColor.BLACK);
	}

	public ChartFont(DrawFont font, DrawColor color) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(font.getSize());
		if (font.getName().length() > 0) {
			paint.setTypeface(Typeface.create(font.getName(), Typeface.NORMAL));
		}
		paint.setColor(color.getRGB());
		brush = new ChartBrush(color);
	}

	public Paint getPaint() {
		return paint;
	}

	public ChartBrush getBrush() {
		return brush;
	}
}
