/*
 * Holds two distinct, process-wide monitor objects that other code can synchronize on.
 */
package com.norrovan.tplus.util;

public class LockUtil {
	public static final Object LOCK_SYNC_CUSTOMER = new Object();
	public static final Object LOCK_SYNC_GOODS_CLASS = new Object();
}
