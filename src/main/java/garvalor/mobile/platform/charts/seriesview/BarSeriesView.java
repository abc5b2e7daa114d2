/*
 * Lays out and draws bar series. Each point becomes a rectangle in plot coordinates from its first
 * value to the axis at 0, spanning this series' side-by-side slot around the point index; the
 * rectangle is stored on the point and, when regions are enabled, registered for hit testing.
 * Drawing wraps a fill and an optional border in a RectAnimationDrawCommand anchored by the
 * value's sign and the plot's rotation. Label marker points sit at the vertical middle of each
 * bar, and border colour falls back to the appearance or a computed shade.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.BarTypeAppearance;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectAnimationDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BarSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.ColorUtils;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class BarSeriesView extends XYSeriesView {
	private FillStyle fillStyle;
	/**
	 * Borders start visible; the constructor turns them on.
	 */
	private BorderStyle borderStyle = new BorderStyle(this);

	public BarSeriesView() {
		borderStyle.setVisible(true);
		fillStyle = new FillStyle(this);
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	@Override
	public boolean isSideBySide() {
		return true;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BarSeriesView();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new BarDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new BarSeriesLabel(this);
	}

	public BarTypeAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).barTypeAppearance();
	}

	public FillStyle getActualFillStyle() {
		// The series' own fill is used unless its mode is None, in which case the appearance fill
		// applies.
		return fillStyle.getFillMode() != FillMode.None ? fillStyle : getAppearance().getFillStyle();
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		// Example: index 3 with a side-by-side offset of min -0.4 and max -0.1 gives x from 2.6 to
		// 2.9, with y running from the first value down to 0.
		DoubleRange sbs = renderContext.getSideBySideOffset();
		float axisCross = 0;
		int index = seriesPoint.index();
		RectF rect = renderContext.getRect(index + sbs.min, seriesPoint.valueAt(0), index + sbs.max, axisCross);
		if (renderContext.isRegionEnabled()) {
			renderContext.addRegionWithRect(rect, seriesPoint);
		}
		SeriesPointLayout pointLayout = new BarSeriesPointLayout(seriesPoint, rect);
		seriesPoint.setBounds(pointLayout.getPointRect());
		return pointLayout;
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptionsObject) {
		BarSeriesPointLayout layoutItem = (BarSeriesPointLayout) pointLayout;
		BarDrawOptions drawOptions = (BarDrawOptions) drawOptionsObject;
		// Cloned so forcing the top-to-bottom gradient on a rotated plot does not change the draw
		// options themselves.
		FillStyle actualFillStyle = (FillStyle) drawOptions.getFillStyle().clone();
		XYPlot xyPlot = (XYPlot) getPlot();
		if (xyPlot.isRotated())
			actualFillStyle.setGradientMode(GradientMode.TopToBottom);

		RectF rectDr = new RectF(layoutItem.getPointRect());
		// Each colour passes through correctColorForState with the point's hit state, so a hit bar
		// is drawn with adjusted colours.
		DrawColor actureColor = getActureDrawColor(drawOptions.getColor(), pointLayout.seriesPoint);
		DrawColor actureColor2 = getActureDrawColor(drawOptions.getColor2(), pointLayout.seriesPoint);
		DrawColor actureColor3 = getActureDrawColor(drawOptions.getColor3(), pointLayout.seriesPoint);
		DrawCommand command;
		boolean useAnimation = true;
		// Fill and border are added as children of the animation command, which receives the bar
		// rectangle and the anchor from getBarAnimatedBasePoint.
		if (useAnimation) {
			PointF animatedBasePoint = getBarAnimatedBasePoint(pointLayout.seriesPoint);
			command = new RectAnimationDrawCommand(rectDr, animatedBasePoint);
		} else {
			command = new ContainerDrawCommand();
		}
		// add area draw command
		command.addChildCommand(actualFillStyle.createDrawCommand(rectDr, actureColor, actureColor2, actureColor3));

		int thickness = drawOptions.getBorderStyle().getThickness();
		Boolean hasBorder = drawOptions.getBorderStyle().isVisible();
		// The border is added after the fill and only when visible, coloured by getBorderColor
		// rather than the options' raw border colour.
		if (hasBorder) {
			DrawColor borderColor = getBorderColor(drawOptions);
			command.addChildCommand(drawOptions.getBorderStyle().createDrawCommand(rectDr, borderColor, thickness));
		}
		return command;
	}

	@Override
	protected PointF getMarkerPoint(XYPlotRenderContext renderContext, SeriesPoint point, int valueIndex) {
		float x = point.index();
		float y = 0;

		// y is the bar's midpoint: stacked uses ce - (ce - cs) / 2, so start 2 and end 6 give 4;
		// unstacked uses half the value, so 8 gives 4. Side-by-side bars then move x to the centre
		// of their slot.
		if (isStacked()) {
			float cs = renderContext.getStackedValue(point, valueIndex, false);
			float ce = renderContext.getStackedValue(point, valueIndex, true);
			y = (y + ce) - (ce - cs) / 2;
		} else {
			y = y + 0.5f * (float) point.valueAt(valueIndex);
		}

		if (isSideBySide()) {
			x += renderContext.getSideBySideOffset().getCenter();
		}
		return new PointF(x, y);
	}

	@Override
	protected RectF modifyLegendMarkerBounds(RectF pointboundRect) {
		// Shrinks the legend box by 1 on the left and top and by 2 on the right and bottom, so
		// 0,0,20,20 becomes 1,1,18,18.
		RectF boundRect = new RectF(pointboundRect);
		boundRect.left += 1;
		boundRect.top += 1;
		boundRect.right -= 2;
		boundRect.bottom -= 2;
		return boundRect;
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF boundRect, DrawOptions seriesDrawOptions,
			DrawOptions pointDrawOptions) {
		BarDrawOptions drawOptions = (BarDrawOptions) seriesDrawOptions;
		int thickness = drawOptions.getBorderStyle().getThickness();
		
		DrawCommand command = new ContainerDrawCommand();
		// The legend bar fills and borders boundRect using the options' colours directly, with no
		// hit-state correction and no appearance fallback for the border colour.
		DrawCommand commandBar = createBarDrawCommand(boundRect, boundRect, drawOptions, thickness, null);
		command.addChildCommand(commandBar);
		return command;
	}

	private DrawCommand createBarDrawCommand(RectF boundRect, RectF rect, BarDrawOptions drawOptions, int thickness,
			SeriesPoint seriesPoint) {
		DrawCommand command = new ContainerDrawCommand();
		command.addChildCommand(drawOptions.getFillStyle().createDrawCommand(boundRect, drawOptions.getColor(),
				drawOptions.getColor2()));
		command.addChildCommand(drawOptions.getBorderStyle().createDrawCommand(boundRect,
				drawOptions.getBorderStyle().getColor(), thickness));
		return command;
	}

	private DrawColor getActureDrawColor(DrawColor color, SeriesPoint seriesPoint) {
		return CommonUtils.correctColorForState(color, isHitObject(seriesPoint));
	}

	private DrawColor getBorderColor(BarDrawOptions drawOptions) {
		// The appearance border colour is taken only when the options' border colour is empty and
		// the appearance one is set; otherwise calculateBorderColor mixes black at alpha 100 into
		// the series colour and sets alpha 90.
		return drawOptions.getBorderStyle().getColor().isEmpty() && !getAppearance().getBorderColor().isEmpty() ? getAppearance()
				.getBorderColor() : calculateBorderColor(drawOptions);
	}

	private DrawColor calculateBorderColor(BarDrawOptions drawOptions) {
		return ColorUtils.mixColor(DrawColor.colorFromARGB(100, 0, 0, 0),
				drawOptions.getColor()).colorWithAlpha(90);
	}

	private PointF getBarAnimatedBasePoint(SeriesPoint seriesPoint) {
		XYPlot xyPlot = getXYPlot();
		// The anchor depends on orientation and sign, with zero treated as non-negative: unrotated
		// gives (0.5, 1) for non-negative values and (0.5, 0) for negative ones, rotated gives (0,
		// 0.5) and (1, 0.5).
		if (xyPlot.isRotated())
			return seriesPoint.firstValue() >= 0 ? new PointF(0, 0.5f) : new PointF(1f, 0.5f);
		else
			return seriesPoint.firstValue() >= 0 ? new PointF(0.5f, 1f) : new PointF(0.5f, 0f);
	}

	/**
	 * Holds the bar rectangle and returns that same instance from getPointRect, so the bounds set
	 * on the point share the object.
	 */
	protected class BarSeriesPointLayout extends SeriesPointLayout {
		private RectF rect;
		public BarSeriesPointLayout(SeriesPoint seriesPoint,RectF rect) {
			super(seriesPoint);
			this.rect = rect;
		}

		@Override
		public RectF getPointRect() {
			return rect;
		}

	}

}
