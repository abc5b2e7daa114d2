/*
 * Base for background tasks: doInBackground hands the work to the subclass's _doInBackground, and
 * the optional listener is told before the start and after the finish, receiving the task and its
 * TaskResult.
 */
package com.norrovan.tplus.network;

import android.os.AsyncTask;

/**
 * 异步任务基类，子类在后台线程实现_doInBackground，结果在主线程交给监听
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {

	private TaskAdapter mListener = null;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	/**
	 * Set this before execute, since onPreExecute reads the listener first; a null listener
	 * silently skips both callbacks.
	 */
	public void setListener(TaskAdapter taskListener) {
		mListener = taskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}
}
