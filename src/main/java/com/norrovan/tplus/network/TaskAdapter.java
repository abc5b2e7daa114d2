/*
 * Listener with empty default callbacks, so subclasses override only the ones they need.
 */
package com.norrovan.tplus.network;

/**
 * 异步任务的监听，子类按需覆盖
 */
public abstract class TaskAdapter {

	public void onPreExecute(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}
}
