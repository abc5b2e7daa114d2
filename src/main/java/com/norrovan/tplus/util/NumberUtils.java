/*
 * Static helpers that format numbers as percentages, fixed two-decimal strings and byte sizes,
 * round to two places, parse numeric strings with empty-input defaults, and test whether a string
 * is numeric. myPercent is the shared percentage formatter that getPercentList applies to every
 * element against the list total.
 */
package com.norrovan.tplus.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class NumberUtils {

	// 计算百分比,分母为0时返回0.00%
    public static String myPercent(double fenzi, double fenmu) {
        String baifenbi = "0.00%";
        if (fenmu != 0) {
            double fen = fenzi / fenmu;
            // The % pattern multiplies by 100 before formatting, so 4/9 = 0.4444 becomes "44.44%";
            // only a denominator of exactly 0 keeps the fallback.
            DecimalFormat df1 = new DecimalFormat("#0.00%"); 
            baifenbi = df1.format(fen);
        }
        return baifenbi;
    }

    public static String toDoubleStr(String str) {
        String s = "";
        if (!TextUtils.isEmpty(str)){
            DecimalFormat  df = new DecimalFormat("0.00");
            // Throws NumberFormatException for non-numeric text; "3.14159" formats to "3.14".
            Double d = new Double(str);
            s = df.format(d);
        }
        return s;
    }

    public static String toDoubleStr(Double doub) {
        String s = "";
        if (doub != null){
            // The default-locale format keeps at most three fraction digits, so 1234.5678 gives
            // "1234.568", with grouping separators turned off below.
            NumberFormat nf = NumberFormat.getInstance();    
            nf.setGroupingUsed(false);
            s = nf.format(doub);
        }
        return s;
    }


    /**
     * 根据传入的数值集合，计算每个值的百分比
     * 例如输入{4,5} 输出 {44.44%, 55.56%}
     * @param inList
     * @return
     */
    public static List<String> getPercentList(List<Double> inList){
        List<String> outList=new ArrayList<String>();
        //计算总和
        Double sum=0.0;
        // A total of 0 makes every entry "0.00%" through myPercent's zero check.
        for(Double i:inList){
            sum+=i;
        }
        //计算百分比
        int length=inList.size();
        for(int i=0;i<length;i++){
            String out= NumberUtils.myPercent(inList.get(i),sum);
            outList.add(out);
        }
        return outList;
    }

	public static double Number2(double pDouble) {
		// BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 rounds to 2.68.
		BigDecimal bd = BigDecimal.valueOf(pDouble);
		BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}

	public static BigDecimal Number2(BigDecimal bd) {
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	public static Double StringToLong(String str)
	{
		return StringUtil.isEmpty(str) ? 0 : Double.valueOf(str).doubleValue();
	}

	public static Double StringToPositiveLong(String str)
	{
		Double result = 0D;
		if (!StringUtil.isEmpty(str))
		{
			result = Double.valueOf(str);
			// Negative input is flipped, so "-3.5" yields 3.5.
			if(result<0){
				result = result*-1;
			}
		}
		return result;
	}
	
	//将value(long)从byte为单位换算成kb或mb,如果不足1KB,则显示字节数
	//如果资料大小不足1M,则显示xxKB的大小
	//如果资料大小超过1M,则显示xxMB的大小
    public static String getFileSizeString(Long size)
    {
        double d = size;
        double kb = 1024;
        double mb = kb * kb;
        DecimalFormat df = new DecimalFormat("0.00");
        // 1536 bytes gives "1.50KB", 1048576 gives "1.00MB", and anything under 1024 prints the
        // raw count.
        if (size >= kb && size < mb) {
            return df.format(d / kb) + "KB";
        } else if (size >= mb) {
            return df.format(d / mb) + "MB";
        } else {
            return size + "字节";
        }
    }
	
	public static void main(String[] args) {
		System.out.println(Number2(12.052115454852483));
	}
	
	/**
	  * 判断字符串是否是数字 
	  * 
	  * @param str  字符串
	  * @return 是/否 
	  */
	public static boolean isNumber(String str) {
		return isInteger(str)||isDouble(str);
	}
	   
	/**
	  * 判断能否转换成int
	  */
	public static boolean isInteger(String str) {
		boolean isSuccess = false;
	    try {
	        // Values outside int range, such as "3000000000", fail here and count as non-integers;
	        // a null string also throws NumberFormatException.
	        Integer.parseInt(str);
	        isSuccess = true;
	    } catch (NumberFormatException e) {
	        isSuccess = false;
	    }
	    return isSuccess;
	}
	 
	/**
	  * 判断能否转换成double并且含有小数点
	  */
	public static boolean isDouble(String str) {
		boolean isSuccess = false;
	    try {
	        Double.parseDouble(str);
	        // Parseable text without a dot, like "1e5", is rejected, leaving whole numbers to
	        // isInteger.
	        if (str.contains(".")){
                isSuccess = true;
	        }
	    } catch (NumberFormatException e) {
	        isSuccess = false;
	    }
	    return isSuccess;
	}
	
	/**
	 * 使用java正则表达式去掉多余的.与0
	 * @param s
	 * @return  
	 */
	public static String subZeroAndDot(String s){    
		// Runs only when a dot follows the first character: "12.500" becomes "12.5" and "12.00"
		// becomes "12", while "100" keeps its zeros.
		if(s.indexOf(".") > 0){    
			s = s.replaceAll("0+?$", "");//去掉多余的0    
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉    
		}    
		return s;    
	} 
}
