/*
 * A static block puts each key into all three maps, so a lookup by field name finds id, name and
 * code arrays of equal length. A new key must be added to all three, with matching order.
 */
package com.norrovan.tplus.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 单据表头下拉和单选项的固定数据，按字段名取，三个数组按下标对应
 */
public class ReceiptDropDownDatas {

	public static final Map<String, String[]> dropDownIdsMsg = new HashMap<String, String[]>();
	public static final Map<String, String[]> dropDownNamesMsg = new HashMap<String, String[]>();
	public static final Map<String, String[]> dropDownCodesMsg = new HashMap<String, String[]>();

	static {
		// 业务类型：销货、退货
		dropDownIdsMsg.put("IdbusinessType", new String[] { "65", "66" });
		dropDownNamesMsg.put("IdbusinessType", new String[] { "销货", "退货" });
		dropDownCodesMsg.put("IdbusinessType", new String[] { "15", "16" });
		// 销货单是否现结：结算、不结算
		dropDownIdsMsg.put("Issettlement", new String[] { "true", "false" });
		// The matching ids are the text "true" and "false", so a chosen id is a String, not a
		// Boolean.
		dropDownNamesMsg.put("Issettlement", new String[] { "结算", "不结算" });
		dropDownCodesMsg.put("Issettlement", new String[] { "1", "0" });
	}
}
