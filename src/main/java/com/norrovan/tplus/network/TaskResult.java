/*
 * Three task outcomes, OK, PARAM_ERROR and INF_INVOKE_ERROR, handed to the listener after the task
 * ends.
 */
package com.norrovan.tplus.network;

/**
 * 异步任务的执行结果
 */
public enum TaskResult {
	OK,
	PARAM_ERROR,
	INF_INVOKE_ERROR
}
