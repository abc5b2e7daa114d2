/*
 * Lazily created singleton that launches system apps through Intents: the SMS composer (with or
 * without a prefilled body) and the phone dialer, which places a call directly. When no activity
 * can handle an intent, the failure is caught, shown to the user through Utils.alert and printed,
 * so callers never see the exception.
 */
package com.norrovan.tplus.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class SystemIntent {

	private static SystemIntent systemIntent = null;

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized SystemIntent getInstance() {
		if (systemIntent == null)
			systemIntent = new SystemIntent();
		return systemIntent;
	}

	public void sendSMS(Context context, String mobile) {
		try {
			Uri uri = Uri.parse("smsto:" + mobile);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// NEW_TASK lets the intent start from a non-Activity context; the overload with a body
			// below does not set it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utils.alert(context, "抱歉,没有短信功能");
			e.printStackTrace();
		}
	}

	public void sendSMS(Context context, String mobile, String content) {
		try {
			Uri uri = Uri.parse("smsto:" + mobile);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", content);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utils.alert(context, "抱歉,没有短信功能");
			e.printStackTrace();
		}
	}

	public void sendSMS(Context context, String mobile, String... contents) {
		try {
			StringBuffer contentBuffer = new StringBuffer();
			for (String content : contents) {
				// Every part gets a trailing ";", so ("a", "b") becomes "a;b;". The String
				// argument selects the single-body overload, not this varargs one.
				contentBuffer.append(content + ";");
			}
			sendSMS(context, mobile, contentBuffer.toString());
		} catch (ActivityNotFoundException e) {
			Utils.alert(context, "抱歉,没有短信功能");
			e.printStackTrace();
		}
	}

	public void callMobile(Context ctx, String telMobile) {
		 try {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Any
			// failure, including a denied permission, is printed and shown to the user.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ telMobile));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		 } catch (Exception e) {
		 Utils.alert(ctx, "抱歉,无法拨打电话");
		 e.printStackTrace();
		 }
	}
}
