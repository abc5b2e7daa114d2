package garvalor.mobile.platform.charts.internal;

/**
 * Rounding of values to multiples of a step.
 */
public class MathUtils {

	private static final double EPSILON = 1e-9;

	/**
	 * The largest multiple of step not above value: 130 and 50 give 100.
	 */
	public static double floorTo(double value, double step) {
		return Math.floor(value / step + EPSILON) * step;
	}

	/**
	 * The smallest multiple of step not below value: 130 and 50 give 150.
	 */
	public static double cellingTo(double value, double step) {
		return Math.ceil(value / step - EPSILON) * step;
	}
}
