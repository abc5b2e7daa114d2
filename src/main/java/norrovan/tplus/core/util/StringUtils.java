/*
 * Static string helpers for checks, date and number parsing, map text, truncation, weekday labels,
 * two-decimal formatting and colored Spanned text built through Html.fromHtml. The three
 * toHtmlWithColor overloads share the same color handling, and the isChanged form falls back to
 * the four-argument one. The only shared state is the DecimalFormat that format uses.
 */
package norrovan.tplus.core.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * StringUtils是一个关于字符串的工具方法类
 */
public class StringUtils {

    /**
     * "#.00" always gives two decimals with no grouping but drops a leading zero.
     */
    private static DecimalFormat df = new DecimalFormat("#.00");

    /**
     * 判断字符是否为空
     *
     * @param str 字符串
     * @return true(空) false(不为空)
     */
    public static boolean isEmpty(String str) {
        boolean flag = false;
        // Whitespace-only text and the literal "null" (after trimming) also count as empty, unlike
        // TextUtils.isEmpty.
        if (str == null || "".equals(str.trim()) || "null".equals(str.trim())) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断集合是否为空
     *
     * @param ranks
     * @return
     */
    public static boolean checkListIsNull(List ranks) {
        boolean flag = false;
        if (ranks == null || ranks.size() == 0) {
            flag = true;
        }
        return flag;
    }


    /**
     * 日期类型转换为秒
     *
     * @param releasetimestr
     * @return
     */
    public static long stringToLong(String releasetimestr) {
        // Parses in the default time zone; SimpleDateFormat.parse ignores text after the pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long releasetime = 0;
        try {
            Date d = simpleDateFormat.parse(releasetimestr);
            // Integer division drops milliseconds, giving epoch seconds; unparsable text leaves 0.
            releasetime = d.getTime() / 1000;
        } catch (ParseException e) {

        }
        return releasetime;
    }

    /**
     * String 转 double
     *
     * @param value
     * @return
     */
    public static Double parseStringToDouble(String value) {
        // Null or empty gives 0.0; other non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(value) ? 0.000 : Double.valueOf(value);
    }

    public static String mapToString(Map<String, String> map) {
        // Each entry gets a leading comma that substring(1) removes: {a=1, b=2} gives
        // {"a":"1","b":"2"} in iteration order. An empty map gives "", not "{}".
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            sb.append(",\"" + key + "\":\"" + val + "\"");
        }
        if (sb.length() > 0) {
            return ("{" + sb.substring(1) + "}");
        }
        return "";
    }

    public static Spanned toHtmlWithColor(String left, String central,
                                          String right, String color, Boolean isChanged) {
        Spanned html;
        // With isChanged true, central is bold, and right is added only when central is not empty
        // in the isEmpty sense.
        if (!isChanged) {
            return toHtmlWithColor(left, central, right, color);
        } else {
            // A nine-character color is read as #AARRGGBB and loses its alpha digits: "#FF3366AA"
            // becomes "#3366AA".
            if (color.length() == 9) {
                color = color.substring(0, 1) + color.substring(3);
            }

            // A leading minus sign replaces the given color with a fixed one.
            if (central.startsWith("-")) {
                color = "#DC143C";
            }
            StringBuilder builder = new StringBuilder()
                    .append(left)
                    .append("<font color=\"").append(color).append("\"><b>")
                    .append(central)
                    .append("</b></font>")
                    .append(isEmpty(central) ? "" : ("<font color=\"#252525\">" + right + "</font>"));
            html = Html.fromHtml((builder.toString()));
        }

        return html;
    }


    /**
     * Central is not bold here, and right is always appended in its fixed color, even when central
     * is empty.
     */
    public static Spanned toHtmlWithColor(String left, String central,
                                          String right, String color) {
        if (color.length() == 9) {
            color = color.substring(0, 1) + color.substring(3);
        }

        if (central.startsWith("-")) {
            color = "#DC143C";
        }
        StringBuilder builder = new StringBuilder()
                .append(left)
                .append("<font color=\"").append(color).append("\">")
                .append(central)
                .append("</font>")
                .append("<font color=\"#252525\">").append(right).append("</font>");
        return Html.fromHtml((builder.toString()));
    }

    public static Spanned toHtmlWithColor(String left, String central,
                                          String right, String colorLR, String colorCentral) {
        // Both colors drop alpha the same way; there is no minus-sign override.
        if (colorLR.length() == 9) {
            colorLR = colorLR.substring(0, 1) + colorLR.substring(3);
        }

        if (colorCentral.length() == 9) {
            colorCentral = colorCentral.substring(0, 1) + colorCentral.substring(3);
        }

        StringBuilder builder = new StringBuilder()
                .append("<font color=\"" + colorLR + "\">" + left + "</font>")
                .append("<font color=\"" + colorCentral + "\">" + central + "</font>")
                .append("<font color=\"" + colorLR + "\">" + right + "</font>");
        return Html.fromHtml((builder.toString()));
    }

    public static int findPos(String[] domains, String curDomain) {
        // Case-insensitive search that returns the first matching index, or -1.
        for (int t = 0; t < domains.length; t++) {
            if (curDomain.equalsIgnoreCase(domains[t]))
                return t;
        }
        return -1;
    }

    /**
     * 字符串省略处理
     *
     * @param s
     * @param maxLen
     * @return
     */
    public static String ellipsize(String s, int maxLen) {
        // Null becomes ""; "abcdef" with maxLen 3 gives "abc...", so the result can be maxLen + 3
        // long.
        if (s == null) {
            s = "";
        } else {
            int len = s.length();
            if (len > maxLen) {
                s = s.substring(0, maxLen) + "...";
            }
        }

        return s;
    }

    public static String handleLength(String value, int len) {
        String Chinese = "[Α-￥]";
        int valueLength = 0;
        StringBuffer info = new StringBuffer();
        // Characters in the pattern range count 2 and others 1. Each character is appended before
        // the check, so the one that passes len is kept: "abcd" with len 3 reaches 4 at d and
        // gives "abcd...".
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(Chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
            info.append(temp);

            if (valueLength > len) {
                return (info.toString() + "...");
            }
        }
        return info.toString();
    }

    public static String numToWeekStr(int date) {
        String weekStr = "";
        // 1 to 7 map to 星期一 through 星期日, unlike Calendar.DAY_OF_WEEK where 1 is Sunday; other
        // values give "".
        switch (date) {
            case 1:
                weekStr = "星期一";
                break;
            case 2:
                weekStr = "星期二";
                break;
            case 3:
                weekStr = "星期三";
                break;
            case 4:
                weekStr = "星期四";
                break;
            case 5:
                weekStr = "星期五";
                break;
            case 6:
                weekStr = "星期六";
                break;
            case 7:
                weekStr = "星期日";
                break;
        }
        return weekStr;
    }

    public static String format(String value) {
        String result;
        if (TextUtils.isEmpty(value)) {
            result = "";
        } else {
            // Non-numeric text throws NumberFormatException; "1234.5" gives "1234.50".
            double temp = Double.valueOf(value);
            result = df.format(temp);
            // Restores the zero that "#.00" omits: "0.5" formats as ".50" and becomes "0.50",
            // "-0.5" as "-.50" and becomes "-0.50".
            if (result.startsWith(".")) {
                result = "0" + result;
            } else if (result.startsWith("-.")) {
                result = "-0" + result.substring(1);
            }
        }
        return result;
    }
}
