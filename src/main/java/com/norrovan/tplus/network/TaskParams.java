/*
 * Name-keyed bag of task arguments; put replaces any earlier value under the same key, and get
 * returns null for a missing key.
 */
package com.norrovan.tplus.network;

import java.util.HashMap;

/**
 * 异步任务的参数，按名称存取
 */
public class TaskParams {

	private HashMap<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}
}
