package garvalor.mobile.platform.charts.utils;

/**
 * How a number is written.
 */
public enum NumericOptionsFormat {
	General,
	Currency,
	Percent
}
