package garvalor.mobile.platform.charts.series;

/**
 * The kinds of series a chart draws.
 */
public enum SeriesViewType {
	Bar,
	StackedBar,
	Line,
	Area,
	Point,
	Bubble,
	RadarPoint,
	Pie
}
