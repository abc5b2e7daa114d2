/*
 * Starts SyncCustomerService and calls finish in onCreate, so opening this screen only triggers a
 * customer sync; a page-trace handler created after that call receives the pause and resume
 * events.
 */
package com.norrovan.tplus.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrovan.tplus.service.SyncCustomerService;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;

public class SyncCutomerActivity extends Activity {
	
	protected ITracePageHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, SyncCustomerService.class));
		this.finish();
		handler = new PageActivityBase(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		handler.onPagePause(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		handler.onPageResume(null);
	}
	
}
