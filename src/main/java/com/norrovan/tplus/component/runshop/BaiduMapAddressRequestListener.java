/*
 * Single-method callback that hands a BDLocation result to the implementer.
 */
package com.norrovan.tplus.component.runshop;

import com.baidu.location.BDLocation;

/**
 * 定位请求返回时的回调，参数为定位结果（含经纬度和地址）。
 */
public interface BaiduMapAddressRequestListener {
	void onPositionRequestReturn(BDLocation location);
}
