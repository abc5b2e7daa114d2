/*
 * Wraps one Flow that holds two long counts, all and mobile.
 */
package com.norrovan.tplus.entity.flow;

public class FlowSumEntity {
	private Flow thisFlow;

	public Flow getThisFlow() {
		return thisFlow;
	}

	/**
	 * Static, so a Flow can exist without an enclosing FlowSumEntity.
	 */
	public static class Flow {
		private long all;
		private long mobile;

		public long getAll() {
			return all;
		}

		public long getMobile() {
			return mobile;
		}
	}
}
