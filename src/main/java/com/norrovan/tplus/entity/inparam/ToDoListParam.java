/*
 * Request holder built through its constructors; the one-argument form leaves dateRange at 0.
 */
package com.norrovan.tplus.entity.inparam;

public class ToDoListParam {
	private String todoType;
	private int dateRange;

	public ToDoListParam(String todoType) {
		this.todoType = todoType;
	}

	public ToDoListParam(String todoType, int dateRange) {
		this.todoType = todoType;
		this.dateRange = dateRange;
	}
}
