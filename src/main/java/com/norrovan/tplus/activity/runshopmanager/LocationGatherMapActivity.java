/*
 * Lets the user pick a shop's location on a Baidu map and returns it to the caller. A
 * LocationClient centres the map and drops a marker on the first fix; tapping the map or a POI
 * moves the marker and replaces the stored coordinates. The confirm button returns
 * "longitude,latitude" plus the row index it was started with under RESULT_OK; the back button
 * finishes without setting a result.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.norrovan.tplus.R;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.constant.Constants;

/**
 * 采集位置
 */
public class LocationGatherMapActivity extends Activity {
	private TextView headerTitleView;
	private ImageView headerReturnButton;
	private ImageView headerRightButton;

	/**
	 * Receives fixes from mLocClient once initMap registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;

	boolean isRequest = false; // 是否手动触发请求定位
	boolean isFirstLoc = true; // 是否首次定位
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mBitmapDescriptor;
	/**
	 * Latitude and longitude hold the last picked point; they start at 0.0, so confirming before
	 * any fix or tap returns "0.0,0.0".
	 */
	private double latitude;
	private double longitude;
	private String shopName;
	/**
	 * Echoed back in returnHandle so the caller knows which row to update.
	 */
	private int curPosition;
	protected ITracePageHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapviewdemo);
		initViews();
		initMap();
		// Created after the views, but before onResume, which calls it.
		handler = new PageActivityBase(this);
	}

	private void initViews() {
		headerTitleView = (TextView) findViewById(R.id.headerBar_title);
		headerReturnButton = (ImageView) findViewById(R.id.headerBar_return);
		headerRightButton = (ImageView) findViewById(R.id.add_new_button);
		headerRightButton.setVisibility(View.VISIBLE);
		headerRightButton
				.setBackgroundResource(R.drawable.header_sure_selector);
		headerReturnButton.setOnClickListener(btn_Onclick);
		headerRightButton.setOnClickListener(btn_Onclick);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shopName = bundle.getString("ShopName");
			// Defaults to 0 when the extra is missing.
			curPosition = bundle.getInt("position");
		}
		headerTitleView.setText(shopName);

	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Street-level zoom set before the first fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.setMapStatus(msu);
		mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.mark_red);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {


			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// A POI tap stores the POI's coordinates exactly as a plain map tap does.
				latitude = poi.getPosition().latitude;
				longitude = poi.getPosition().longitude;
				addOverItem(poi.getPosition());
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				latitude = point.latitude;
				longitude = point.longitude;
				addOverItem(point);
			}
		});
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Fixes come in bd09ll, the coordinate system the Baidu map draws in, so the marker lines
		// up with the map.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// Requests a fix every BAIDU_MAP_REFRESH_GAP ms. Only the first fix recentres, so later
		// fixes do not move a point the user tapped.
		option.setScanSpan(Constants.BAIDU_MAP_REFRESH_GAP);

		mLocClient.setLocOption(option);
		// From here, fixes are delivered to myListener.
		mLocClient.start();
	}
	View.OnClickListener btn_Onclick = new View.OnClickListener() {

		public void onClick(View v) {
			int view_id = v.getId();
			switch (view_id) {
			// 返回按钮
			case R.id.headerBar_return:
				finish();
				break;
			// 右上角默认按钮
			case R.id.add_new_button:
				// 把该条数据位置传出去
				returnHandle();
				break;
			}
		}
	};

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// isRequest is only read here.
			if (isRequest || isFirstLoc) {

				try {

					latitude = location.getLatitude();
					longitude = location.getLongitude();

					LatLng point = new LatLng(latitude, longitude);
					MapStatus mMapStatus = new MapStatus.Builder().target(point)
							.build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					addOverItem(point);

				} catch (Exception e) {
				}
			}

			// Cleared after every callback, including when the try fails, so without isRequest the
			// map recentres at most once.
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Example: longitude 116.404 and latitude 39.915 give "116.404,39.915".
	 * LocationGatherActivity.onActivityResult reads the same two keys.
	 */
	public void returnHandle() {
		Intent intent = new Intent();
		intent.putExtra("AddressPosition", longitude + "," + latitude);
		intent.putExtra("Position", curPosition);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void addOverItem(LatLng point) {
		// 先清除图层
		mBaiduMap.clear();
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions oo = new MarkerOptions().position(point)
				.icon(mBitmapDescriptor).zIndex(5);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(oo);
	}

	@Override
	protected void onPause() {
		// The MapView must receive the activity's lifecycle calls itself.
		mMapView.onPause();
		super.onPause();
		handler.onPagePause(null);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		handler.onPageResume(null);
	}
	

	@Override
	protected void onDestroy() {
		// Stopping the client first ends fixes before the map view is destroyed.
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.onDestroy();
		//回收bitmap
		mBitmapDescriptor.recycle();
		super.onDestroy();

	}

}
