package garvalor.mobile.platform.charts.internal;

/**
 * Walks the values of an axis step by step. It starts on its first value, so current() is valid
 * before the first next().
 */
public interface IntervalIterator {

	double current();

	/**
	 * Moves to the next value; false, without moving, once the last value is reached.
	 */
	boolean next();
}
