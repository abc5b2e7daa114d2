/*
 * Wraps a Context for two jobs: testing connectivity, by delegating to Utils.isNetworkAvailable,
 * and showing a dialog whose positive button opens the system wireless settings screen.
 */
package com.norrovan.tplus.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络状态检查和网络设置提示
 */
public class NetworkStateUtil {

	private Context context;

	public NetworkStateUtil(Context context) {
		this.context = context;
	}

	public boolean checkNetworkInfo() {
		return Utils.isNetworkAvailable(context);
	}

	/**
	 * 提示网络不可用，可转到系统网络设置
	 */
	public void networkSetting() {
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the settings screen from the held context; the negative button
						// has a null listener, so it only dismisses the dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
