/*
 * Classifies the active connection into the codes 0 to 4 named below: no connection first, then
 * Wi-Fi by connection type, otherwise a mobile generation chosen from the subtype.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型：0无网络，1为2G，2为3G，3为4G，4为WIFI
 */
public class NetworkTypeUtil {

	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_2G = 1;
	private static final int NETWORK_3G = 2;
	private static final int NETWORK_4G = 3;
	private static final int NETWORK_WIFI = 4;

	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A missing active network and one that exists but is not connected both count as no
		// network.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// Every non-Wi-Fi connection reaches this switch; only the five listed subtypes give 2G
		// and only LTE gives 4G, so any other or unknown subtype is reported as 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NETWORK_4G;
		default:
			return NETWORK_3G;
		}
	}
}
