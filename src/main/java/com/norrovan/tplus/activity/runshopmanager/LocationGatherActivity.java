/*
 * Lists the shops returned by the server, each with its stored coordinate, and shows the device's
 * current address above the list. Each row's gather button either opens LocationGatherMapActivity
 * to pick a point, whose result comes back through onActivityResult, or uploads the current device
 * position directly. upPosition sends the chosen "longitude,latitude" string for that row and, on
 * success, writes it into the row map and redraws the list. The fields changePosition,
 * changeAddressPosition and currentPosition carry state between the location callback, the upload
 * and its response callback.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.component.runshop.BaiduMapAddressRequestListener;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CollectPositionParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.entity.outparam.LocationGatherOutParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.BMapTools;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 经纬度坐标采集
 */
public class LocationGatherActivity extends BasePullToRefreshListActivity {
	/**
	 * Coordinate string being uploaded, kept in a field so the response callback can write it into
	 * the row after the server answers.
	 */
	private String changeAddressPosition;
	/**
	 * Index into listViewData of the row being updated; bindUI reads the field's value at the time
	 * the response arrives, not at the time of the call.
	 */
	private int changePosition;
	/**
	 * Last device position, longitude first, e.g. "116.40,39.91"; stays null until a fix with a
	 * non-empty address arrives, and is the fallback when upPosition gets an empty coordinate.
	 */
	private String currentPosition;
	/** 等待进度条 **/
	private ProgressBar wait_progress;

	private TextView current_address;
	/** 当前地址固定按钮 **/
	private ImageView fixed_location_btn;
	/**
	 * Puts the header back into its waiting state before asking again; the callback hides the
	 * spinner once an address arrives.
	 */
	private final View.OnClickListener locationListener = new View.OnClickListener() {
		public void onClick(View v) {
			wait_progress.setVisibility(View.VISIBLE);
			current_address.setText("正在努力获取当前地址...");
				requestAddress();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWaiting = true;
		// Requests the shop list straight away; the response is handled in parseData.
		connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onBaiduMapStop in onPause; requestAddress then refreshes the header each
		// time the screen returns, including after the map picker closes.
		BMapTools.getInstance().init(this);
		requestAddress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BMapTools.getInstance().onBaiduMapStop();
	}

	@Override
	public void init() {
		setContentView(R.layout.location_gather_list);
		setSearchCache(true, getClass().getName());
		setOnItemClick(false);
		initListView(R.id.list, true, null);
		// Must run after setContentView because it looks up the header views by id.
		initCurrentLoc();
	}

	@Override
	public void setHeaderBar() {
		// Title is the second entry of the server message registered under this class name.
		setHeaderTitle(ServerControl.serverMsg.get(getClass().getName())[1]);
		setHeaderLeft(true);
	}

	@SuppressWarnings("unchecked")
	private void requestAddress() {
		BMapTools.getInstance().requestAddress(
				new BaiduMapAddressRequestListener() {
					@Override
					public void onPositionRequestReturn(BDLocation location) {
						// A fix without an address keeps the waiting text and leaves the spinner
						// and currentPosition unchanged, so an earlier good position is not
						// overwritten.
						if (!TextUtils.isEmpty(location.getAddrStr())) {
							wait_progress.setVisibility(View.GONE);
							current_address.setText(location.getAddrStr());
							// Longitude first, the same order the map picker returns and the
							// adapter splits on.
							currentPosition = location.getLongitude() + ","
									+ location.getLatitude();
						}else{
							current_address.setText("正在努力获取当前地址...");
						}
						
					}
				});
	}

	@Override
	public void parseData(String ret) {
		// 解析json
		try {
			// The response must hold a top-level "ShopList" array; if it is missing, a
			// JSONException is thrown and handled by the alert below.
			JSONArray ary = JSONUtil.toObj(ret).getJSONArray("ShopList");
			// A TypeToken is needed because the generic element type is erased at runtime.
			Type listType = new TypeToken<LinkedList<LocationGatherOutParam>>() {
			}.getType();
			LinkedList<LocationGatherOutParam> locationGathers = (LinkedList<LocationGatherOutParam>) JSONUtil
					.parseJsonToList(ary.toString(), listType);
			for (LocationGatherOutParam locationGather : locationGathers) {

				HashMap<String, Object> locationGatherMap = new HashMap<String, Object>();
				locationGatherMap.put("name", locationGather.getName());
				locationGatherMap.put("address", locationGather.getAddress());
				locationGatherMap.put("position", locationGather.getPosition());
				locationGatherMap.put("shopId", locationGather.getShopID());
				locationGatherMap
						.put("shopType", locationGather.getShopType());
				// The adapter uses this flag to choose between the update and report labels.
				Boolean hasPosition = false;
				if (!StringUtil.isEmpty(locationGather.getPosition())) {
					hasPosition = true;
				}
				locationGatherMap.put("hasPosition", hasPosition);
				// Rows are appended; nothing in this method clears the list first.
				listViewData.add(locationGatherMap);
			}
			fillListView();
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.alert(this, "数据解析异常");
		}
	}

	@Override
	public void connect() {
		setListParam(new ListParam());
		BaseParam baseParam = getBaseParam(getClass().getName());
		invokeInf(baseParam);
	}

	/**
	 * An empty addressPosition means "use the current device position" (the adapter passes "" when
	 * there is no SD card); a non-empty one comes from the map picker.
	 */
	public void upPosition(String addressPosition, int position) {
		// 坐标中含有 Double.MIN_VALUE(4.9E-324) 时视为采集失败
		if (addressPosition.indexOf("4.9E-324") >= 0) {
			Utils.alert(this, "当前位置采集失败，请重新获取");
		} else {

			// Neither a picked point nor a device fix exists, so there is nothing to upload.
			if (TextUtils.isEmpty(addressPosition) && currentPosition == null) {
				Utils.alert(this, "当前位置采集失败，请重新获取");
				return;
			}
			changePosition = position;
			if (TextUtils.isEmpty(addressPosition)) {
				changeAddressPosition = currentPosition;
			} else {
				changeAddressPosition = addressPosition;
			}
			CollectPositionParam cpp = new CollectPositionParam();
			HashMap<String, Object> item = listViewData.get(changePosition);
			cpp.setShopID(item.get("shopId").toString());
			// Parsed from its string form, so this works whether the row stores the type as an
			// Integer or a String.
			cpp.setShopType(Integer.parseInt(item.get("shopType").toString()));
			cpp.setPosition(changeAddressPosition);
			// While mix is set, fillListView keeps the existing adapter instead of building a new
			// one.
			setMix(true);
			BaseParam baseParam = getBaseParam(getClass().getName()
					+ ".upPosition");
			baseParam.setParam(cpp);
			baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

				@Override
				public void bindUI(String ret) {
					Utils.alert(LocationGatherActivity.this, "采集成功");
					Boolean hasPosition = (Boolean) listViewData.get(
							changePosition).get("hasPosition");
					// A first upload turns the row's label from report into update.
					if (!hasPosition) {
						listViewData.get(changePosition).put("hasPosition",
								true);
					}
					listViewData.get(changePosition).put("position",
							changeAddressPosition);
					// Redraws the rows so the new coordinate text and label show.
					adapter.notifyDataSetChanged();
				}

			});
			invokeInf(baseParam);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code matches the adapter's startActivityForResult. The extra keys match
		// LocationGatherMapActivity.returnHandle.
		if (resultCode == RESULT_OK && requestCode == Constants.RUNSHOP_MANAGER_GET_ADDRESS
				&& data != null) {
			if (data.getExtras() != null) {
				String addressPosition = data.getExtras().getString(
						"AddressPosition");
				changePosition = data.getExtras().getInt("Position");
				// The row index comes back from the picker, because the picker echoes the position
				// it was started with.
				upPosition(addressPosition, changePosition);
			}
		}

	}

	@Override
	public void fillListView() {
		// The adapter is built only when mix is off, so the upload path reuses the current adapter
		// and its data list.
		if (!getMix()) {
			adapter = new LocationGatherAdapter(this, listViewData,
					R.layout.gather_item, new String[] { "name", "address",
							"position", "hasPosition" }, new int[] { R.id.name,
							R.id.address, R.id.position, R.id.gather });
			getListView().setAdapter(adapter);
		}
		// Called whether or not a new adapter was built.
		onLoad();
	}
	
	/**
	 * Wires the header controls; the views must exist in location_gather_list.
	 */
	private void initCurrentLoc(){
		wait_progress = (ProgressBar) findViewById(R.id.wait_progress);
		current_address = (TextView) findViewById(R.id.current_address);
		fixed_location_btn = (ImageView) findViewById(R.id.fixed_location_btn);
		fixed_location_btn.setOnClickListener(locationListener);
	}

	@Override
	public void initListView(int listViewId, Boolean isHaveSearchBar,
			Class<?> detailClazz) {
		// Only delegates to the base class.
		super.initListView(listViewId, isHaveSearchBar, detailClazz);
	}

}
