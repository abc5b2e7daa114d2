package garvalor.mobile.platform.charts.marker;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * A round marker.
 */
public class SimpleMarker extends PointMarker {

	public SimpleMarker(ChartElement owner) {
		super(owner);
	}

	/**
	 * A circle (an ellipse for non-square bounds) filled by the marker's fill style from color
	 * (towards color2 for a gradient), outlined in borderColor when borderThickness is above 0.
	 */
	public DrawCommand createDrawCommand(RectF bounds, DrawColor color, DrawColor borderColor, DrawColor color2,
			int borderThickness) {
		final ChartBrush brush = getFillStyle().createBrush(color, color2, DrawColor.EMPTY);
		final ChartPen pen = borderThickness > 0 && !DrawColor.isEmpty(borderColor)
				? new ChartPen(borderColor, borderThickness) : null;
		final Path path = new Path();
		path.addOval(new RectF(bounds), Path.Direction.CW);
		return new DrawCommand() {
			@Override
			protected void executeInternal(IGraphics graphics) {
				graphics.drawPath(path, brush, pen);
			}
		};
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SimpleMarker(null);
	}
}
