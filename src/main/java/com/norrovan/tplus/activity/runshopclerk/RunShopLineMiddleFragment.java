/*
 * Shows one run line's shops for a clerk and lets the clerk sign in at a shop or update the state
 * of a shop or of the whole line. Each server call goes through invokeInf after requestType is
 * set, and parseData switches on requestType to decide how to handle the reply: 0 reloads the
 * list, 1 opens the shop task screen, 2 shows the result and reloads. Location fixes from
 * BMapTools arrive on a static listener that holds the fragment weakly. The listener stores the
 * position and address used for sign-in. When at least two shops are loaded, it posts to
 * sortHandler, which refills the list in distance order. Rows of shops that are signed in but not
 * signed out cannot be swiped.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BasePullToRefreshListFragment;
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.component.panel.LeftPanel;
import com.norrovan.tplus.component.runshop.BaiduMapAddressRequestListener;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.entity.T3.ShopLine;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.entity.inparam.RunShopLineStateParam;
import com.norrovan.tplus.entity.inparam.RunShopListParam;
import com.norrovan.tplus.entity.inparam.SignInParam;
import com.norrovan.tplus.util.BMapTools;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.SettingsManager;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunShopLineMiddleFragment extends
		BasePullToRefreshListFragment<Shop> {

	public LinearLayout container;

	// 左上角线路button
	private ImageView lineGroupBtn;

	private TextView tab_un_singned;

	private ImageView tab_un_signed_line;

	private TextView tab_signed;

	private ImageView tab_signed_line;

	private ProgressBar wait_progress;

	private TextView current_address;

	// 定位button
	private ImageView fixed_location_btn;

	public LeftPanel leftPanel;

	public SwipeListView listView;

	/**
	 * Holds the line ID from the last list reply; sign-in and whole-line updates read it.
	 */
	public ShopLine sLine = null;

	/**
	 * The shop last tapped; sign-in takes its ID from here and the task screen receives it.
	 */
	public Shop mShop = null;

	/**
	 * Copied into every shop of the list by handleShopData, so later state updates can send the
	 * line ID with a single shop.
	 */
	public String mShopLineId = "";

	/**
	 * Replaced on each list reply and sorted in place by setShopsOrder; the adapter and the map
	 * screen get this same list.
	 */
	private LinkedList<Shop> mTodayShopList = null;

	/**
	 * Stays null until the first location callback; until then fillListView keeps the server's
	 * order.
	 */
	private BDLocation mLocation = null;
	/**
	 * Built as "longitude,latitude", for example "116.40,39.90"; empty until a fix arrives.
	 */
	private String mPosition = "";
	private String mSignInAddress = "";
	/**
	 * Sent to the server as the tab filter: 2 for the unsigned tab, 1 for the signed tab.
	 */
	private int state = 2;
	private final static int SORT_MESSAGE_TYPE = 1;

	/**
	 * Must be set before each invokeInf, because parseData picks its branch from this value and
	 * not from the reply.
	 */
	private int requestType;
	/**
	 * Stays empty until onRefreshFragment receives a BaseLeftClassEntity.
	 */
	private String groupID = "";
	/**
	 * Set only by the whole-line confirm; after the reply, case 2 in parseData moves the view back
	 * to the unsigned tab and clears it.
	 */
	private boolean isChangeAll = false;

	/**
	 * -1 means no row; a row counts as open while openedPosition is not -1 and differs from
	 * closedPosition.
	 */
	private int openedPosition = -1;
	private int closedPosition = -1;

	// 排序时进度提示框
	private ProgressDialog progressDialog = null;

	/**
	 * Refills the list once a location fix arrives. Because mLocation is set by then, fillListView
	 * sorts by distance. It then closes the dialog that the location listener opened just before
	 * posting.
	 */
	private Handler sortHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SORT_MESSAGE_TYPE:
				// 已经排好序，更新数据
				fillListView();
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 使用静态内部类和弱引用来处理百度地图相关定位请求
	private MyBaiduMapAddressRequestListener myBaiduMapAddressRequestListener = new MyBaiduMapAddressRequestListener(
			this);

	private BaseClassFragment mLeftFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.run_shop_line_middle, null);
		initComponent(root);
		return root;
	}

	/**
	 * Each resume asks for a fresh fix and reloads the list, so data changed on the task screen
	 * shows when the user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 进入该界面就请求定位
		BMapTools.getInstance().init(
				TplusApplication.getInstance().getApplicationContext());
		BMapTools.getInstance().requestAddress(myBaiduMapAddressRequestListener);
		showWaiting = true;
		connect();
	}

	@Override
	public void onPause() {
		super.onPause();
		BMapTools.getInstance().onBaiduMapStop();
	}

	public void initComponent(ViewGroup root) {
		initViews(root);
		initCurrentLocation(root);
	}

	private void initViews(ViewGroup root) {
		sLine = new ShopLine();
		mShop = new Shop();
		mTodayShopList = new LinkedList<Shop>();
		tab_un_singned = (TextView) root.findViewById(R.id.tab_un_signed);
		tab_un_signed_line = (ImageView) root
				.findViewById(R.id.tab_un_signed_line);
		tab_signed = (TextView) root.findViewById(R.id.tab_signed);
		tab_signed_line = (ImageView) root.findViewById(R.id.tab_signed_line);
		tab_un_singned.setOnClickListener(tab_OnClickListener);
		tab_signed.setOnClickListener(tab_OnClickListener);

		lineGroupBtn = (ImageView) root.findViewById(R.id.lineGroupBtn);
		// Hands the click to the state listener with code 5 and no payload.
		lineGroupBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOnStateListener().onStateChange(5, null);
			}
		});

		listView = (SwipeListView) root.findViewById(R.id.runShopListView);

		Utils.getDeviceDisplay(getActivity());
	}

	public void initCurrentLocation(ViewGroup root) {
		wait_progress = (ProgressBar) root.findViewById(R.id.wait_progress);
		current_address = (TextView) root.findViewById(R.id.current_address);
		fixed_location_btn = (ImageView) root
				.findViewById(R.id.fixed_location_btn);
		fixed_location_btn.setOnClickListener(locationListener);
	}

	/**
	 * Shows the spinner and asks for a fix again; the result arrives through the same listener as
	 * the automatic request.
	 */
	private final View.OnClickListener locationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			wait_progress.setVisibility(View.VISIBLE);
			current_address.setText("正在努力获取当前地址...");
			BMapTools.getInstance()
					.requestAddress(myBaiduMapAddressRequestListener);
		}
	};

	/**
	 * An unknown view ID leaves state as it was but still restyles the tabs and refetches.
	 */
	private View.OnClickListener tab_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tab_id = v.getId();
			switch (tab_id) {
			case R.id.tab_un_signed:
				state = 2;
				break;
			case R.id.tab_signed:
				state = 1;
				break;
			default:
				break;
			}
			setTextViewBg(tab_id);
			showWaiting = true;
			connect();
		}
	};

	/**
	 * Any ID other than tab_signed gets the unsigned-tab styling.
	 */
	private void setTextViewBg(int tvId) {
		if (tvId == R.id.tab_signed) {
			tab_signed
					.setBackgroundColor(getResources().getColor(
							R.color.signed_bg_select));
			tab_un_singned.setBackgroundColor(getResources().getColor(
					R.color.un_signed_bg_nomal));
			tab_signed_line.setVisibility(View.VISIBLE);
			tab_un_signed_line.setVisibility(View.GONE);
		} else {
			tab_signed.setBackgroundColor(getResources().getColor(
					R.color.signed_bg_nomal));
			tab_un_singned
					.setBackgroundColor(getResources().getColor(
							R.color.un_signed_bg_select));
			tab_un_signed_line.setVisibility(View.VISIBLE);
			tab_signed_line.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the current tab state and line group; requestType 0 makes parseData read the reply as
	 * the shop list.
	 */
	@Override
	public void connect() {
		RunShopListParam param = new RunShopListParam();
		param.setState(state);
		param.setLineGroupID(groupID);
		setListParam(param);
		setMessage("数据处理中...");
		requestType = 0;
		BaseParam thisParam = getBaseParam(this.getClass().getName()
				+ ".getShopLine");
		invokeInf(thisParam);
	}

	/**
	 * doSignIn(签到)
	 */
	private void doSignIn() {
		requestType = 1;
		showWaiting = true;
		setMessage("请稍候，正在签到...");
		ListParam param = new ListParam();
		setListParam(param);
		BaseParam thisParam = getBaseParam(this.getClass().getName()
				+ ".doSignIn");
		SignInParam signInParam = new SignInParam();
		signInParam.setShopID(mShop.getShopID());
		signInParam.setPosition(mPosition);
		signInParam.setShopLineID(sLine.getShopLineID());
		signInParam.setSignInAddress(mSignInAddress);
		thisParam.setParam(signInParam);
		invokeInf(thisParam);
	}

	/**
	 * The caller fills in the shop fields. Line ID, position and address are always overwritten
	 * from the fragment's state.
	 */
	public void doSignIn(SignInParam signInParam) {
		requestType = 1;
		showWaiting = true;
		setMessage("请稍候，正在签到...");
		ListParam param = new ListParam();
		setListParam(param);
		BaseParam thisParam = getBaseParam(this.getClass().getName()
				+ ".doSignIn");
		signInParam.setShopLineID(sLine.getShopLineID());
		signInParam.setPosition(mPosition);
		signInParam.setSignInAddress(mSignInAddress);
		thisParam.setParam(signInParam);
		invokeInf(thisParam);
	}

	/**
	 * Rebuilds noSwipePostion with the indices of shops that are signed in but not signed out, as
	 * handleShopData does, without setting the line ID.
	 */
	private void getMenuData() {
		noSwipePostion.clear();
		int size = mTodayShopList.size();
		for (int i = 0; i < size; i++) {
			Shop shop = mTodayShopList.get(i);
			boolean isSignIn = shop.getIsSignIn();
			if (isSignIn && !shop.getIsSignOut()) {
				noSwipePostion.add(i);
			}
		}
	}

	/**
	 * In case 0, getString and getJSONArray throw JSONException if "ShopLineID" or "Shops" is
	 * missing, which ends in the parse-error alert. closeLoading runs in finally whatever the
	 * outcome.
	 */
	@Override
	public void parseData(String retMsg) {

		try {
			switch (requestType) {
			case 0:
				JSONObject json = new JSONObject(retMsg);
				if (sLine == null) {
					sLine = new ShopLine();
				}
				String lineId = json.getString("ShopLineID");
				sLine.setShopLineID(lineId);

				Type listType = new TypeToken<LinkedList<Shop>>() {
				}.getType();
				mShopLineId = json.getString("ShopLineID");
				JSONArray dayShopSchedules = json.getJSONArray("Shops");
				mTodayShopList = JSONUtil.parseJsonToList(
						dayShopSchedules.toString(), listType);
				handleShopData();
				fillListView();
				break;
			// After a successful sign-in the task screen opens at once for the same shop, and the
			// server's message is then shown.
			case 1:
				gotoActivity();
				alert(retMsg);
				break;
			// After a state change the list is always refetched. For a whole-line change, state is
			// first reset to 2 so the unsigned tab is fetched.
			case 2:
				alert(retMsg);
				if (isChangeAll) {
					state = 2;
					setTextViewBg(R.id.tab_un_signed);
					isChangeAll = false;
				}
				showWaiting = true;
				connect();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			alert("数据解析异常");
			e.printStackTrace();
		} finally {
			closeLoading();
		}
	}

	/**
	 * A null shop is stored but triggers nothing; an unsigned shop is signed in, and a signed one
	 * opens its task screen.
	 */
	public void itemClick(Shop shopItem) {
		this.mShop = shopItem;
		if (mShop != null) {
			boolean isSingIn = mShop.getIsSignIn();
			if (!isSingIn) {
				// 签到
				doSignIn();
			} else {
				gotoActivity();
			}
		}
	}

	/**
	 * 更新店铺或整条线路状态
	 */
	public void changeLineState(Shop shopItem, boolean isWhole) {
		BaseParam thisParam = getBaseParam(this.getClass().getName()
				+ ".changeLineState");
		RunShopLineStateParam param = new RunShopLineStateParam();
		param.setShopLineID(shopItem.shopLineID);
		param.setShopID(shopItem.ShopID);
		param.setWhole(isWhole);

		setMessage("数据处理中...");

		requestType = 2;
		thisParam.setParam(param);
		invokeInf(thisParam);
	}

	/**
	 * 商店工作
	 */
	private void gotoActivity() {
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("object", this.mShop);
		i.setClass(getActivity(), RunShopTaskListActivity.class)
				.putExtras(b);
		startActivity(i);
	}

	/**
	 * 编辑返回的数据结构
	 */
	private void handleShopData() {
		noSwipePostion.clear();
		int size = mTodayShopList.size();
		for (int i = 0; i < size; i++) {
			Shop shop = mTodayShopList.get(i);
			shop.setShopLineID(mShopLineId);
			boolean isSignIn = shop.getIsSignIn();
			if (isSignIn && !shop.getIsSignOut()) {
				noSwipePostion.add(i);
			}
		}
		sLine.setDataList(mTodayShopList);
	}

	/**
	 * A new adapter is built on each fill, and reload attaches the swipe listener and settings
	 * again.
	 */
	@Override
	public void fillListView() {
		if (mLocation != null) {
			setShopsOrder();
		}
		adapter = new RunShopLineMiddleAdapter(mTodayShopList, this);
		listView.setAdapter(adapter);
		reload();
		adapter.notifyDataSetChanged();
	}

	/**
	 * An empty list returns at once. Shops with empty or unparsable coordinates keep whatever
	 * distance they already had, and the comparator then orders them by that value.
	 */
	private void setShopsOrder() {
		if (StringUtil.checkListIsNull(mTodayShopList)) {
			return;
		}
		for (Shop shop : mTodayShopList) {
			if (TextUtils.isEmpty(shop.getLatitude())
					|| TextUtils.isEmpty(shop.getLongitude())) {
				continue;
			}

			if (mLocation == null) {
				break;
			}
			LatLng curPoint = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
			try {
				double latitude = Double.parseDouble(shop.getLatitude());
				double longitude = Double.parseDouble(shop.getLongitude());
				LatLng shopPoint = new LatLng(latitude, longitude);
				shop.setDistance((DistanceUtil.getDistance(curPoint, shopPoint)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Asks the JDK to use its legacy merge sort instead of TimSort for object sorts.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(mTodayShopList, new Comparator<Shop>() {
			@Override
			public int compare(Shop shop1, Shop shop2) {
				// Distances of the same sign compare in plain ascending order. A non-negative
				// distance goes ahead of a negative one. Example: 300, -1, 50 sorts to 50, 300,
				// -1, and 0 and -5 sort as 0, -5.
				boolean negative1 = shop1.getDistance() < 0;
				boolean negative2 = shop2.getDistance() < 0;
				if (negative1 != negative2) // 前正后负
				{
					return negative1 ? 1 : -1;
				}
				return shop1.getDistance().compareTo(shop2.getDistance());
			}
		});
	}

	/**
	 * 设置列表滑动监听及滑动模式
	 */
	private void reload() {
		listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position, View view) {
				if (openedPosition != -1 && closedPosition != openedPosition) {
					listView.closeAnimate(openedPosition);
					return;
				}
				Shop shop = null;
				// The shop comes from the row's ViewHolder tag when there is one, or from the
				// adapter by position otherwise.
				if (view.getTag() != null
						&& view.getTag() instanceof RunShopLineMiddleAdapter.ViewHolder) {
					RunShopLineMiddleAdapter.ViewHolder viewHolder = (RunShopLineMiddleAdapter.ViewHolder) view
							.getTag();
					shop = viewHolder.shop;
				} else {
					shop = (Shop) listView.getAdapter().getItem(position);
				}

				itemClick(shop);
			}

			@Override
			public void onOpened(int position, boolean toRight) {
				if (openedPosition != -1 && closedPosition != openedPosition
						&& openedPosition != position) {
					listView.closeAnimate(openedPosition);
				}
				// Clearing closedPosition marks the new row as open for the checks in
				// onClickFrontView.
				closedPosition = -1;
				openedPosition = position;
				super.onOpened(position, toRight);
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				closedPosition = position;
				super.onClosed(position, fromRight);
			}

			@Override
			public int onChangeSwipeMode(int position) {
				// 已签到未签退的店铺不可滑动
				if (noSwipePostion.contains(position)) {
					return 0;
				}
				return super.onChangeSwipeMode(position);
			}

			// Returns TplusApplication.width minus 120dp in pixels; for example, 1080 px at
			// density 3 gives 1080 - 360 = 720.
			@Override
			public float onChangeRowOffsetLeft(int position) {

				Log.d("=====position================",
						(TplusApplication.width - Utils.convertDpToPixel(
								getActivity(), 120.0F))
								+ "");
				return TplusApplication.width
						- Utils.convertDpToPixel(getActivity(), 120.0F);
			}
		});
		SettingsManager settings = SettingsManager.getInstance();
		// In SwipeListView, mode 3 is left-only swiping; rows in noSwipePostion get mode 0 (none)
		// from onChangeSwipeMode.
		listView.setSwipeMode(3);
		listView.setSwipeActionLeft(settings.getSwipeActionLeft());
		listView.setAnimationTime(settings.getSwipeAnimationTime());
		listView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}

	/**
	 * List positions of signed-in, not signed-out shops, rebuilt on each list reply.
	 */
	private List<Integer> noSwipePostion = new ArrayList<Integer>();

	/**
	 * 整线更新
	 */
	public void changeWholeState() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("确定要更新整条线路吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isChangeAll = true;
						showWaiting = true;
						Shop shopItem = new Shop();
						shopItem.setShopLineID(sLine.getShopLineID());
						changeLineState(shopItem, true);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Gives the map screen the whole current list, in its current order, under "list".
	 */
	public void openMapView() {
		Bundle b = new Bundle();
		b.putSerializable("list", this.mTodayShopList);
		startActivity(new Intent(getActivity(), ShopMapActivity.class)
				.putExtras(b));
		getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
				R.anim.slide_out_to_top);
	}

	/**
	 * Static, and holds the fragment only through a WeakReference, so a pending location request
	 * does not keep a destroyed fragment alive.
	 */
	private static class MyBaiduMapAddressRequestListener implements
			BaiduMapAddressRequestListener {
		private final WeakReference<RunShopLineMiddleFragment> mFragment;

		public MyBaiduMapAddressRequestListener(
				RunShopLineMiddleFragment runShopLineMiddleFragment) {
			mFragment = new WeakReference<RunShopLineMiddleFragment>(
					runShopLineMiddleFragment);
		}

		@Override
		public void onPositionRequestReturn(BDLocation location) {
			RunShopLineMiddleFragment fragment = mFragment.get();
			// Callbacks are dropped once the fragment has been collected or detached from its
			// activity.
			if (fragment != null && fragment.getActivity() != null) {
				fragment.mLocation = location;
				fragment.mPosition = location.getLongitude() + ","
						+ location.getLatitude();
				// The position string is stored in Preferences as the last known position.
				Preferences.setLastPosition(fragment.mPosition);
				if (!TextUtils.isEmpty(fragment.mLocation.getAddrStr())) {
					fragment.wait_progress.setVisibility(View.GONE);
					fragment.current_address.setText(fragment.mLocation
							.getAddrStr());
					fragment.mSignInAddress = fragment.mLocation.getAddrStr();
				} else {
					fragment.current_address.setText("正在努力获取当前地址...");
					fragment.mSignInAddress = "";
				}

				// 排序当前地址相关商店列表（两家或两家以上商店）
				if (!StringUtil.checkListIsNull(fragment.mTodayShopList)
						&& fragment.mTodayShopList.size() >= 2) {
					// Any dialog still shown from an earlier fix is closed first, so only one sort
					// dialog is ever tracked.
					if (fragment.progressDialog != null
							&& fragment.progressDialog.isShowing()) {
						fragment.progressDialog.dismiss();
					}
					fragment.progressDialog = ProgressDialog.show(
							fragment.getActivity(),
							"跑店排序",
							"正在根据当前位置与跑店距离进行排序，请稍后...");
					fragment.progressDialog.setCancelable(true);
					// The sort and refill run when sortHandler handles this message, not inside
					// the callback.
					Message message = new Message();
					message.what = SORT_MESSAGE_TYPE;
					fragment.sortHandler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Parameters of any other type keep the previous groupID but still trigger a reload.
	 */
	@Override
	public void onRefreshFragment(Object param) {
		if (param != null && param instanceof BaseLeftClassEntity) {
			BaseLeftClassEntity leftEntity = (BaseLeftClassEntity) param;
			groupID = leftEntity.getID();
		}
		showWaiting = true;
		connect();
	}

	/**
	 * Drops the listener and adapter and shuts down the BMapTools instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myBaiduMapAddressRequestListener = null;
		adapter = null;
		BMapTools.getInstance().destroy();
	}

	public BaseClassFragment getLeftFragment() {
		return mLeftFragment;
	}

	public void setLeftFragment(BaseClassFragment mLeftFragment) {
		this.mLeftFragment = mLeftFragment;
	}
}
