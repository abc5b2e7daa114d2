package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;

/**
 * The layouts of the points of one series, in point order, for one frame.
 */
public abstract class SeriesLayout extends ArrayList<SeriesPointLayout> {

	protected SeriesData seriesData;

	protected SeriesLayout(SeriesData seriesData) {
		this.seriesData = seriesData;
	}

	public SeriesData getSeriesData() {
		return seriesData;
	}

	public SeriesView baseSeriesView() {
		return seriesData.getSeries().getSeriesView();
	}

	/**
	 * The layout of what is drawn for the series as a whole, or null.
	 */
	public abstract WholeSeiesLayout wholeSeriesLayout();

	public abstract DrawCommand createDrawCommand();
}
