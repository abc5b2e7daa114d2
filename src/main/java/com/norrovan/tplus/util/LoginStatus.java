/*
 * Holds a global login flag and an owner user id as mutable static fields.
 */
package com.norrovan.tplus.util;

public class LoginStatus {
	
	public static boolean loginFlag=true; //用来判断用户是否登陆过。
	
	public static String ownerUserId="1";
}
