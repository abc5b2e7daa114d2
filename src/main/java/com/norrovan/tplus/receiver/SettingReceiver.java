/*
 * Starts the customer sync service when a broadcast's notifyId extra equals the sync id, and
 * ignores all other ids.
 */
package com.norrovan.tplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrovan.tplus.service.SyncCustomerService;
import com.norrovan.tplus.activity.setting.NotificationID;

public class SettingReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without extras, without notifyId, or with a non-Integer value makes this
		// line throw.
		int notifyId = (Integer)intent.getExtras().get("notifyId");
		switch (notifyId) {
		case NotificationID.SYNC_BUSINESSUNIT:
			Intent intent2 = new Intent(context,SyncCustomerService.class);
			context.startService(intent2);
			break;
		default:
			break;
		}
	}
	
}
