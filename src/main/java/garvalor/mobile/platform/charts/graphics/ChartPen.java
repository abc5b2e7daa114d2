package garvalor.mobile.platform.charts.graphics;

import android.graphics.Paint;

/**
 * Outline of a shape: a colour and a stroke width in pixels (0 draws a hairline).
 */
public class ChartPen {

	private final DrawColor color;
	private final float width;

	/**
	 * An empty pen, which draws nothing.
	 */
	public ChartPen() {
		this(DrawColor.EMPTY, 0);
	}

	public ChartPen(DrawColor color, float width) {
		this.color = color;
		this.width = width;
	}

	public boolean isVisible() {
		return !DrawColor.isEmpty(color);
	}

	public Paint getPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color.getRGB());
		paint.setStrokeWidth(width);
		return paint;
	}
}
