package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Holds the commands of one bar. The base point names the edge a growing bar starts from
 * (fractions of the bar rectangle); the bar is drawn at its full size, so every frame, and every
 * picture taken of the chart, shows the finished bar.
 */
public class RectAnimationDrawCommand extends DrawCommand {

	public RectAnimationDrawCommand(RectF rect, PointF basePoint) {
	}
}
