/*
 * Single callback handed the RestResponseError when a request fails.
 */
package com.norrovan.tplus.network.restful;

/**
 * 接口请求错误的处理
 */
public interface RestErrorHandle {

	void handleError(RestResponseError responseError);
}
