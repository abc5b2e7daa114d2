package garvalor.mobile.platform.charts.seriesview;

/**
 * The layout of what a view draws for a series as a whole, such as the line through its points.
 */
public class WholeSeiesLayout {

	protected SeriesLayout seriesLayout;

	public WholeSeiesLayout(SeriesLayout seriesLayout) {
		this.seriesLayout = seriesLayout;
	}
}
