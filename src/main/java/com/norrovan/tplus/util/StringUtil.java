/*
 * Helpers for strings, maps, lists, dates and numbers used across the app, all as static methods
 * with no shared state except the public DecimalFormat df. Several date methods build text from
 * Android resources, so they need a Context. The toHtmlWithColor family wraps a value in HTML font
 * tags and converts it with Html.fromHtml into a Spanned, forcing red for values that start with
 * "-". Number text is formatted either with thousands separators via Utils or to two decimals via
 * format.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.norrovan.tplus.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Pattern "#.00" always prints two decimals but no leading zero, so 0.5 becomes ".50"; format
	 * adds the missing zero. It is public and static, so every caller shares this one instance.
	 */
	public static DecimalFormat df = new DecimalFormat("#.00");

	/**
	 * 判断是否为空
	 * 
	 * @return 为Null、空字符串或"null"则返回true 否则返回false
	 */
	public static boolean isEmpty(String value) {
		// Whitespace-only text and the literal word "null" (after trimming) both count as empty,
		// for example "  null " returns true.
		if ((value == null) || ("".equals(value.trim())) || "null".equals(value.trim())) {
			return true;
		}
		return false;
	}

	public static boolean isInteger(String value) {
		// An optional sign followed by digits only: "+12" and "-7" match, "1.0" and "" do not.
		Pattern pattern = Pattern.compile("^[+-]?[0-9]+$");
		Matcher isNum = pattern.matcher(value);
		return isNum.find();
	}
	
	public static boolean checkMapContains(Map<String,Object> valueMap, String key){
		boolean hashKey = false;
		if(null == valueMap){
			hashKey = false;
		}else{
			// True only when the key is present and its value is non-null; a key mapped to null
			// gives false.
			if(valueMap.containsKey(key)){
				if(null != valueMap.get(key)){
					hashKey = true;
				}
			}
		}
		return hashKey;
	}
	
	public static String getMapValue2String(Map<String,Object> valueMap, String key){
		String innerValue = "";
		if(null != valueMap){
			if(valueMap.containsKey(key)){
				// A missing key and a key mapped to null both give "", otherwise the value's
				// toString().
				if(null != valueMap.get(key)){
					innerValue = valueMap.get(key).toString();
				}
			}
		}
		return innerValue;
	}
	
	/**
	 * 校验List是否为Null或空
	 */
	public static boolean checkListIsNull(List valueList){
		boolean listNull = false;
		if (null == valueList || valueList.size() == 0) {
			listNull = true;
		}
		return listNull;
	}
	
	public static boolean checkMapIsNull(Map valueMap){
		boolean mapNull = false;
		if (null == valueMap || valueMap.size() == 0) {
			mapNull = true;
		}
		return mapNull;
	}

	/**
	 * 获取月份名称
	 */
	public static String getCreateMonth(long dateTaken, Context context) {
		Calendar cal = Calendar.getInstance();
		String[] months = { context.getResources().getString(R.string.January),
				context.getResources().getString(R.string.February),
				context.getResources().getString(R.string.March), context.getResources().getString(R.string.April),
				context.getResources().getString(R.string.May), context.getResources().getString(R.string.June),
				context.getResources().getString(R.string.July), context.getResources().getString(R.string.August),
				context.getResources().getString(R.string.September), context.getResources().getString(R.string.October),
				context.getResources().getString(R.string.November), context.getResources().getString(R.string.December) };
		cal.setTimeInMillis(dateTaken);
		// Calendar.MONTH is 0-based (January is 0), which matches the order of the months array.
		int month = cal.get(Calendar.MONTH);
		if (month < 0) {
			month = 0;
		}
		return months[month];
	}

	/**
	 * 当天显示时间；当年非当天显示月日；非当年显示日期.
	 */
	public static String getDayCountToNow(long time, Context context) {
		Calendar createTimeCal = Calendar.getInstance();
		createTimeCal.setTimeInMillis(time);
		Calendar curCal = Calendar.getInstance();

		// Same calendar day shows only the time in the device's format; another day in the current
		// year shows the month name, day number and the day resource; any other year shows the
		// device's short date format. Both non-today branches within the year build the same text.
		if (curCal.get(Calendar.YEAR) == createTimeCal.get(Calendar.YEAR)) {
			if (curCal.get(Calendar.MONTH) == createTimeCal.get(Calendar.MONTH)) {
				if (curCal.get(Calendar.DAY_OF_MONTH) == createTimeCal.get(Calendar.DAY_OF_MONTH)) {
					// 当天只显示时间
					return DateFormat.getTimeFormat(context).format(time);
				} else {
					return getCreateMonth(time, context) + createTimeCal.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.day);
				}
			} else {
				return getCreateMonth(time, context) + createTimeCal.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.day);
			}
		} else {
			return DateFormat.getDateFormat(context).format(new Date(time));
		}
	}

	public static long stringToLong(String strTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = 0;
		try {
			Date date = simpleDateFormat.parse(strTime);
			// Text in "yyyy-MM-dd HH:mm:ss" becomes seconds since the epoch, not milliseconds;
			// text that fails to parse leaves the result at 0.
			time = date.getTime() / 1000;
		} catch (ParseException e) {
		}
		return time;
	}

	/***
	 * string转double
	 */
	public static Double parseStringToDouble(String target) {
		// TextUtils.isEmpty treats null and "" as empty, so both give 0.0; whitespace is not
		// treated as empty here.
		if (TextUtils.isEmpty(target)) {
			return Double.valueOf(0.0);
		} else {
			return Double.valueOf(target);
		}
	}

	/**
	 * 将map转化为string
	 */
	public static String mapToString(Map<String, String> map) {
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		StringBuffer sb = new StringBuffer();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String val = entry.getValue();
			// Each entry adds a leading comma, which substring(1) below strips; keys and values go
			// in as they are. For {a=1, b=2} the result is {"a":"1","b":"2"}, and an empty map
			// gives "" rather than "{}".
			sb.append(",\"" + key + "\":\"" + val + "\"");

		}

		if (sb.length() > 0) {
			return "{" + sb.substring(1) + "}";
		}

		return "";
	}

	/**
	 * 带千分符显示金额，可选择加粗，负数显示为红色
	 */
	public static Spanned toHtmlWithColor(String head, String content, String end, String color, Boolean older) {
		// When older is false the four-argument overload is used, without bold and with end inside
		// the colored font.
		if (!older) {
			// 不加粗
			return toHtmlWithColor(head, content, end, color);
		} else {
			// A 9-character color such as "#FF123456" carries an alpha pair; keeping the '#' and
			// dropping the next two characters gives "#123456" for the font tag.
			if (color.length() == 9) {
				color = color.substring(0, 1) + color.substring(3);
			}
			if (!isEmpty(content)) {
				if (content.startsWith("-")) {
					color = "#FF0000";
				}
			}
			Spanned result = Html.fromHtml(head + "<font color=\"" + color + "\"><b>"
					+ Utils.formatThousandSeparators(content) + "</b></font>"+(isEmpty(content)?"":"<font color=\"#252525\">" + end + "</font>"));
			return result;
		}
	}

	public static Spanned toHtmlWithColor(String head, String content, String end, String color) {
		if (color.length() == 9) {
			color = color.substring(0, 1) + color.substring(3);
		}

		if (!isEmpty(content)) {

			if (content.startsWith("-")) {
				color = "#FF0000";
			}
		}

		Spanned result = Html.fromHtml(head + "<font color=\"" + color + "\">"
				+ Utils.formatThousandSeparators(content) + end + "</font>");
		return result;
	}

	/**
	 * Head and end share headCOlor while the content uses contentColor; unlike the other
	 * overloads, a leading "-" does not turn the content red.
	 */
	public static Spanned toHtmlWithColor(String head, String content, String end, String headCOlor, String contentColor) {
		if (headCOlor.length() == 9) {
			headCOlor = headCOlor.substring(0, 1) + headCOlor.substring(3);
		}
		if (contentColor.length() == 9) {
			contentColor = contentColor.substring(0, 1) + contentColor.substring(3);
		}
		Spanned result = Html.fromHtml("<font color=\"" + headCOlor + "\">" + head + "</font><font color=\""
				+ contentColor + "\">" + Utils.formatThousandSeparators(content) + "</font><font color=\""
				+ headCOlor + "\">" + end + "</font>");
		return result;
	}

	/**
	 * 不使用千分符的颜色转换方法
	 */
	public static Spanned toHtmlWithColorNoFormat(String head, String content, String end, String color) {
		if (color.length() == 9) {
			color = color.substring(0, 1) + color.substring(3);
		}
		// Unlike the other overloads, content is not checked for emptiness before startsWith, and
		// it is inserted without thousands separators.
		if (content.startsWith("-")) {
			color = "#FF0000";
		}
		return Html.fromHtml(head + "<font color=\"" + color + "\">" + content + end + "</font>");
	}

	/**
	 * 查找字符串在数组中的位置（忽略大小写），找不到返回-1
	 */
	public static int findPos(String[] searArr, String value) {
		for (int i = 0; i < searArr.length; i++) {
			if (value.equalsIgnoreCase(searArr[i])) {
				return i;
			}
		}
		return -1;
	}

	public static String ellipsize(String str, int num) {
		if (str == null) {
			return "";
		}
		String returnStr = str;
		int strLength = str.length();
		if (strLength > num) {
			// Keeps the first num characters and then appends "...", so ("abcdef", 3) gives
			// "abc...".
			returnStr = str.substring(0, num) + "...";
		}
		return returnStr;
	}

	/**
	 * 计算字符串的长度，中文占两个位，超过最大长度时截断并追加"..."
	 */
	public static String handleLength(String value, int maxLen) {
		String Tmp = "";
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		StringBuffer v = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			Tmp = value.substring(i, i + 1);
			if (Tmp.matches(chinese)) {

				valueLength += 2;
			} else {

				valueLength += 1;
			}
			v.append(Tmp);
			if (valueLength > maxLen) {
				return v.toString() + "...";
			}
		}
		return v.toString();
	}

	public static String numToWeekStr(int weekInt) {
		String resultStr = "";
		switch (weekInt) {
		// 1 maps to Monday through 7 to Sunday; any other number gives "".
		case 1:
			resultStr = "星期一";
			break;
		case 2:
			resultStr = "星期二";
			break;
		case 3:
			resultStr = "星期三";
			break;
		case 4:
			resultStr = "星期四";
			break;
		case 5:
			resultStr = "星期五";
			break;
		case 6:
			resultStr = "星期六";
			break;
		case 7:
			resultStr = "星期日";
			break;
		default:
			break;
		}

		return resultStr;
	}

	public static String concatImgPath(String rootURL, String relaPath) {
		// relaPath is appended directly after the fixed folder, so it supplies its own leading
		// separator, if any.
		return rootURL + "/" + "RunShopPhotos" + relaPath;
	}

	/**
	 * 保留小数点后两位
	 */
	public static String format(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			double data = Double.valueOf(str);
			String dataStr = df.format(data);
			// Examples: "3.14159" gives "3.14", "0.5" gives "0.50", and "-0.5" gives "-0.50".
			if (dataStr.startsWith(".")) {
				dataStr = "0" + dataStr;
			} else if (dataStr.startsWith("-.")) {
				dataStr = "-0" + dataStr.substring(1);
			}
			return dataStr;
		}
	}

	/**
	 * 拼接字符串
	 */
	public static String concat2String(String str1, String str2){
    	String ret = "";
    	// TextUtils.isEmpty treats null as empty, so a null part is skipped and two empty parts
    	// give "".
    	if(!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)){
    		ret = str1.concat(str2);
    	}else if(TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)){
    		ret = str2;
    	}else if(!TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)){
    		ret = str1;
    	}
    	return ret;
    }
	
	//使用java正则表达式去掉多余的.与0
    public static String subZeroAndDot(String s){   
        // Only runs when a dot appears after the first character. All trailing zeros are stripped,
        // then a dangling dot: "1.500" gives "1.5" and "2.00" gives "2".
        if(s.indexOf(".") > 0){   
            s = s.replaceAll("0+?$", "");//去掉多余的0   
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉   
        }   
        return s;   
    }  
}
