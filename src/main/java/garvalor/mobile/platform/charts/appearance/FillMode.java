package garvalor.mobile.platform.charts.appearance;

/**
 * How a shape is filled. None leaves the fill to the appearance.
 */
public enum FillMode {
	None,
	Solid,
	Gradient
}
