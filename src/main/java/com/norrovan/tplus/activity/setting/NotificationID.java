/*
 * Fixed notification-bar IDs for the two sync notifications.
 */
package com.norrovan.tplus.activity.setting;

/**
 * 推送消息的通知栏ID
 */
public class NotificationID {
	
	public static final int SYNC_BUSINESSUNIT = 9999; //同步分支机构的通知栏
	
	public static final int SYNC_GOODS_CLASS = 9997; //同步商品分类的通知栏
}
