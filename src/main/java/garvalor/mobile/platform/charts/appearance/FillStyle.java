package garvalor.mobile.platform.charts.appearance;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Fill mode, gradient direction and second gradient colour of a shape. The first colour comes
 * from whoever draws the shape.
 */
public class FillStyle extends ChartElement {

	private FillMode fillMode = FillMode.None;
	private GradientMode gradientMode = GradientMode.LeftToRight;
	private DrawColor color2 = DrawColor.EMPTY;

	public FillStyle() {
	}

	public FillStyle(ChartElement owner) {
		super(owner);
	}

	public FillStyle(ChartElement owner, FillMode fillMode, DrawColor color2) {
		super(owner);
		this.fillMode = fillMode;
		this.color2 = color2;
	}

	public FillMode getFillMode() {
		return fillMode;
	}

	public void setFillMode(FillMode fillMode) {
		this.fillMode = fillMode;
	}

	public void setGradientMode(GradientMode gradientMode) {
		this.gradientMode = gradientMode;
	}

	public DrawColor getColor2() {
		return color2;
	}

	public void setColor2(DrawColor color2) {
		this.color2 = color2;
	}

	/**
	 * The brush for this style: null for None or an empty colour, the colour alone for Solid. A
	 * gradient runs from color to the style's own second colour, else to color2, then on to color3
	 * when that is set; without a second colour it fills solid.
	 */
	public ChartBrush createBrush(DrawColor color, DrawColor color2, DrawColor color3) {
		if (fillMode == FillMode.None || DrawColor.isEmpty(color))
			return null;
		DrawColor second = !DrawColor.isEmpty(this.color2) ? this.color2 : color2;
		if (fillMode == FillMode.Solid || DrawColor.isEmpty(second))
			return new ChartBrush(color);
		ArrayList<DrawColor> colors = new ArrayList<DrawColor>();
		colors.add(color);
		colors.add(second);
		if (!DrawColor.isEmpty(color3))
			colors.add(color3);
		return new ChartBrush(colors.toArray(new DrawColor[colors.size()]), gradientMode);
	}

	public DrawCommand createDrawCommand(RectF bounds, DrawColor color, DrawColor color2) {
		return createDrawCommand(bounds, color, color2, DrawColor.EMPTY);
	}

	/**
	 * Fills bounds with the brush of createBrush; null when there is nothing to fill.
	 */
	public DrawCommand createDrawCommand(RectF bounds, DrawColor color, DrawColor color2, DrawColor color3) {
		final ChartBrush brush = createBrush(color, color2, color3);
		if (brush == null)
			return null;
		final RectF rect = new RectF(bounds);
		return new DrawCommand() {
			@Override
			protected void executeInternal(IGraphics graphics) {
				graphics.rectangle(rect, brush, null);
			}
		};
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof FillStyle) {
			FillStyle fillStyle = (FillStyle) obj;
			fillMode = fillStyle.fillMode;
			gradientMode = fillStyle.gradientMode;
			color2 = fillStyle.color2;
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new FillStyle();
	}
}
