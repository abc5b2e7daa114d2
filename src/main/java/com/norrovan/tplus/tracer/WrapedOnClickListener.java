/*
 * Click listener that reports a tracking event and then calls the listener it wraps; either part
 * is skipped when it is null.
 */
package com.norrovan.tplus.tracer;

import android.view.View;

public class WrapedOnClickListener implements View.OnClickListener {
	private ITraceEventHandler mHandler = null;
	private View.OnClickListener mListener = null;
	public WrapedOnClickListener(ITraceEventHandler handler, View.OnClickListener listener) {
		mHandler = handler;
		mListener = listener;
	}

	/**
	 * @return the mHandler
	 */
	public ITraceEventHandler getHandler() {
		return mHandler;
	}

	/**
	 * @param mHandler the mHandler to set
	 */
	public void setHandler(ITraceEventHandler mHandler) {
		// Swapped in place by UtilTracer when a listener that is already wrapped gets a new
		// handler.
		this.mHandler = mHandler;
	}

	@Override
	public void onClick(View v) {
		// The event is reported before the wrapped listener runs, so it is still sent if that
		// listener throws.
		if (mHandler != null) {
			mHandler.onEventOccourred(v);
		}
		
		if (mListener != null) {
			mListener.onClick(v);
		}
	}

}
