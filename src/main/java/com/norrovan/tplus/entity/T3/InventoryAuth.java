/*
 * Carries one cost permission flag, which reads false until filled from outside.
 */
package com.norrovan.tplus.entity.T3;

public class InventoryAuth {
	private boolean costAuth;

	public boolean getCostAuth() {
		return costAuth;
	}
}
