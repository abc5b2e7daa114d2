package garvalor.mobile.platform.charts.axes;

/**
 * The side of the plot area an axis runs along.
 */
public enum AxisPosition {
	Left,
	Top,
	Right,
	Bottom
}
