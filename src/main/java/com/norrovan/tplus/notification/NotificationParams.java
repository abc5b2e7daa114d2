/*
 * Holds the values for one notification in public mutable fields. toString renders every field
 * into one labelled string, which is what gets logged when showing a notification fails.
 */
package com.norrovan.tplus.notification;

import android.content.Intent;

public class NotificationParams {
	public int id;
	public int icon;
	public String tickerText;
	public String contentTitle;
	public String contentText;
	public Intent contentIntent;
	public Intent deleteIntent;
	
	@Override
	public String toString() {
		String str="id="+String.valueOf(id)+"  icon="+String.valueOf(icon)+"  tickerText="+tickerText
				+" contentTitle="+contentTitle+"  contentText="+contentText
				+"  contentIntent="+contentIntent+"  deleteIntent="+deleteIntent;		
		return str;
	}
}
