/*
 * Turns a request error into a user-facing message, chosen by HTTP status.
 */
package com.norrovan.tplus.network.restful;

import android.content.Context;

import norrovan.tplus.core.network.volley.VolleyError;

/**
 * 将请求错误转换为提示文字
 */
public class RestErrorHelper {

	/**
	 * No networkResponse means no reply arrived, so the connection message is returned; otherwise
	 * 403 gives the access message, 502 the server message, and 302 falls through to the default.
	 */
	public static String getMessage(VolleyError error, Context context) {
		if (error.networkResponse == null) {
			return "网络连接异常，请检查网络";
		}
		int statusCode = error.networkResponse.statusCode;
		if (statusCode == 401 || statusCode == 403) {
			return "没有访问权限";
		} else if (statusCode == 404) {
			return "请求的服务不存在";
		} else if (statusCode >= 500) {
			return "服务器内部错误";
		}
		return "服务器响应异常";
	}
}
