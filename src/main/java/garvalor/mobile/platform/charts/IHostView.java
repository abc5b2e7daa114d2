package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The view that shows a chart and passes its events on.
 */
public interface IHostView {

	void didSeriesPointHited(SeriesPoint seriesPoint);

	void didInvalidate();

	void customDrawSeries(CustomDrawSeriesEventArgs args);

	void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs args);
}
