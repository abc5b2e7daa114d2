package garvalor.mobile.platform.charts.axes;

/**
 * What an axis labels: the arguments of the primary series' points, or values.
 */
public enum AxisLabelMode {
	Series,
	Value
}
