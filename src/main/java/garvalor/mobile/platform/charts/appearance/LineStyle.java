/*
 * Holds the line thickness as a cloneable chart element, and builds the DrawCommand that draws a
 * line between two points with a pen in a given colour and width.
 */
package garvalor.mobile.platform.charts.appearance;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Thickness of a line in pixels.
 */
public class LineStyle extends ChartElement {

	/**
	 * Starts at one pixel; clones and assign copy it.
	 */
	private int thickness = 1;

	public LineStyle() {
	}

	public LineStyle(ChartElement owner) {
		super(owner);
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * A line from p1 to p2; a thickness of 0 draws a hairline. Null for an empty colour.
	 */
	public static DrawCommand createDrawCommand(PointF p1, PointF p2, DrawColor color, int thickness) {
		if (DrawColor.isEmpty(color))
			return null;
		// Both points are copied now, so moving p1 or p2 afterwards does not move the line that is
		// drawn later.
		final PointF start = new PointF(p1.x, p1.y);
		final PointF end = new PointF(p2.x, p2.y);
		final ChartPen pen = new ChartPen(color, thickness);
		return new DrawCommand() {
			@Override
			protected void executeInternal(IGraphics graphics) {
				graphics.drawLine(start, end, pen);
			}
		};
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// Only another LineStyle passes on its thickness; any other element leaves it unchanged.
		if (obj instanceof LineStyle)
			thickness = ((LineStyle) obj).thickness;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new LineStyle();
	}
}
