/*
 * Formats dates with a new SimpleDateFormat on each call, in the default locale and time zone, and
 * parses yyyy-MM-dd strings for comparison and conversion.
 */
package com.norrovan.tplus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间的格式化和比较，日期格式为yyyy-MM-dd
 */
public class DateTime {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 当前日期，如2015-06-01
	 */
	public static String getCurrentDate() {
		return formatDate(new Date(), DATE_FORMAT);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 日期时间，如2015-06-01 09:30:00
	 */
	public static String format(Date date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 由年、月（从0开始，同Calendar.MONTH）、日得到日期串
	 */
	public static String getDateString(int year, int month, int day) {
		// The month is 0-based, so year 2015, month 5, day 1 gives 2015-06-01.
		return String.format("%04d-%02d-%02d", year, month + 1, day);
	}

	/**
	 * 开始日期不晚于结束日期时返回true
	 */
	public static boolean compareDate(String startDate, String endDate) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			// Equal dates count as not later and give true; an unparsable date gives false.
			return !sdf.parse(startDate).after(sdf.parse(endDate));
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 日期串转Calendar，不能解析时为当天
	 */
	public static Calendar getDateFromText(String text) {
		Calendar calendar = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current date and time of day, while a
			// parsed date has its time at 00:00.
			calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(text));
		} catch (ParseException e) {
		}
		return calendar;
	}

	/**
	 * 取日期时间串中的时分，如"2015-06-01 09:30:00"得到"09:30"
	 */
	public static String hhMMFormat(String dateTime) {
		if (StringUtil.isEmpty(dateTime)) {
			return "";
		}
		try {
			// parse reads only the leading date, hour and minute, so trailing seconds are ignored;
			// unparsable text is returned unchanged.
			return formatDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime), "HH:mm");
		} catch (ParseException e) {
			return dateTime;
		}
	}
}
