package garvalor.mobile.platform.charts.utils;

/**
 * How label numbers are written: a plain number with two decimals.
 */
public class NumericOptions {

	private final NumericOptionsFormat format = NumericOptionsFormat.General;
	private final int precision = 2;

	public NumericOptionsFormat getFormat() {
		return format;
	}

	public int getPrecision() {
		return precision;
	}
}
