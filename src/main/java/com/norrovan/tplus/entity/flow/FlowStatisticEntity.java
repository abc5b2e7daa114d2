/*
 * Groups three FlowSumEntity totals, one each for day, week and month, all with getters only.
 */
package com.norrovan.tplus.entity.flow;

public class FlowStatisticEntity {
	private FlowSumEntity dayFlow;
	private FlowSumEntity monthFlow;
	private FlowSumEntity weekFlow;

	public FlowSumEntity getDayFlow() {
		return dayFlow;
	}

	public FlowSumEntity getMonthFlow() {
		return monthFlow;
	}

	public FlowSumEntity getWeekFlow() {
		return weekFlow;
	}
}
