/*
 * Shows error messages as alert dialogs or short toasts, and sends the user back to login. The
 * re-login dialog's positive button goes through reLogin, which raises the static
 * TplusApplication.isNeedRelogin flag and starts LoginActivity with a relogin extra. Its negative
 * button opens LoginCloudActivity instead. The class keeps no state of its own.
 */
package com.norrovan.tplus.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.activity.login.LoginCloudActivity;
import com.norrovan.tplus.constant.Constants;

/**
 * Shows error dialogs and toasts, and sends the user back to LoginActivity to log in again.
 */
public class ErrorMsgShow {
	public static void showErrorAlertDialog(Context context, String msg){
		new AlertDialog.Builder(context)
		.setTitle(R.string.error_title)
		.setMessage(msg)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
	
	/**
	 * 提示重新登录
	 * @param context
	 * @param msg
	 */
	public static  void showReloginAlertDialog(final Context context, String msg){
		Dialog dialog= new AlertDialog.Builder(context)
			.setTitle(R.string.error_title)
			.setMessage(msg)
			.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ErrorMsgShow.reLogin(context);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
					 // Opens LoginCloudActivity with a plain intent: no relogin extra, no flags,
					 // and the TplusApplication flag is left unchanged.
					 Intent intent = new Intent();
					intent.setClass(context, LoginCloudActivity.class);
					context.startActivity(intent);
				 }
			 }).create();
		// With cancel turned off, neither the back key nor a touch outside closes the dialog, so
		// the user must press one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * 重新登录
	 * @param context
	 */
	public static void reLogin(Context context){
		Intent intent=new Intent();
		// LoginActivity receives Constants.NEED_RELOGIN_ERRORCODE under the key "relogin".
		intent.putExtra("relogin", Constants.NEED_RELOGIN_ERRORCODE);
		intent.setClass(context, LoginActivity.class);
		// If a LoginActivity is already in the task, CLEAR_TOP finishes every activity above it
		// instead of stacking a second login screen on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Starting an activity from a non-Activity context, such as the application, needs
		// NEW_TASK, or Android throws at startActivity.
		if (!(context instanceof Activity)) {
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 }
		TplusApplication.isNeedRelogin=true;
		context.startActivity(intent);
	}
	
	public static void showWarningToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
