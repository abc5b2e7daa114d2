/*
 * String helpers: emptiness tests, parsing of date text and numbers, two-decimal formatting,
 * HTML-colored Spanned text, truncation by length or display width, weekday names, and joining a
 * field with prefix and suffix values found by reflection. The only shared state is the pattern
 * that format uses.
 */
package norrovan.tplus.view.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import norrovan.tplus.view.view.annotation.connect.StrConnect;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StringUtils {
	private static DecimalFormat df = new DecimalFormat("#.00");

	public static boolean isEmpty(String value) {
		// Literal "null" text, with or without surrounding spaces, also counts as empty.
		return value == null || "".equals(value.trim()) || "null".equals(value.trim());
	}

	public static boolean checkListIsNull(List list) {
		return list == null || list.size() == 0;
	}

	public static long stringToLong(String dateTime) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long l = 0;
		try {
			Date dd = simple.parse(dateTime);
			// The text is parsed in the default time zone and returned as whole seconds. Text that
			// does not match the pattern returns 0.
			l = dd.getTime() / 1000;
		} catch (ParseException e) {
		}
		return l;
	}

	public static Double parseStringToDouble(String source) {
		// Only null or "" becomes 0, unlike isEmpty, so blank text reaches Double.valueOf.
		return TextUtils.isEmpty(source) ? 0.00 : Double.valueOf(source);
	}

	public static String mapToString(Map<String, String> map) {
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		StringBuffer buffer = new StringBuffer();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			buffer.append(",\"" + key + "\":\"" + value + "\"");
		}
		// Each entry is written with a leading comma that is dropped here, so {a=1} gives
		// {"a":"1"} and an empty map gives "" rather than "{}".
		return buffer.length() > 0 ? "{" + buffer.substring(1) + "}" : buffer.toString();
	}

	public static Spanned toHtmlWithColor(String header, String content, String footer, String color, Boolean bold) {
		if (!bold) {
			return toHtmlWithColor(header, content, footer, color);
		} else {
			// A 9-character color loses the two characters after '#', so "#FF112233" becomes
			// "#112233". Content starting with '-' switches to a fixed color instead.
			String newColor = color.length() == 9 ? color.substring(0, 1) + color.substring(3) : color;
			
			if (content.startsWith("-")) {
			  newColor = "#DC143C";
			}
			
			// The footer is added only when content is non-empty per isEmpty.
			return Html.fromHtml(header + "<font color=\"" + newColor + "\"><b>" + content + "</b></font>"
					+ (isEmpty(content) ? "" :"<font color=\"#252525\">"+footer+"</font>"));
		}
	}

	public static Spanned toHtmlWithColor(String header, String content, String footer, String color) {
	
		
		String newColor = color.length() == 9 ? color.substring(0, 1) + color.substring(3) : color;
		
		if (content.startsWith("-")) {
		  newColor = "#DC143C";
		}
				
		return Html.fromHtml(header + "<font color=\"" + newColor + "\">" + content + "</font>"
                + "<font color=\"#252525\">"+footer+"</font>");
	}

	public static Spanned toHtmlWithColor(String header, String content, String footer, String headerColor,
			String contentColor) {
		if (headerColor.length() == 9) {
			headerColor = headerColor.substring(0, 1) + headerColor.substring(3);
		}
		if (contentColor.length() == 9) {
			contentColor = contentColor.substring(0, 1) + contentColor.substring(3);
		}

		return Html.fromHtml("<font color=\"" + headerColor + "\">" + header + "</font>" + "<font color=\""
				+ contentColor + "\">" + content + "</font>" + "<font color=\"" + headerColor + "\">" + footer
				+ "</font>");
	}

	public static int findPos(String[] strs, String findStr) {
		int t = 0;
		for (t = 0; t < strs.length; t++) {
			if (findStr.equalsIgnoreCase(strs[t]))
				break;
		}

		// The loop stops at the first case-insensitive match, or runs to the array length when
		// none is found.
		return t == strs.length ? -1 : t;
	}

	public static String ellipsize(String content, int length) {
		if (content == null) {
			content = "";
		} else {
			int lenth = content.length();
			if (lenth > length) {
				// For example, ("abcdefgh", 6) gives "abcdef...". Text no longer than length is
				// returned unchanged.
				content = content.substring(0, length) + "...";
			}
		}
		return content;
	}

	public static String handleLength(String value, int limit) {
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			// Characters from U+0391 to U+FFE5 count as width 2 and others as 1. The character
			// that pushes the count past limit is kept before "...", so "ab中文" with limit 3 gives
			// "ab中...".
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
			buffer.append(temp);

			if (valueLength > limit) {
				return buffer.toString() + "...";
			}
		}

		return buffer.toString();
	}

	public static String numToWeekStr(int i) {
		String str = "";
		// Values 1 to 7 map to Monday through Sunday, and any other number returns "".
		switch (i) {
		case 1:
			str = "星期一";
			break;
		case 2:
			str = "星期二";
			break;
		case 3:
			str = "星期三";
			break;
		case 4:
			str = "星期四";
			break;
		case 5:
			str = "星期五";
			break;
		case 6:
			str = "星期六";
			break;
		case 7:
			str = "星期日";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * 进行部分格式化（只能去小数点两位）
	 * 
	 * @param str
	 * @return
	 */
	public static String format(String str) {
		String dataStr;

		if (TextUtils.isEmpty(str)) {
			dataStr = "";
		} else {
			double data = Double.valueOf(str);
			// The shared "#.00" pattern rounds half-even to two places and omits a zero integer
			// part. For example, 0.456 gives ".46", which the checks below turn into "0.46", and
			// -0.5 ends as "-0.50".
			dataStr = df.format(data);

			// 补上整数部分的0
			if (dataStr.startsWith(".")) {
				dataStr = "0" + dataStr;
			} else if (dataStr.startsWith("-.")) {
				dataStr = "-0" + dataStr.substring(1);
			}
		}
		return dataStr;
	}

	
	/**
	 * 对于指定对象特定字符串的连接
	 * @param entity 实体对象
	 * @param field 待连接字段
	 * @return 字符串
	 */
	public static String getConnectStr(Object entity, Field field) {
		String value = ReflectionUtils.getFieldValue(entity, field.getName()).toString();
		if (field.isAnnotationPresent(StrConnect.class)) {
			StrConnect strConnect = field.getAnnotation(StrConnect.class);
			// The annotation's prefix and postfix are looked up on the same entity, and the
			// field's value goes between them. Without StrConnect the value is returned alone.
			String prefixStr = ReflectionUtils.getRecursionFieldValue(entity, strConnect.prefix()).toString();
			String postfixStr = ReflectionUtils.getRecursionFieldValue(entity, strConnect.postfix()).toString();
			value = prefixStr + value + postfixStr;
		}
		return value;

	}
	
	
	
}
