package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The area of a chart the series are drawn in. Its visible series are the data series whose view
 * belongs to this kind of plot; the first of them is the primary series.
 */
public abstract class ChartPlot extends ChartElement {

	protected RectF seriesBounds = new RectF();
	protected Series primarySeries;
	protected ArrayList<Series> visibleSeries = new ArrayList<Series>();

	public ChartControl getChart() {
		return (ChartControl) getOwner();
	}

	public RectF getSeriesBounds() {
		return seriesBounds;
	}

	public void setSeriesBounds(RectF seriesBounds) {
		this.seriesBounds = seriesBounds;
	}

	public ArrayList<Series> getVisibleSeries() {
		return visibleSeries;
	}

	public Series primarySeries() {
		return primarySeries;
	}

	protected void updateSeriesDiagramInteraction() {
		visibleSeries.clear();
		for (Series series : getChart().getDataSeries()) {
			if (series.getSeriesView().getPlotType() == getClass())
				visibleSeries.add(series);
		}
		primarySeries = visibleSeries.isEmpty() ? null : visibleSeries.get(0);
	}

	/**
	 * Drops what was cached for the previous layout.
	 */
	protected void refresh() {
	}

	public abstract PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF seriesBounds,
			ArrayList<SeriesData> seriesDataList);

	public RectF getSeriesPointBounds(SeriesPoint seriesPoint) {
		return seriesPoint.getBounds();
	}
}
