/*
 * Shows the shops passed in the launching intent under "list" as Baidu map markers, green for
 * shops marked signed in and red otherwise, with a popup describing the first shop and then any
 * tapped shop. onCreate runs initViews to load the layout and the list, then initMap, which sets
 * the zoom, calls initOverlay to place markers and build the popup, and starts a LocationClient.
 * Its listener centres the map on the first device fix and marks that spot. One popup view and its
 * four text fields are shared by every InfoWindow, so updatePopViewData must refill them before
 * each one is shown.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.constant.Constants;

import java.util.ArrayList;
import java.util.List;

public class ShopMapActivity extends Activity {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private View mPopView = null;
    private TextView headerTitleView;
    private ImageView headerReturnButton;
    private TextView address;
    private TextView time;
    private TextView shop_name;
    private TextView tasks;
    private List<Shop> mShopList;
    /**
     * Collects each shop marker icon made in initOverlay so onDestroy can recycle them.
     */
    private List<BitmapDescriptor> bdList = new ArrayList<BitmapDescriptor>();
    // 定位相关
    private LocationClient mLocClient;
    private InfoWindow mInfoWindow;

    /**
     * Becomes false after the first non-null fix, so only that fix moves the map and adds the
     * own-position marker.
     */
    boolean isFirstLoc = true;// 是否首次定位
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * These hold the first fix only, because later fixes never reach the assignment.
     */
    private double latitude;
    private double longitude;
    /**
     * Icon for the own-position marker drawn by addOverItem, loaded when the activity object is
     * constructed.
     */
    private BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.mark_myself);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first, since it sets the content view and fills mShopList, and
        // initMap reads both.
        initViews();
        initMap();
    }

    private void initViews() {
        this.setContentView(R.layout.mapviewdemo);
        headerTitleView = (TextView) findViewById(R.id.headerBar_title);
        headerTitleView.setText("跑店线路");
        headerReturnButton = (ImageView) findViewById(R.id.headerBar_return);
        headerReturnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShopList = new ArrayList<Shop>();
        if (null != getIntent().getExtras()) {
            // If extras exist but hold no "list" entry, this yields null and replaces the empty
            // list, which is why initOverlay checks for null.
            mShopList = (ArrayList<Shop>) getIntent().getExtras().getSerializable("list");
        }
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // Zoom level 12 is applied before any marker is added; the later status updates here set
        // only a target.
        float f = 12;
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(f);
        mBaiduMap.setMapStatus(msu);

        initOverlay();

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setAddrType("all");// 返回的定位结果包含地址信息
        // The client keeps reporting at this interval, but the listener acts only on the first
        // fix.
        option.setScanSpan(Constants.BAIDU_MAP_REFRESH_GAP); // 设置发起定位请求的间隔时间
        mLocClient.setLocOption(option);
        // Started only after the listener is registered and the options are set, so the first fix
        // is not missed.
        mLocClient.start();
    }

    public void initOverlay() {
        // ///普通marker///
        if ((null != mShopList) && (mShopList.size() > 0)) {
            // One flag for the whole list, so a single alert appears no matter how many shops lack
            // coordinates.
            boolean no_position = false;
            for (Shop shopItem : mShopList) {
                String lon = shopItem.getLongitude();
                String lat = shopItem.getLatitude();
                if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                    // Non-blank text that is not a number makes parseDouble throw
                    // NumberFormatException, and nothing in this method catches it.
                    double lonDouble = Double.parseDouble(lon);
                    double latDouble = Double.parseDouble(lat);
                    // LatLng takes latitude first, which is the reverse of the order the strings
                    // were read in.
                    LatLng point = new LatLng(latDouble, lonDouble);
                    // 构建Marker图标
                    BitmapDescriptor bd;
                    if (shopItem.isSignIn) {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.mark_green);
                    } else {
                        bd = BitmapDescriptorFactory.fromResource(R.drawable.mark_red);
                    }
                    bdList.add(bd);
                    // 构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions oo = new MarkerOptions().position(point).icon(bd).zIndex(5);
                    // 在地图上添加Marker，并显示
                    Marker marker = (Marker) (mBaiduMap.addOverlay(oo));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop", shopItem);
                    // Stores the shop under "shop" on the marker so the click listener can read it
                    // back and fill the popup.
                    marker.setExtraInfo(bundle);
                } else {
                    no_position = true;
                }

            }
            if (no_position) {
                Utils.alert(getApplicationContext(), "有未获取到的位置信息");
            }
        }
        // ///弹出框///
        mPopView = getLayoutInflater().inflate(R.layout.popview, null);
        this.address = (TextView) mPopView.findViewById(R.id.address);
        this.time = (TextView) mPopView.findViewById(R.id.time);
        this.shop_name = (TextView) mPopView.findViewById(R.id.shop_name);
        this.tasks = (TextView) mPopView.findViewById(R.id.tasks);
        gotoFirstShop();

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Returning true consumes every marker tap; the own-position marker carries no extra
            // info, so tapping it shows nothing.
            public boolean onMarkerClick(final Marker marker) {
                if (null != marker.getExtraInfo()) {
                    Object shopMarker = marker.getExtraInfo().get("shop");
                    if (null != shopMarker) {
                        Shop shopItem = (Shop) marker.getExtraInfo().get("shop");
                        updatePopViewData(shopItem);
                        LatLng point = marker.getPosition();
                        // Each tap builds a new InfoWindow over the shared view, raised 20 pixels
                        // above the marker point.
                        mInfoWindow = new InfoWindow(mPopView, point, -20);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                }
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                // Returning false leaves POI taps unhandled here.
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // Tapping empty map closes whichever popup is open.
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    /**
     * @Title: updatePopViewData
     * @Description: (更新弹出层)
     */
    private void updatePopViewData(Shop shopItem) {
        // A null shop leaves the popup showing its previous text.
        if (null != shopItem) {
            // Sign-in and sign-out times are each formatted by DateTime.hhMMFormat, joined with
            // "--", and placed into the R.string.time template.
            this.time.setText(getString(R.string.time,
                                      DateTime.hhMMFormat(shopItem.getSignInTime()) + "--"
                                              + DateTime.hhMMFormat(shopItem.getSignOutTime())));
            this.shop_name.setText(getString(R.string.shop_name, shopItem.getName()));
            this.address.setText(getString(R.string.address, shopItem.getAddress()));
            this.tasks.setText(getString(R.string.tasks, shopItem.getTask()));
        }
    }

    /**
     * @Title: gotoFirstShop
     * @Description: (跳转至第一个点)
     */
    private void gotoFirstShop() {
        // Only the first shop is tried; if it lacks coordinates there is no centering and no
        // popup, even when later shops have them.
        if (!StringUtil.checkListIsNull(mShopList)) {
            Shop shop = mShopList.get(0);
            String lon = shop.getLongitude();
            String lat = shop.getLatitude();
            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                double lonDouble = Double.parseDouble(lon);
                double latDouble = Double.parseDouble(lat);
                LatLng firstPoit = new LatLng(latDouble, lonDouble);
                MapStatus mMapStatus = new MapStatus.Builder().target(firstPoit).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
                updatePopViewData(shop);
                mInfoWindow = new InfoWindow(mPopView, firstPoit, -20);
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        }
    }

    /**
     * Marks the device position; no extra info is set, so the marker click listener ignores it.
     */
    private void addOverItem(LatLng point) {
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions oo = new MarkerOptions().position(point).icon(mBitmapDescriptor).zIndex(5);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(oo);
    }

    @Override
    protected void onPause() {
        // The MapView must get the activity's pause, resume and destroy calls to manage its
        // rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The shop icons are recycled only after the map that drew them is destroyed.
        mMapView.onDestroy();
        super.onDestroy();
        if (!StringUtil.checkListIsNull(bdList)) {
            for (BitmapDescriptor bd : bdList) {
                bd.recycle();
            }
        }
    }

    /**
     * 定位监听，首次定位时将地图移动到当前位置并标记
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is skipped without clearing isFirstLoc, so the next non-null fix still
            // counts as the first.
            if (location != null) {
                if (isFirstLoc) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LatLng point = new LatLng(latitude, longitude);
                    MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(mMapStatusUpdate);
                    addOverItem(point);
                }

                isFirstLoc = false;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
