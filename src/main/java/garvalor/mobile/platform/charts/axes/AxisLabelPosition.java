package garvalor.mobile.platform.charts.axes;

/**
 * Whether axis labels sit outside the plot area or inside it.
 */
public enum AxisLabelPosition {
	Outside,
	Inside
}
