/*
 * Wraps one to-do number string, set only by the constructor.
 */
package com.norrovan.tplus.entity.outparam;

public class TodoNumEntity {
	private String todoNum;

	public TodoNumEntity(String todoNum) {
		this.todoNum = todoNum;
	}
}
