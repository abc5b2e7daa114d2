/*
 * Counts calendar days between two dates parsed in the default time zone.
 */
package com.norrovan.tplus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期间隔计算
 */
public class DateTimeUtils {

	/**
	 * 两个日期(yyyy-MM-dd开头)相差的天数，结束日期在前时为负数
	 */
	public static long getDistanceDays(String startDate, String endDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long start = sdf.parse(startDate).getTime();
		long end = sdf.parse(endDate).getTime();
		// Rounding turns a 23 or 25 hour day at a daylight-saving change into 1, and 06-01 to
		// 06-03 gives 2.
		return Math.round((end - start) / (24d * 60 * 60 * 1000));
	}
}
