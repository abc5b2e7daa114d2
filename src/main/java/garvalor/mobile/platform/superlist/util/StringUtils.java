package garvalor.mobile.platform.superlist.util;

import android.content.Context;

/**
 * Text and size helpers of the grid.
 */
public class StringUtils {

	/**
	 * Null, blank and the text "null" count as empty.
	 */
	public static boolean isEmpty(String value) {
		return value == null || "".equals(value.trim()) || "null".equals(value.trim());
	}

	/**
	 * A plain decimal number such as "12", "-3.5" or "0.25"; "12%" and "1,200" are not.
	 */
	public static boolean isDouble(String value) {
		return value != null && value.matches("^-?\\d+(\\.\\d+)?$");
	}

	/**
	 * dp to whole pixels for this display, rounded: 40 at density 1.5 gives 60.
	 */
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
