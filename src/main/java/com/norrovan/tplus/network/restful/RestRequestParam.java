/*
 * Write-only request body holding a method name and an arbitrary args object, both null by
 * default.
 */
package com.norrovan.tplus.network.restful;

/**
 * REST请求体：{Method, Args}
 */
public class RestRequestParam {

	private String method;
	private Object args;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setArgs(Object args) {
		this.args = args;
	}
}
