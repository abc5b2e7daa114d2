/*
 * Lays out an X/Y chart plot: it owns a primary X and Y axis plus lists of secondary axes, and
 * fits each axis's range to the data of the series bound to it. updateSeriesDiagramInteraction
 * rebinds any series view whose axis does not belong to this plot to the primary axes, and
 * computeAxisRange then feeds each axis mapping a min and max. When scrolling is enabled, the
 * drawable area is widened beyond seriesBounds so that every point gets a fixed width.
 * Side-by-side items, the minimum X distance and the widened bounds are cached lazily, and refresh
 * clears all three.
 */
package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.axes.AxisY;
import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SideBySideItem;
import garvalor.mobile.platform.charts.internal.XYPlotViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class XYPlot extends ChartPlot implements IXYPlot {

	private AxisX axisX = new AxisX(this);
	private AxisY axisY = new AxisY(this);
	private int scrollOffset;
	private int _pointWidth;
	private boolean enableScrolling;
	/**
	 * Left null until first read, when it defaults to 1; refresh resets it to null.
	 */
	private Double minXDistance;
	private boolean rotated;
	/**
	 * Lazy caches rebuilt on first access after each refresh.
	 */
	private ArrayList<SideBySideItem> sbsItems;
	private RectF visualSeriesBounds;
	/**
	 * Only axes in these lists count as valid secondary axes when series views are rebound; they
	 * are also included in range computation.
	 */
	private ArrayList<Axis2D> actualSecondaryAxesX = new ArrayList<Axis2D>();
	private ArrayList<Axis2D> actualSecondaryAxesY = new ArrayList<Axis2D>();

	/**
	 * Default point width used for scrolled layout: 45 when CommonUtils reports a pad, otherwise
	 * 30.
	 */
	public XYPlot() {
		if (CommonUtils.isPad()) {
			this._pointWidth = 45;
		} else {
			this._pointWidth = 30;
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new XYPlot();
	}

	public void setRotated(boolean value) {
		rotated = value;
	}

	public boolean isRotated() {
		return rotated;
	}

	public int getPointWidth() {
		return _pointWidth;
	}

	public void setPointWidth(int value) {
		_pointWidth = value;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Ignored while scrolling is disabled or when the offset is unchanged; only the X axis mapping
	 * receives the new offset.
	 */
	public void setScrollOffset(int value) {
		if (enableScrolling && this.scrollOffset != value) {
			this.scrollOffset = value;
			this.axisX.getAxisMapping().setScrollOffset(value);
		}
	}

	@Override
	public AxisX getAxisX() {
		return this.axisX;
	}

	@Override
	public AxisY getAxisY() {
		return this.axisY;
	}

	public boolean isEnableScrolling() {
		return enableScrolling;
	}

	public void setEnableScrolling(boolean value) {
		enableScrolling = value;
	}

	/**
	 * Tests a zero-size rectangle at the point, so with RectF's strict comparisons only points
	 * strictly inside seriesBounds count as visible.
	 */
	public boolean isVisiblePoint(PointF point) {
		return this.seriesBounds.intersects(point.x, point.y, point.x, point.y);
	}

	public boolean isVisibleRect(RectF rect) {
		// 需要确定下而逻辑坐标y轴与图纸y轴是否为同方向？
		RectF clientRect = new RectF(rect);
		return this.seriesBounds.intersects(clientRect.left, clientRect.top, clientRect.right, clientRect.bottom);
	}

	/**
	 * Without scrolling this is just seriesBounds. Otherwise the length along the category
	 * direction becomes pointWidth times point count plus a 4-unit gap between neighbouring
	 * points, but never shorter than seriesBounds. For example, width 30 and 10 points give 300 +
	 * 36 = 336, so a 200-wide area is stretched to 336. If two visible series are side-by-side and
	 * not stacked, the count becomes 3, so 10 points count as 30 and the length is 900 + 36 = 936.
	 */
	public RectF getVisualSeriesBounds() {
		if (!this.enableScrolling)
			return this.seriesBounds;
		if (this.visualSeriesBounds != null) {
			return this.visualSeriesBounds;
		}
		int pointWidth = getPointWidth();
		int pointCount = this.primarySeries.getActualPoints().size();
		int pointGapSize = 0;
		if (pointCount > 1) {
			pointGapSize = 4 * (pointCount - 1);
		}
		if (this.primarySeries.getSeriesView().isSideBySide()) {
			// Starts at 1 and adds one for each visible side-by-side, non-stacked series.
			int sbsSeriesCount = 1;
			for (Series series : this.visibleSeries) {
				if (series.getSeriesView().isSideBySide() && !series.getSeriesView().isStacked()) {
					sbsSeriesCount++;
				}
			}
			if (sbsSeriesCount == 0) {
				sbsSeriesCount = 1;
			}
			pointCount *= sbsSeriesCount;
		}
		int maxSize = (pointWidth * pointCount) + pointGapSize;
		RectF rect = new RectF(this.seriesBounds);
		// The extension goes to the right when unrotated and downward when rotated.
		if (!isRotated()) {
			rect.right = rect.left + Math.max(maxSize, this.seriesBounds.width());
		} else {
			rect.bottom = rect.top + Math.max(maxSize, this.seriesBounds.height());
		}
		this.visualSeriesBounds = new RectF(rect);
		return this.visualSeriesBounds;
	}

	/**
	 * Collects one item per visible side-by-side series, skipping items the list already contains.
	 * A copy is returned, so callers cannot change the cached list.
	 */
	public ArrayList<SideBySideItem> getSbsItems() {
		if (sbsItems == null) {
			sbsItems = new ArrayList<SideBySideItem>();
			for (Series series : getVisibleSeries()) {
				SeriesView seriesView = series.getSeriesView();
				if (seriesView.isSideBySide()) {
					SideBySideItem sbsItem = new SideBySideItem(series);
					if (!sbsItems.contains(sbsItem))
						sbsItems.add(sbsItem);
				}
			}
		}
		return new ArrayList<SideBySideItem>(sbsItems);
	}

	public double getMinXDistance() {
		if (minXDistance == null) {
			minXDistance = new Double(1);
		}
		return minXDistance;
	}

	/**
	 * For each axis, takes the widest span of the X or Y ranges of all XY series whose view points
	 * to that axis, and hands it to the axis mapping.
	 */
	public void computeAxisRange() {
		List<IAxis> allAxis = new ArrayList<IAxis>();
		allAxis.add(axisX);
		allAxis.add(axisY);
		allAxis.addAll(actualSecondaryAxesX);
		allAxis.addAll(actualSecondaryAxesY);
		for (IAxis axis : allAxis) {
			double max = -Double.MAX_VALUE;
			double min = Double.MAX_VALUE;
			DoubleRange tempRange = null;
			for (Series series : getChart().getDataSeries()) {
				if (XYSeriesView.class.isInstance(series.getSeriesView())) {
					IXYSeriesView view = (IXYSeriesView) series.getSeriesView();
					if (view.getAxisX() == axis)
						tempRange = series.getXRange();
					else if (view.getAxisY() == axis)
						tempRange = series.getYRange();
					if (tempRange != null) {
						if (max < tempRange.max)
							max = tempRange.max;
						if (min > tempRange.min)
							min = tempRange.min;
					}
				}
			}
			// With no matching data, min stays above max and the range falls back to 0..1. A
			// single value such as 5 becomes 4.5..5.5, so the mapping never gets a zero-length
			// range.
			if (min > max) {
				min = 0;
				max = 1;
			} else if (min == max) {
				min -= 0.5;
				max += 0.5;
			}
			axis.getAxisMapping().computeRange(min, max);
		}
	}

	@Override
	protected void updateSeriesDiagramInteraction() {
		super.updateSeriesDiagramInteraction();
		for (Series series : getChart().getDataSeries()) {
			updateSeriesInteractionWithSeries(series);
		}
	}

	/**
	 * Any axis that is null, or is neither the plot's own axis nor in its secondary list, is
	 * replaced with the primary axis.
	 */
	private void updateSeriesInteractionWithSeries(Series series) {
		XYSeriesView seriesView = (XYSeriesView) series.getSeriesView();
		if (seriesView != null) {
			Axis2D axisX = seriesView.getAxisX();
			Axis2D axisY = seriesView.getAxisY();
			if (axisX == null || !(axisX == this.axisX || actualSecondaryAxesX.contains(axisX))) {
				seriesView.setAxisX(this.axisX);
			}
			if (axisY == null || !(axisY == this.axisY || actualSecondaryAxesY.contains(axisY))) {
				seriesView.setAxisY(this.axisY);
			}
		}
	}

	/**
	 * Drops the cached side-by-side items, visual bounds and minimum X distance so they are
	 * recomputed against the refreshed series.
	 */
	@Override
	protected void refresh() {
		super.refresh();
		minXDistance = null;
		sbsItems = null;
		visualSeriesBounds = null;
		minXDistance = null;
	}

	@Override
	public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF seriesBounds,
			ArrayList<SeriesData> codePointList) {
		return new XYPlotViewData(textMeasurer, this, seriesBounds, codePointList);
	}

	/**
	 * Point bounds are relative to the series area; offsetting by seriesBounds' left and top moves
	 * them into plot coordinates.
	 */
	@Override
	public RectF getSeriesPointBounds(SeriesPoint seriesPoint) {
		RectF actualBounds = seriesPoint.getBounds();
		actualBounds.offset(this.seriesBounds.left, this.seriesBounds.top);
		return actualBounds;
	}
}
