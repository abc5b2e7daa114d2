/*
 * Reacts to call broadcasts by looking up the other party's number among stored customers and
 * showing the first match in FloatWindow. For an outgoing call the number is the broadcast's
 * result data. Otherwise the TelephonyManager call state decides: ringing reads the number from
 * the intent and looks it up, idle detaches the large window, and off-hook does nothing. Lookups
 * run only while the float window setting in Preferences is true.
 */
package com.norrovan.tplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.dao.DatabaseConnection;

import com.norrovan.tplus.Log.MyLog;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.CustomerEntity;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * 电话监听；
 * */
public class PhoneReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so the last ringing number is shared by all receiver instances.
	 */
	private static String incomingNumber = "";
	private static final String TAG = "PhoneReceiver";

    public BaseDao<CustomerEntity> baseDao;

	@Override
	public void onReceive(Context context, Intent intent) {
       
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// For this broadcast the result data holds the number being dialled.
			String outgoingNumber = getResultData();
			boolean isShow = Preferences.getFloatWindowSetting();
			if (isShow) {
				//调用浮窗
				getCustomerMsgAndShow(context, outgoingNumber);
			}
		} else {
			// 获取当前通话状态
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telephonyManager.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				//通话结束后隐藏个人信息的浮窗
				FloatWindow.getInstance(context).removeFloatWindow();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				//来电 
				incomingNumber = intent.getStringExtra("incoming_number");
				MyLog.d(TAG, "来电=====================" + incomingNumber);
				boolean is = Preferences.getFloatWindowSetting();
				if (is) {
					//显示来电客户的信息
					getCustomerMsgAndShow(context, incomingNumber);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
				}
		}
	}
	
	/**
	 * 查询客户信息并显示
	 * @param context
	 * @param phoneNum
	 */
	public void getCustomerMsgAndShow(Context context, String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			return;
		}
		 baseDao = new BaseDao<CustomerEntity>(CustomerEntity.class,new DatabaseConnection(context)) {
        };
        // Requires an exact match on either the mobile or the telephone column, so the same number
        // stored in a different format is not found, and only the first matching row is shown.
        String selection = " MobilePhone = ?  or TelephoneNo = ? ";
		String[] selectionArgs = {phoneNum,phoneNum};
		List<CustomerEntity> list = baseDao.getItems(
				selection, selectionArgs, null, null, null);
		if (!StringUtil.checkListIsNull(list)) {
			CustomerEntity customerEntity = list.get(0);
			if (customerEntity != null ) {
				FloatWindow.getInstance(context).createFloatWindow(customerEntity);
			}
		}
		
	}
}
