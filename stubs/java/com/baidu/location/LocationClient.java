/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. The device position
 * comes from system properties, read at each fix, so a test or a run can set it:
 * baidu.location.latitude, baidu.location.longitude (decimal degrees) and baidu.location.address.
 * While either coordinate is unset the fix is a failed one: both coordinates are Double.MIN_VALUE
 * (4.9E-324, which the callers reject as no position) and there is no address. start() delivers a fix to every registered
 * listener on the main thread, then again every scan span while started (see
 * LocationClientOption); stop() ends that.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation currentLocation() {
		String latitude = System.getProperty("baidu.location.latitude");
		String longitude = System.getProperty("baidu.location.longitude");
		if (latitude == null || longitude == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
		String address = "all".equals(option.addrType) ? System.getProperty("baidu.location.address") : null;
		return new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), address);
	}
}
