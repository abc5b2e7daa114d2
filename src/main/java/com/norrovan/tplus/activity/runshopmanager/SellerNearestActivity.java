/*
 * Lets the user type a place, pick one of the server's suggested addresses, and list people near
 * that place's coordinates, while the device's own address is shown at the top. Typing schedules a
 * keyword lookup one second later that sends the current text and myPosition. The reply fills
 * addressList and positionList, which stay index-aligned, so a picked suggestion maps to its
 * coordinates in searchPostion. The search button then sends searchPostion, and the reply is
 * parsed into mDataList and shown through SellerNearestFragmentAdapter. Both requests go through
 * invokeInf and return through parseData, so method_sign must be set before each call to route the
 * reply.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.component.runshop.BaiduMapAddressRequestListener;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.GetNearPersonsInParam;
import com.norrovan.tplus.entity.inparam.SearchLocInParam;
import com.norrovan.tplus.entity.outparam.GetNearPersonsOutParam;
import com.norrovan.tplus.util.BMapTools;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerNearestActivity extends BasePullToRefreshListActivity {
	public ArrayAdapter<String> addressAdapter;
	public List<String> addressList = new ArrayList<String>();// 联想的地址
	public List<String> positionList = new ArrayList<String>();// 联想地址的经纬度
	private String searchPostion = "";// 搜索地点的经纬度
	private String myPosition = "";// 当前的经纬度
	private ProgressBar wait_progress;
	private TextView current_address;// 当前地址
	private ImageView fixed_location_btn;// 定位图标
	private final int GET_LOCATION = 0;
	private ImageView searchtext_delete;
	private AutoCompleteTextView search_text;
	private Button search_button;
	private final int GET_NEAREST = 1;
	/**
	 * Records which request was sent last, GET_LOCATION or GET_NEAREST; parseData reads it to pick
	 * the parser, so each reply is parsed according to whichever request set it most recently.
	 */
	private int method_sign;
	private SellerNearestFragmentAdapter mAdapter;
	private LinkedList<GetNearPersonsOutParam> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location is set up again on every resume and stopped in onPause, so each return to the
		// screen requests a fresh address.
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

		// Views must be inflated first, and initSearchBar must run before
		// addSearchTextChangedListen, which registers listeners on search_text; initCurrentLoc
		// provides the views that the location callback writes to.
		setContentView(R.layout.sales_nearest_fragment);
		initListView(R.id.list, false, RunShopsPersonActivity.class);
		initSearchBar();
		initCurrentLoc();
		addSearchTextChangedListen();
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("查找最近");
		setHeaderLeft(true);
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_button:
				showWaiting = true;
				connect();
				break;
			case R.id.searchtext_delete:
				// Clearing the text also drops the picked coordinates, so a later search shows the
				// alert until a new suggestion is chosen.
				search_text.setText("");
				searchPostion = "";
				break;
			default:
				break;
			}
		}
	};

	private void initSearchBar() {
		search_area = (RelativeLayout) findViewById(R.id.search_area);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		searchtext_delete = (ImageView) findViewById(R.id.searchtext_delete);
		search_text = (AutoCompleteTextView) findViewById(R.id.search_text);
		search_text.setHint(SearchHints.hintList.get(this.getClass().getName()));
		search_button.setOnClickListener(onclick);
		searchtext_delete.setOnClickListener(onclick);
	}

	/** 申请定位 **/
	private void requestAddress() {
		BMapTools.getInstance().requestAddress(
				new BaiduMapAddressRequestListener() {
					@Override
					public void onPositionRequestReturn(BDLocation mDLocation) {
						// Stored as "longitude,latitude"; this is the reference point sent with
						// keyword lookups. Until the SDK returns an address string, the spinner
						// stays visible and a waiting message is shown.
						myPosition = mDLocation.getLongitude() + "," + mDLocation.getLatitude();
						if (!TextUtils.isEmpty(mDLocation.getAddrStr())) {
							wait_progress.setVisibility(View.GONE);
							current_address.setText(mDLocation.getAddrStr());
						} else {
							current_address.setText("正在努力获取当前地址...");
						}
					}
				});
	}

	@Override
	public void connect() {
		String searchContent = search_text.getText().toString().trim();
		// searchPostion is filled only by picking a suggestion and any edit clears it, so typed
		// text that was never matched to a suggestion gets the alert instead of a request.
		if (TextUtils.isEmpty(searchContent) || TextUtils.isEmpty(searchPostion)) {
			Utils.alert(this, "搜索地点的位置无法获取");
		} else {
			method_sign = GET_NEAREST;
			BaseParam param = NetworkUtil.getBaseParam(this, this.getClass().getName()
					+ ".doSearch");
			GetNearPersonsInParam baseParam = new GetNearPersonsInParam();
			baseParam.setPosition(searchPostion);
			param.setParam(baseParam);
			this.invokeInf(param);
		}
	}

	/** 添加联动搜索框事件监听 **/
	private void addSearchTextChangedListen() {
		search_text.setOnItemClickListener(itemClickListener);
		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit invalidates the previously picked coordinates.
				searchPostion = "";
				String keyword = s.toString().trim();
				if (!StringUtil.isEmpty(keyword)) {
					// Text equal to a known suggestion, such as one just picked from the dropdown,
					// starts no new lookup. Otherwise a lookup runs one second later and reads
					// whatever the field holds then; every qualifying keystroke posts its own
					// delayed call.
					if (!addressList.contains(keyword)) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								getLocationByKeyword();
							}
						}, 1000);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the adapter built from addressList, and positionList was filled in
			// step with it, so both refer to the same suggestion.
			searchPostion = positionList.get(position);
			search_text.setSingleLine(true);
			search_text.setSelection(0);
		}
	};

	private synchronized void getLocationByKeyword() {
		// Suggestion lookups switch showWaiting off, whereas the search button switches it on.
		showWaiting = false;
		method_sign = GET_LOCATION;
		// In debug builds without a location fix, a fixed position is used; otherwise no lookup is
		// sent until myPosition is known.
		if (Constants.DEBUG && TextUtils.isEmpty(myPosition)) {
			myPosition = "116.24961474609371,40.032994232177714";
		}
		if (!StringUtil.isEmpty(myPosition)) {
			BaseParam param = NetworkUtil.getBaseParam(this, this.getClass().getName()
					+ ".getLocationByKeyword");
			SearchLocInParam searchLocInParam = new SearchLocInParam();
			searchLocInParam.setKeyWord(search_text.getText().toString());
			searchLocInParam.setPosition(myPosition);
			param.setParam(searchLocInParam);
			this.invokeInf(param);
		}
	}

	private void initCurrentLoc() {
		wait_progress = (ProgressBar) findViewById(R.id.wait_progress);
		current_address = (TextView) findViewById(R.id.current_address);
		fixed_location_btn = (ImageView) findViewById(R.id.fixed_location_btn);
		fixed_location_btn.setOnClickListener(locationListener);
	}

	/** 点击定位图标，重新定位 **/
	private final View.OnClickListener locationListener = new View.OnClickListener() {
		public void onClick(View v) {
			wait_progress.setVisibility(View.VISIBLE);
			current_address.setText("正在努力获取当前地址...");
			requestAddress();
		}
	};

	@Override
	public void parseData(String datas) {
		switch (method_sign) {
			case GET_LOCATION:
				parseLocationData(datas);
				break;
			case GET_NEAREST:
				parseNearestData(datas);
				break;
		}
	}

	private void parseLocationData(String datas) {
		try {
			JSONObject obj = new JSONObject(datas);
			JSONArray jsonArray = obj.getJSONArray("List");
			// A missing "List" key throws and is caught below; an empty array leaves the previous
			// suggestions in place.
			if (jsonArray != null && jsonArray.length() != 0) {
				addressList = new ArrayList<String>();
				positionList = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					String address = jsonObj.getString("Address");
					String position = jsonObj.getString("Position");
					// Entries lacking either field are skipped for both lists together, so the two
					// lists keep matching indexes.
					if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(position)) {
						addressList.add(address);
						positionList.add(position);
					}
				}
				fillAddress();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void fillAddress() {
		if (addressList != null && addressList.size() > 0) {
			// A new adapter is built each time from an array of the current addresses instead of
			// updating the old one.
			addressAdapter = new ArrayAdapter<String>(SellerNearestActivity.this,
					R.layout.auto_edittext_item, addressList.toArray(new String[0]));
			search_text.setAdapter(addressAdapter);
			addressAdapter.notifyDataSetChanged();
		}
	}

	private void parseNearestData(String datas) {
		// mDataList is reset first, so an empty reply or a parse failure shows an empty list
		// rather than old results; fillListView runs in every case.
		mDataList = new LinkedList<GetNearPersonsOutParam>();
		if (!TextUtils.isEmpty(datas)) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(datas);
				JSONArray jsonArray = obj.getJSONArray("List");
				Type listType = new TypeToken<LinkedList<GetNearPersonsOutParam>>() {
				}.getType();
				mDataList = JSONUtil.parseJsonToList(jsonArray.toString(), listType);
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.alert(this, "搜索结果获取失败");
			}

		}
		fillListView();
	}

	@Override
	public void fillListView() {
		// The adapter is rebuilt around the current mDataList, which the row click listener also
		// reads.
		mAdapter = new SellerNearestFragmentAdapter(this, mDataList);
		listView.setAdapter(mAdapter);
		onLoad();
	}

	@Override
	public void initListView(final int listView_id, Boolean isHaveSearchBar, final Class<?> detailClazz) {
		super.initListView(listView_id, isHaveSearchBar, detailClazz);
		// Results come back as a single page, so load-more is turned off.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The list position is shifted down by one before indexing mDataList, and the
				// person's ID and name are passed to detailClazz.
				GetNearPersonsOutParam seller = mDataList.get(position - 1);
				if (seller != null) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), detailClazz);
					intent.putExtra("person_id", seller.getPersonID());
					intent.putExtra("person_name", seller.getPersonName());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLoad() {
		// Ends any refresh or load-more animation and stamps the current time as the last refresh.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
	}

}
