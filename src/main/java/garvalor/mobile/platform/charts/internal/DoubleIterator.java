package garvalor.mobile.platform.charts.internal;

/**
 * Walks min, min + interval, min + 2 * interval ... up to max.
 */
public class DoubleIterator implements IntervalIterator {

	/**
	 * Rounding slack, as a share of the interval, so that a last step landing a hair past max
	 * still counts.
	 */
	private static final double EPSILON = 1e-9;

	private final double min;
	private final double max;
	private final double interval;
	private int step;

	public DoubleIterator(double min, double max, double interval) {
		this.min = min;
		this.max = max;
		this.interval = interval;
	}

	@Override
	public double current() {
		return min + step * interval;
	}

	@Override
	public boolean next() {
		if (min + (step + 1) * interval > max + interval * EPSILON)
			return false;
		step++;
		return true;
	}

	/**
	 * The first value of the walk from min that reaches max: 0, 980 and 200 give 1000.
	 */
	public static double calculateMaxValue(double min, double max, double interval) {
		return min + Math.ceil((max - min) / interval - EPSILON) * interval;
	}
}
