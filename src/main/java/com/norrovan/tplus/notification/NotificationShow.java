/*
 * Builds and posts system notifications, either from a NotificationParams or from separate values.
 * The context given at construction is used to reach the notification manager and to create
 * pending intents. The static helper fills only id, title and text for a shop task, so the icon
 * stays 0 and both intents stay null unless a caller sets them. The params overload unpacks its
 * argument into the long overload.
 */
package com.norrovan.tplus.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrovan.tplus.Log.MyLog;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.T3.Shop;

public class NotificationShow {
	private Context mContext;

	public NotificationShow(Context context) {
		mContext =  context;
	}

	public static NotificationParams getRunShopNotificationParams(Shop shop) {
		NotificationParams p = new NotificationParams();

		// Reads the shared counter and then increments it, so each call gets a new id and does not
		// replace an earlier notification; a counter of 5 gives id 5 and leaves 6.
		p.id = Constants.notifiction_id++;
		p.contentTitle = shop.getSignInTime() + " " + shop.getName() + " "
				+ shop.getAddress();
		p.contentText = "任务:" + shop.getTask();

		return p;
	}

	public void showNotification(NotificationParams notificationParams) {
		MyLog.d("==========显示提示信息========", notificationParams.contentText);
		// Any exception from building or posting is caught here and only logged with the parameter
		// string, so callers never see a failure.
		try {
		showNotification(notificationParams.id, notificationParams.icon,
				notificationParams.tickerText,
				notificationParams.contentTitle,
				notificationParams.contentText,
				notificationParams.contentIntent,
				notificationParams.deleteIntent);
		} catch (Exception e) {
			Log.d("exception_NotificationProcess_showNotification", String.valueOf(notificationParams.toString()));
		}
	}

	public void showNotification(int id, int icon, String tickerText,
			String contentTitle, String contentText, Intent contentIntent,
			Intent deleteIntent) {
		// Set the icon, scrolling text and timestamp
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());

		// default to playing a sound
		notification.defaults = Notification.DEFAULT_SOUND;

		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The PendingIntent to launch our activity if the user selects this
		// notification
		PendingIntent contentPendingIntent = null;
		// With no content intent, the pending intent stays null and tapping the notification opens
		// nothing.
		if (contentIntent != null) {
			contentPendingIntent = PendingIntent
					.getActivity(mContext, 0, contentIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentPendingIntent);

		// The delete intent is sent as a broadcast when the user dismisses the notification.
		// Request code 0 with FLAG_UPDATE_CURRENT lets a later call update the extras of a
		// matching pending intent.
		if (deleteIntent != null) {
			notification.deleteIntent = PendingIntent.getBroadcast(mContext, 0,
					deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Send the notification.
		mNotificationManager.notify(id, notification);
	}
}
