package garvalor.mobile.platform.charts.graphics;

/**
 * Direction in which a gradient fill runs from its first colour to its last.
 */
public enum GradientMode {
	LeftToRight,
	TopToBottom,
	TopLeftToBottomRight
}
