/*
 * Wraps one Baidu LocationClient in a lazily created singleton. init builds and configures the
 * client once, requestAddress restarts it, and the registered callback forwards each received
 * location to the listener from the latest request. destroy stops the client and drops it and the
 * listener, so init has to run again before the next request.
 */
package com.norrovan.tplus.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norrovan.tplus.component.runshop.BaiduMapAddressRequestListener;

/**
 * 百度定位：请求一次当前位置（含地址），结果交给请求时的监听
 */
public class BMapTools {

	private static BMapTools instance;

	private LocationClient mLocationClient;
	private BaiduMapAddressRequestListener mRequestListener;

	private BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mRequestListener != null) {
				mRequestListener.onPositionRequestReturn(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	};

	public static BMapTools getInstance() {
		if (instance == null) {
			instance = new BMapTools();
		}
		return instance;
	}

	/**
	 * 创建定位客户端：打开GPS，百度经纬度坐标，返回地址
	 */
	public void init(Context context) {
		if (mLocationClient != null) {
			return;
		}
		// The application context keeps the client from holding on to an activity.
		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mLocationListener);
	}

	/**
	 * 重新开始定位，定位结果交给listener
	 */
	public void requestAddress(BaiduMapAddressRequestListener listener) {
		// The listener is replaced on each call, so a result still pending from an earlier request
		// goes to the newest listener; init must already have run.
		mRequestListener = listener;
		mLocationClient.stop();
		mLocationClient.start();
	}

	public void onBaiduMapStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	public void destroy() {
		onBaiduMapStop();
		mLocationClient = null;
		mRequestListener = null;
	}
}
