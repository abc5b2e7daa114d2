/*
 * Sizes and draws bubbles, whose points carry a second value that scales each bubble's half-size
 * between 10 and 20. beginCalculate must run before calculateSeriesPointLayout, since it fills
 * minSize, deltaSize and coef from the largest size value across the series' actual points. Each
 * layout also sets the point marker's fill to a diagonal gradient ending in white, and the opacity
 * kept here is applied only when the palette colour is used.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BubbleSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class BubbleSeriesView extends PointSeriesView {
	private int opacity = 0xff;

	/**
	 * Subclasses change the starting opacity by overriding getDefaultOpacity.
	 */
	public BubbleSeriesView() {
		opacity = getDefaultOpacity();
	}

	protected int getDefaultOpacity() {
		return 0xff;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	@Override
	public DrawColor actualColor() {
		DrawColor color = super.actualColor();
		// Only palette colours take this alpha; an explicitly set colour keeps its own.
		if (isPaletteColorUsed()) {
			color = color.colorWithAlpha(opacity);
		}
		return color;
	}

	@Override
	protected int getPointDimension() {
		return 2;
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new BubbleSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BubbleSeriesView();
	}

	private int minSize;
	private int deltaSize;

	// scale from the largest bubble value to the size range
	private double coef;

	@Override
	public void beginCalculate() {
		super.beginCalculate();
		minSize = 10;
		deltaSize = 20 - minSize;
		coef = 0d;
		for (SeriesPoint point : getSeries().getActualPoints()) {
			// Points with fewer than two values are skipped. Example: a largest size of 5 gives
			// coef = 10 / 5 = 2.
			if (point.getValues().length >= getPointDimension())
				coef = Math.max(coef, point.valueAt(1));
		}
		// If no point has a size value or none exceeds 0, coef is set to 0 and every bubble gets
		// the minimum half-size.
		coef = coef > 0 ? deltaSize / coef : 0d;
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
		PointF pointF = getMarkerPoint(renderContext, point, 0);
		PointDrawOptions pdo = (PointDrawOptions) point.getPointData().getDrawOptions();
		pdo.getMarker().getFillStyle().setFillMode(FillMode.Gradient);
		pdo.getMarker().getFillStyle().setGradientMode(GradientMode.TopLeftToBottomRight);
		pdo.getMarker().getFillStyle().setColor2(DrawColor.WHITE);
		RectF rect = new RectF(pointF.x, pointF.y, pointF.x, pointF.y);
		if (point.getValues().length >= getPointDimension()) {
			// The cast truncates: with coef 2, size 2.7 gives 15.4, so 15, and the rect grows by
			// 15 on each side, 30 across; size 5 reaches 20.
			int size = (int) (minSize + coef * point.valueAt(1));
			rect.inset(-size, -size);
		} else
			rect.inset(-minSize, -minSize);

		if (renderContext.isRegionEnabled()) {
			// The hit region is a square centred on the point with side at least 15: width 40
			// gives ±20, while width 12 is raised to 15, giving ±7.5.
			float rightSize = Math.max(rect.width(), 15) / 2;
			float leftSize = rightSize;
			RectF r = new RectF(pointF.x - leftSize, pointF.y - leftSize, pointF.x - leftSize + 2 * rightSize, pointF.y - leftSize + 2 * leftSize);
			renderContext.addRegionWithRect(r, point);
		}
		PointSeriesPointLayout pointLayout = new PointSeriesPointLayout(point, pointF, new Dimension(rect));
		point.setBounds(pointLayout.getPointRect());
		return pointLayout;
	}
}
