/*
 * Rejects any edit whose resulting text does not match a signed decimal pattern built from the
 * integer and decimal digit limits.
 */
package com.norrovan.tplus.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 数字输入过滤器：限制整数位数和小数位数，可带正负号
 */
public class InputFilters implements InputFilter {

	private Pattern pattern;

	/**
	 * 默认9位整数，2位小数
	 */
	public InputFilters() {
		this(9, 2);
	}

	public InputFilters(int integerDigits, int decimalDigits) {
		String regex = "[-+]?\\d{0," + integerDigits + "}";
		if (decimalDigits > 0) {
			regex += "(\\.\\d{0," + decimalDigits + "})?";
		}
		pattern = Pattern.compile(regex);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		// Builds the text as it would be after the edit; with the defaults, deleting the point
		// from 123456789.12 would leave 11 digits, so the edit is refused.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (pattern.matcher(result).matches()) {
			return null;
		}
		return "";
	}
}
