package garvalor.mobile.platform.charts;

/**
 * Placement of text against a point or rectangle: before it, centred on it, or after it.
 */
public enum Alignment {
	Near,
	Center,
	Far
}
