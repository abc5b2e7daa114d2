/*
 * Single callback that takes the raw response string to bind to the view.
 */
package com.norrovan.tplus.network.restful;

/**
 * 单个请求的返回数据绑定，设置后代替页面的bindUI
 */
public interface ResponseCallbackUI {

	void bindUI(String ret);
}
