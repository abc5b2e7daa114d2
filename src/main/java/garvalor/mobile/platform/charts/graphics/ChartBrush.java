package garvalor.mobile.platform.charts.graphics;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Fill of a shape: one colour fills solid, two or more run as a linear gradient across the
 * bounds of the shape being filled.
 */
public class ChartBrush {

	private final DrawColor[] colors;
	private final GradientMode gradientMode;

	/**
	 * An empty brush, which fills nothing.
	 */
	public ChartBrush() {
		this(DrawColor.EMPTY);
	}

	public ChartBrush(DrawColor color) {
		this(new DrawColor[] { color }, GradientMode.LeftToRight);
	}

	public ChartBrush(DrawColor[] colors, GradientMode gradientMode) {
		this.colors = colors;
		this.gradientMode = gradientMode;
	}

	public boolean isVisible() {
		return !DrawColor.isEmpty(colors[0]);
	}

	/**
	 * Brushes here fill with colours; none carries an image.
	 */
	public Image getImage() {
		return null;
	}

	public Paint getPaint(RectF bounds) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		if (colors.length == 1) {
			paint.setColor(colors[0].getRGB());
			return paint;
		}
		int[] values = new int[colors.length];
		for (int i = 0; i < colors.length; i++) {
			values[i] = colors[i].getRGB();
		}
		float x1 = bounds.left;
		float y1 = bounds.top;
		float x2 = bounds.left;
		float y2 = bounds.top;
		switch (gradientMode) {
		case TopToBottom:
			y2 = bounds.bottom;
			break;
		case TopLeftToBottomRight:
			x2 = bounds.right;
			y2 = bounds.bottom;
			break;
		default:
			x2 = bounds.right;
			break;
		}
		// A shape without extent along the gradient gets the first colour only.
		if (x1 == x2 && y1 == y2) {
			paint.setColor(values[0]);
		} else {
			paint.setShader(new LinearGradient(x1, y1, x2, y2, values, null, Shader.TileMode.CLAMP));
		}
		return paint;
	}

	public Paint getPaint(PointF[] points) {
		RectF bounds = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
		for (PointF point : points) {
			bounds.union(point.x, point.y);
		}
		return getPaint(bounds);
	}
}
