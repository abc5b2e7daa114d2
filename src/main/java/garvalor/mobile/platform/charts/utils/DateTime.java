package garvalor.mobile.platform.charts.utils;

/**
 * A moment in time.
 */
public class DateTime {

	private final long millis;

	private DateTime(long millis) {
		this.millis = millis;
	}

	public static DateTime getNow() {
		return new DateTime(System.currentTimeMillis());
	}

	/**
	 * The millisecond within the second, 0 to 999.
	 */
	public int getMillisecond() {
		return (int) (millis % 1000);
	}
}
