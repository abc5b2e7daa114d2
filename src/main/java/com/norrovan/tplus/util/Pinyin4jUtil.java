/*
 * Converts text to lowercase toneless pinyin as the Cartesian product of each character's
 * readings, so a character with several readings yields several strings; a character with no
 * pinyin is kept as its lowercase self.
 */
package com.norrovan.tplus.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 汉字转拼音（小写，不带声调），多音字给出所有组合；非汉字转为小写保留
 */
public class Pinyin4jUtil {

	/**
	 * 全拼，如"重庆"得到["chongqing", "zhongqing"]
	 */
	public static List<String> converterToSpell(String text) {
		return convert(text, false);
	}

	/**
	 * 首字母，如"重庆"得到["cq", "zq"]
	 */
	public static List<String> converterToFirstSpell(String text) {
		return convert(text, true);
	}

	/**
	 * Shared by both public methods; null text gives an empty list, while empty text gives a list
	 * holding one empty string.
	 */
	private static List<String> convert(String text, boolean firstLetter) {
		List<String> results = new ArrayList<String>();
		if (text == null) {
			return results;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		// Seeds the product with one empty prefix so the first character's readings become the
		// first results.
		results.add("");
		for (char c : text.toCharArray()) {
			// A LinkedHashSet keeps the library's reading order and drops duplicates, which
			// matters for initials: two readings that both start with "z" collapse to a single
			// "z".
			Set<String> readings = new LinkedHashSet<String>();
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Also covers a format exception, which leaves pinyins null so the character is kept
			// as is.
			if (pinyins == null || pinyins.length == 0) {
				readings.add(String.valueOf(Character.toLowerCase(c)));
			} else {
				for (String pinyin : pinyins) {
					readings.add(firstLetter ? pinyin.substring(0, 1) : pinyin);
				}
			}
			// Each character multiplies the result count by its number of distinct readings, e.g.
			// three characters with 2, 1 and 3 readings give 1×2×1×3 = 6 strings.
			List<String> combined = new ArrayList<String>();
			for (String prefix : results) {
				for (String reading : readings) {
					combined.add(prefix + reading);
				}
			}
			results = combined;
		}
		return results;
	}
}
