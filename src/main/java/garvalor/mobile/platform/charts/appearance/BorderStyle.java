package garvalor.mobile.platform.charts.appearance;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Frame of a rectangle. A border starts hidden; its own colour starts EMPTY, so the drawer's
 * colour is used.
 */
public class BorderStyle extends ChartElement {

	private boolean visible;
	private DrawColor color = DrawColor.EMPTY;
	private int thickness = 1;

	public BorderStyle() {
	}

	public BorderStyle(ChartElement owner) {
		super(owner);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public DrawColor getColor() {
		return color;
	}

	public int getThickness() {
		return thickness;
	}

	/**
	 * The frame in the given colour; null while the border is hidden.
	 */
	public DrawCommand createDrawCommand(RectF bounds, DrawColor color, int thickness) {
		return visible ? directCreateDrawCommand(bounds, color, thickness) : null;
	}

	/**
	 * A frame drawn inside bounds whatever a style says; null for an empty colour or no
	 * thickness.
	 */
	public static DrawCommand directCreateDrawCommand(RectF bounds, DrawColor color, int thickness) {
		if (DrawColor.isEmpty(color) || thickness <= 0)
			return null;
		final RectF rect = new RectF(bounds);
		rect.inset(thickness / 2f, thickness / 2f);
		final ChartPen pen = new ChartPen(color, thickness);
		return new DrawCommand() {
			@Override
			protected void executeInternal(IGraphics graphics) {
				graphics.rectangle(rect, null, pen);
			}
		};
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof BorderStyle) {
			BorderStyle borderStyle = (BorderStyle) obj;
			visible = borderStyle.visible;
			color = borderStyle.color;
			thickness = borderStyle.thickness;
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BorderStyle();
	}
}
