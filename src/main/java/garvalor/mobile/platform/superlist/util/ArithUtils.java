package garvalor.mobile.platform.superlist.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on number texts.
 */
public class ArithUtils {

	/**
	 * The exact sum of two decimal texts, an empty text counting as 0: "12.5" and "0.25" give
	 * "12.75".
	 */
	public static String add(String v1, String v2) {
		return toDecimal(v1).add(toDecimal(v2)).toPlainString();
	}

	private static BigDecimal toDecimal(String value) {
		return StringUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
	}
}
