/*
 * Each instance fixes one upper-case random UUID at creation and returns it from toString.
 */
package com.norrovan.tplus.util;

import java.util.UUID;

/**
 * 生成全局唯一标识，toString返回其字符串
 */
public class GuidCreator {

	private String guid = UUID.randomUUID().toString().toUpperCase();

	@Override
	public String toString() {
		return guid;
	}
}
