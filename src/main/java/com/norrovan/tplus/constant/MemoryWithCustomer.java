/*
 * Arrays.asList gives a fixed-size list, so add or remove throws UnsupportedOperationException.
 */
package com.norrovan.tplus.constant;

import java.util.Arrays;
import java.util.List;

/**
 * 按客户分别记忆的表头字段类型
 */
public class MemoryWithCustomer {

	public static final List<String> fieldTypeWithCustomer = Arrays.asList("SettleStyles",
			"BankAccounts", "InvoiceType");
}
