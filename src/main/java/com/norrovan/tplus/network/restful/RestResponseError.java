/*
 * Error details for a failed request: HTTP status, raw error return, message, code and extra data.
 * Status and raw return can be set but have no getters here; message, code and data can be both
 * set and read.
 */
package com.norrovan.tplus.network.restful;

/**
 * 接口请求返回的错误信息
 */
public class RestResponseError {

	private int statusCode;
	private String errorReturn;
	private String errorMsg;
	private String errorCode;
	private String errorData;

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setErrorReturn(String errorReturn) {
		this.errorReturn = errorReturn;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorData() {
		return errorData;
	}

	public void setErrorData(String errorData) {
		this.errorData = errorData;
	}
}
