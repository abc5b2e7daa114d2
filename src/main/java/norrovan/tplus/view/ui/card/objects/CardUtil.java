/*
 * Factory methods for CardContent rows: plain, phone, and formatted-number.
 */
package norrovan.tplus.view.ui.card.objects;

import norrovan.tplus.view.util.NumberUtils;
import norrovan.tplus.view.util.StringUtils;

/**
 * 生成卡片行
 */
public class CardUtil {

	public static CardContent getCardContent(String label, String value) {
		return new CardContent(null, label, value, false);
	}

	/**
	 * 电话行：值显示为可拨打的链接
	 */
	public static CardContent getPhoneCardContent(String label, String value) {
		return new CardContent("Phone", label, value, true);
	}

	/**
	 * 金额、数量行：数值保留两位小数，后接单位（如币种）
	 */
	public static CardContent getNumberFormatCardContent(String label, String value, String unit) {
		// An empty value gives a row with a null value, which CommonCard skips, instead of a row
		// showing only the unit.
		if (StringUtils.isEmpty(value)) {
			return new CardContent(null, label, null, false);
		}
		// Text that is not numeric is kept as it is and still gets the unit appended; a null unit
		// appends nothing.
		if (NumberUtils.isNumeric(value)) {
			value = StringUtils.format(value);
		}
		return new CardContent(null, label, value + (unit == null ? "" : unit), false);
	}
}
