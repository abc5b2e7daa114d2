package garvalor.mobile.platform.charts;

/**
 * The side of the chart an item such as the legend is docked to.
 */
public enum DockStyle {
	Left,
	Top,
	Right,
	Bottom
}
