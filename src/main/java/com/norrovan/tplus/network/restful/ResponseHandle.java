package com.norrovan.tplus.network.restful;

/**
 * 接口返回数据的处理
 */
public interface ResponseHandle {

	/**
	 * 处理正常返回的业务数据
	 */
	void handleNormalData(String ret);

	/**
	 * 是否提示业务错误
	 */
	Boolean handleBusinessError();
}
