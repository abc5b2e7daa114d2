/*
 * Returns false only for the listed comma-delimited codes; the added commas force whole-code
 * matches.
 */
package com.norrovan.tplus.util;

public class OtherUtil {
	
	/**
	 * 是否显示等待图片
	 * @param serverCode
	 * @return
	 */
	public static Boolean isShowWaiting(String serverCode){
		String str = ",MB00011,MB00012,MB00013,MB00014,MB00015,";
		return str.indexOf("," + serverCode + ",") == -1;
	}
}
