/*
 * Envelope for one request, holding routing values (server code, method name, URL, description),
 * the business payload as an untyped Object, login and token fields, a noValid flag and a UI
 * callback. The desc, password and ticket fields have setters but no getters. Nothing is checked
 * on set, so each field holds whatever the caller last stored.
 */
package com.norrovan.tplus.entity.inparam;

import com.norrovan.tplus.network.restful.ResponseCallbackUI;

/**
 * 接口请求参数：服务编码、方法名、请求地址、登录信息和业务参数
 */
public class BaseParam {
	private String servercode;
	private String methodName;
	private String requestURL;
	private String desc;
	/**
	 * Accepts any object; its type is not checked here, so whatever reads it decides how to handle
	 * it.
	 */
	private Object param;
	private String userName;
	private String accountNum;
	private String password;
	private String token;
	private String ticket;
	private String authorization;
	/**
	 * Plain boolean, false unless setNoValid(true) is called.
	 */
	private boolean noValid;
	/**
	 * Marked transient, so Java serialization and any serializer that honours the modifier leave
	 * the callback out. It exists only on this in-memory object.
	 */
	private transient ResponseCallbackUI responseCallbackUI;

	public String getServercode() {
		return servercode;
	}

	public void setServercode(String servercode) {
		this.servercode = servercode;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public boolean isNoValid() {
		return noValid;
	}

	public void setNoValid(boolean noValid) {
		this.noValid = noValid;
	}

	public ResponseCallbackUI getResponseCallbackUI() {
		return responseCallbackUI;
	}

	public void setResponseCallbackUI(ResponseCallbackUI responseCallbackUI) {
		this.responseCallbackUI = responseCallbackUI;
	}
}
