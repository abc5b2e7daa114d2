/*
 * Reads the Wi-Fi MAC address through the WifiManager of the stored Context's application context.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 设备信息
 */
public class DeviceInfo {

	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * 无线网卡的MAC地址
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
