/*
 * Number helpers for percentage shares, two-decimal strings and rounding, lenient string-to-double
 * parsing, byte-size labels and a numeric-text check.
 */
package norrovan.tplus.view.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 处理number的类
 *
 */
public class NumberUtils {
	
	public static String myPercent(double fenzi,double fenmu){
        double fen = fenzi/fenmu;
        // The percent pattern multiplies by 100, so 1/8 = 0.125 gives "12.50%". A zero divisor
        // gives Infinity or NaN rather than an exception.
        DecimalFormat df1 = new DecimalFormat("#0.00%"); 
        return df1.format(fen);
	}
	
	public static String toDoubleStr(String str) {
		String toStr = "";
		if (!TextUtils.isEmpty(str)) {
			// Null or "" returns "". Other text uses DecimalFormat's default half-even rounding,
			// so "3.14159" gives "3.14".
			DecimalFormat df = new DecimalFormat("0.00");
			Double ds = new Double(str);
			toStr = df.format(ds);
		}
		return toStr;
	}

	public static String toDoubleStr(Double doub) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(doub);
	}

	public static List<String> getPercentList(List<Double> inList) {
		List<String> outList = new ArrayList<String>();
		Double all = 0.0;
		for (Double d : inList) {
			all += d;
		}
		// Each value is divided by the total of all values, so [1, 3] gives "25.00%" and "75.00%",
		// and an empty list gives an empty result.
		for (int i =0,length = inList.size(); i< length; i++) {
			String out = myPercent(inList.get(i),all);
			outList.add(out);
		}
		return outList;
	}
	
	/**
	 * 返回2位小数，四舍五入
	 * 
	 * @param pDouble
	 * @return
	 */
	public static double Number2(double pDouble) {
		// BigDecimal.valueOf(double) takes the shortest decimal form, so 2.675 rounds to 2.68.
		BigDecimal bd1 = BigDecimal.valueOf(pDouble).setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
	
	/**
	 * 返回2位小数，四舍五入
	 * 
	 * @param bd
	 * @return
	 */
	public static BigDecimal Number2(BigDecimal bd) {
		// Exact BigDecimal arithmetic with half-up rounding, so 1.005 becomes 1.01.
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	
	/**
	 * 返回Double类型值，字符串为空时返回0
	 * 
	 * @param str
	 * @return
	 */
	public static Double StringToLong(String str) {
		// Null, blank or literal "null" text gives 0. Any other text goes to Double.valueOf, which
		// throws on non-numeric input.
		return StringUtils.isEmpty(str) ? 0d : Double.valueOf(str);
	}
	
	/**
	 * 返回绝对值，字符串为空时返回0
	 * 
	 * @return
	 */
	public static Double StringToPositiveLong(String str) {
		Double d = 0d;
		if (!StringUtils.isEmpty(str)) {
			d = Double.valueOf(str);
			if (d < 0) {
				d = d * -1;
			}
		}
		return d;
	}
	
	/**
	 * 返回文件大小的字符串
	 * 
	 * @param p
	 * @return
	 */
	public static String getFileSizeString(Long p) {
		double s = p;
		double k = 1024;
		double m = 1024 * 1024;
		DecimalFormat df = new DecimalFormat("0.00");
		// Sizes below 1024 are shown as the raw byte count. For example, 1536 gives "1.50KB" and
		// 2097152 gives "2.00MB".
		if (p >= k && p < m) {
			return df.format(s / k) + "KB";
		} else if (p >= m) {
			return df.format(s / m) + "MB";
		}
		return p + "字节";
	}
	
	public static boolean isNumeric(String str){
		 // The text must be digits with an optional leading minus and an optional fraction, so
		 // "-1.5" matches but "1.", ".5" and "+1" do not.
		 Pattern pattern = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
		 return pattern.matcher(str).matches();
	}
    public static void main(String arg[]){
    	System.out.println(Number2(12.052115454852483));
    }
    
}
