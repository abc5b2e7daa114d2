/*
 * Single-method callback that receives an int progress value on each report.
 */
package com.norrovan.tplus.component.progress;

/**
 * 进度回调，参数为当前进度。
 */
public interface ProgressListerner {
	void currentProgress(int progress);
}
