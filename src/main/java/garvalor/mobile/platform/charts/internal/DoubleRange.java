package garvalor.mobile.platform.charts.internal;

/**
 * A range of values from min to max.
 */
public class DoubleRange {

	public double min;
	public double max;

	public DoubleRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getCenter() {
		return (min + max) / 2;
	}
}
