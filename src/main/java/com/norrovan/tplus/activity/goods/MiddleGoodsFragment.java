/*
 * Shows a pageable, searchable goods list. In receipt mode it also lets the user collect goods
 * into a shared receipt list. setParams must run before the view is created, because init reads
 * the customer, warehouse, call_back and barcode entries from mParams. After that, connect builds
 * a GoodListParam and requests a page. parseData turns the JSON into InventoryForReceipt items,
 * each carrying a valuesMap, and fillListView binds them to a GoodsAdapter. Goods reach goodsList
 * in two ways: the per-row plus animation (itemTouchRemove), or the add button, which copies the
 * adapter's selections. The search type comes from a popup, a barcode scan or the saved
 * preference, and takes effect on the next refresh.
 */
package com.norrovan.tplus.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.view.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BasePullToRefreshListFragment;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.SearchTypeFields;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.AccountInfo;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.GoodListParam;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.ui.Rotate3dAnimation;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In receipt mode, the cart badge always shows goodsList.size() after an add, an animation end or
 * a resume.
 */
public class MiddleGoodsFragment extends
		BasePullToRefreshListFragment<InventoryForReceipt> {
	/**
	 * Class menu button, visible only when the account has the inventory class privilege.
	 */
	private ImageView menuBtn;
	/**
	 * Vertical start offset for the fly-to-cart animation, set by itemTouchRemove and read by both
	 * animation steps.
	 */
	private int itemOffsetY = 0;
	/**
	 * Index into types, also sent to the server as the search type; 5 is forced for barcode
	 * searches.
	 */
	private int mSearchType = 0;
	/**
	 * An empty value means connect sends no class filter; onRefreshFragment sets it from the
	 * chosen class.
	 */
	private String mGoodsClassId = "";
	/**
	 * Replaced wholesale by setParams. fillListView later adds CurrencyName and IsFromReceipt
	 * before passing it to the adapter.
	 */
	private HashMap<String, Object> mParams = new HashMap<String, Object>();
	private GoodsFragementActivity mParentActivity;
	/**
	 * Records the last direction passed to changeGoodStatus.
	 */
	private boolean isNewGoods = false;
	// 动画布局
	private View animation_layout;
	// 动画图标
	private ImageView anim_imageview;
	// 当前拖动的 position
	private int curPosition;
	// 屏幕尺寸
	private DisplayMetrics dm;
	// 底部数量
	private View bottom_layout;
	// 添加,完成
	private Button add_sure_btn;
	// 扫条形码
	private Button scan_btn;
	// 购物车布局
	private View goods_cart_layout;
	// 订单数量文本
	private TextView order_goods_num;
	// 存货列表
	private List<HashMap<String, Object>> goodsList;
	// 选择的存货
	private LinkedHashMap<String, HashMap<String, Object>> selectedGoodsMap;
	// 是否从单据过来
	private boolean isFromReceipt = false;
	// 总览按钮和线
	private TextView tab_allOrder;
	private ImageView tab_allOrder_line;
	// 最近按钮和线
	private TextView tab_recentlyOrder;
	private ImageView tab_recentlyOrder_line;
	//全部
	private static final int ALL_GOOD_TYPE = 0;
	//最近
	private static final int RECENTLY_GOOD_TYPE = 1;
	//条形码
	private static final int REQUEST_BARCODE = 1;
	//币种名称
	private String currencyName;
	//业务类型
	private int type = 1;
	//货品搜索类型
	private TextView search_type_textview;
	/**
	 * Display names of the search types, looked up by this class's name; mSearchType must stay
	 * within its bounds.
	 */
	private String[] types;
	//动画监听处理
	Animation.AnimationListener anim_Listener = new Animation.AnimationListener(){
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		// Fires when the 3D flip started by changeGoodStatus finishes, so the list reloads only
		// after the flip.
		@Override
		public void onAnimationEnd(Animation animation) {
			// Set before onRefresh so that the refresh runs with showWaiting enabled.
			showWaiting=true;
			onRefresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.receipt_middle_goods_list, null);

		// init must run before connect, because connect reads the customer, warehouse, search type
		// and types that init sets up.
		setRootViewGroup(root);
		init(root);
		connect();
		return root;
	}

	private String mIdcustomer;
	private String mIdwarehouse;
	private String flag = "";

	private void init(ViewGroup root) {
		mIdcustomer = StringUtil.getMapValue2String(mParams, "Idcustomer");
		mIdwarehouse = StringUtil.getMapValue2String(mParams, "Idwarehouse");
		flag = StringUtil.getMapValue2String(mParams, "call_back");
		// Receipt mode is on only when call_back holds the full class name of one of the two edit
		// activities; any other value, or an empty one, gives plain browsing.
		isFromReceipt = OrderManageEditActivity.class.getName().equals(flag)
				|| SaleDeliveryManageEditActivity.class.getName().equals(flag);
		// The search cache is keyed by this class's name.
		setSearchCache(true, this.getClass().getName());
		initListView(R.id.list, true, null);
		setListViewOnItemClick();
		dm = getResources().getDisplayMetrics();
		menuBtn = (ImageView) root.findViewById(R.id.menuBtn);
		//判断是否有权限
		AccountInfo accountInfo = LoginService.getBusinessPrivObj()
				.getAccountInfo();
		if (accountInfo.getIsInventoryClass()) {
			menuBtn.setVisibility(View.VISIBLE);
			menuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示分类菜单
					getOnStateListener().onStateChange(5, null);
				}
			});
		} else {
			menuBtn.setVisibility(View.GONE);
		}
		bottom_layout = root.findViewById(R.id.bottom_layout);
		add_sure_btn = (Button) root.findViewById(R.id.add_sure_btn);
		add_sure_btn.setOnClickListener(bottomBtn_OnClickListener);
		scan_btn = (Button) root.findViewById(R.id.scan_btn);
		scan_btn.setOnClickListener(bottomBtn_OnClickListener);
		goods_cart_layout = root.findViewById(R.id.goods_cart_layout);
		order_goods_num = (TextView) root.findViewById(R.id.order_goods_num);
		if (isFromReceipt) {
			goods_cart_layout.setVisibility(View.VISIBLE);
			goods_cart_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing the parent activity is the only exit the cart offers; goods were
					// already appended to goodsList when added.
					mParentActivity.finish();
				}
			});
			bottom_layout.setVisibility(View.VISIBLE);
			// When the image-search preference is on, the bulk add button is hidden.
			// changeModeStatus repeats this same rule.
			if(Preferences.getIsSearchGoodsImage()){
				add_sure_btn.setVisibility(View.GONE);
			}else{
				add_sure_btn.setVisibility(View.VISIBLE);
			}
			// goodsList comes from the application's receipt details list; additions are appended
			// to it and its size drives the cart badge.
			goodsList = TplusApplication.getInstance().getReceiptDetailsList();
			// Starts empty; getSelectedGoods later swaps in the adapter's own selection map.
			selectedGoodsMap = new LinkedHashMap<String, HashMap<String, Object>>();
		} else {
			bottom_layout.setVisibility(View.GONE);
			goods_cart_layout.setVisibility(View.GONE);
		}
		animation_layout = root.findViewById(R.id.animation_layout);
		anim_imageview = (ImageView) root.findViewById(R.id.anim_imageview);
		//扫码条形码
		String barcode = StringUtil.getMapValue2String(mParams,"barcode");
		// A barcode passed in params prefills the search box.
		if(!TextUtils.isEmpty(barcode)){
			search_text.setText(barcode);
		}
		//初始化搜索类型
		mSearchType = Preferences.getGoodsListSearchType(TplusApplication.userName,TplusApplication.accountNum);
		// A barcode overrides the saved search type with type 5 for this screen.
		if(!StringUtil.isEmpty(barcode)){
			mSearchType = 5;
		}
		types = SearchTypeFields.typeNameMsg.get(this.getClass().getName());
		search_type_textview = (TextView)root.findViewById(R.id.search_type_textview);
		if(types!=null && types.length>0){
			// Shows the current type in brackets; for example, a saved type of 2 shows "(" +
			// types[2] + ")".
			search_type_textview.setText("("+types[mSearchType]+")");
			search_type_textview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new SearchTypePopupWindow(v).showLeftPopDownMenu(0, -10);
				}
			});
		}
	}

	private void setListViewOnItemClick() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// Only plain browsing opens the detail screen, passing the item and the last
				// parsed currency name; in receipt mode a row tap does nothing here.
				if (!isFromReceipt) {
					InventoryForReceipt inventory = (InventoryForReceipt) listView
							.getAdapter().getItem(position);
					Intent intent = new Intent();
					intent.putExtra("DetailMsg", inventory);
					intent.putExtra("CurrencyName", currencyName);
					intent.setClass(getActivity(), GoodsDetailActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_up_in,
							R.anim.hold);
				}
				
			}
		});
		// Looks up a goods_num_edittext among the list's child views and moves focus into it, so
		// typing reaches that quantity field instead of the list.
		getListView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText goods_num = (EditText) v
						.findViewById(R.id.goods_num_edittext);
				if (goods_num != null) {
					goods_num.requestFocus();
				}
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Recounts on every resume, so the badge matches goodsList's current size.
		if(isFromReceipt && order_goods_num!=null && goodsList!=null){
			order_goods_num.setText(new StringBuilder().append(goodsList.size()).toString());
		}
	}

	// 当分类选择好后的刷新
	@Override
	public void onRefreshFragment(Object param) {
		// Only a BaseLeftClassEntity changes the class filter; null or any other object keeps the
		// previous class and simply reloads.
		if (param != null && param instanceof BaseLeftClassEntity) {
			BaseLeftClassEntity classEntity = (BaseLeftClassEntity) param;
			if (classEntity != null) {
				this.mGoodsClassId = classEntity.getID();
			} 
		}
		showWaiting=true;
		onRefresh();
	}

	@Override
	public void connect() {
		// Builds the request from state set in init and by later choices. setListParam must
		// precede getBaseParam, which wraps the list parameter for invokeInf.
		GoodListParam param = new GoodListParam();
		//有分类id时
		if(!TextUtils.isEmpty(mGoodsClassId)){
			param.setClassID(mGoodsClassId);
		}
		param.setWarehouseID(mIdwarehouse);
		param.setCustomerID(mIdcustomer);
		param.setSearchType(mSearchType);
		param.setFilterType(type);
		setListParam(param);
		BaseParam baseParam = getBaseParam(this.getClass().getName());
		invokeInf(baseParam);
		// Type 0 gets a generic fuzzy-search hint; other types name the field, e.g. "输入" +
		// types[2] + "查询".
		if(mSearchType==0){
			search_text.setHint("全部模糊查询");
		}else{
			search_text.setHint("输入"+types[mSearchType]+"查询");
		}
		
	}

	@Override
	public void parseData(String ret) {
		try {
			JSONObject json = JSONUtil.toObj(ret);
			// A response without IsNextPage disables pull-up paging.
			boolean isNextPage = false;
			//设置可分页
			if (json.has("IsNextPage")) {
				isNextPage = json.getBoolean("IsNextPage");
			}
			setPullUpEnable(isNextPage);
			//币种名称
			if(json.has("Currency")){
				// Currency is optional; when absent, currencyName keeps the value from the
				// previous page.
				JSONObject currencyObject = json.getJSONObject("Currency");
				currencyName = currencyObject.getString("Name");
			}
			// InventoryList is required. If it is missing, the exception is caught below, and
			// neither loadData nor fillListView runs for this response.
			JSONArray goodsJSONArray = json.getJSONArray("InventoryList");
			Type listType = new TypeToken<LinkedList<InventoryForReceipt>>() {}.getType();
			// This local goodsList holds only the parsed page and hides the shared cart field of
			// the same name.
			List<InventoryForReceipt> goodsList = JSONUtil.<InventoryForReceipt> parseJsonToList(goodsJSONArray.toString(), listType);
			if(!StringUtils.checkListIsNull(goodsList)) {
				for(int i=0;i<goodsList.size();i++) {
					InventoryForReceipt goods = goodsList.get(i);
					// Pairs each parsed item with the raw JSON object at the same index, relying
					// on both keeping the array's order.
					JSONObject goodsJsonObj =goodsJSONArray.getJSONObject(i);
					HashMap<String, Object> valuesMap = new HashMap<String, Object>();
					valuesMap.put("Inventory_ID",goods.getID());
					valuesMap.put("Inventory_Name",goods.getName());
					valuesMap.put("Inventory_Code",goods.getCode());
					valuesMap.put("Inventory_Specification",goods.getSpecification());
					// Combines the quantity with the base unit name into one display string; a
					// missing base unit or unit throws and drops the whole page.
					valuesMap.put("AvailableQuantity", StringUtil.concat2String(goods.getAvailableQuantity(),goods.getBaseUnit().getName()));
					valuesMap.put("Inventory_IsBatch", goods.getIsBatch());
					valuesMap.put("Inventory_IsQualityPeriod", goods.getIsQualityPeriod());
					valuesMap.put("Inventory_Expired", goods.getExpired());
					valuesMap.put("Unit_ID", goods.getUnit().getID());
					valuesMap.put("Unit_Name", goods.getUnit().getName());
					if(goods.getExpiredUnit() != null) {
						valuesMap.put("Inventory_ExpiredUnit_ID",goods.getExpiredUnit().getID());
						valuesMap.put("Inventory_ExpiredUnit_Name", goods.getExpiredUnit().getName());
						valuesMap.put("Inventory_ExpiredUnit_Code", goods.getExpiredUnit().getCode());
					}
					valuesMap.put("Inventory_IsLaborCost",goods.getIsLaborCost());
					// UnitList is an array of two-element arrays. For example, ["7","Box"] yields
					// a Unit with ID "7" and Name "Box".
					if(goodsJsonObj.has("UnitList")){
						JSONArray unitArray = goodsJsonObj.getJSONArray("UnitList");
						ArrayList<Unit> unitList = new ArrayList<Unit>();
						if(unitArray != null && unitArray.length() > 0){
							for(int z=0;z<unitArray.length();z++) {
								Unit unitItem = new Unit();
								JSONArray item = unitArray.getJSONArray(z);
								unitItem.setID(item.getString(0));
								unitItem.setName(item.getString(1));
								unitList.add(unitItem);
							}
						}
						// Stored even when the array is empty, so the key's presence reflects only
						// whether the server sent UnitList.
						valuesMap.put("UnitList", unitList);
					}
					//增加赠品参数
					valuesMap.put("FreeItems", goods.getFreeItems());
					// The adapter, itemTouchRemove and the add button all read row data from this
					// map.
					goods.setValuesMap(valuesMap);
				}
			}
			// loadData must come before fillListView, which binds listViewData to a new adapter.
			loadData(goodsList);
			fillListView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillListView(){
		//重新初始化选中的货品 Map
		if(isFromReceipt){
			// Taking the old adapter's selection map before replacing the adapter carries the
			// current selections over to the new adapter.
			getSelectedGoods();
		}
		// When getMix() is false, a fresh GoodsAdapter is built with the current params and
		// selections; otherwise the existing adapter is kept.
		if(!getMix()){
			mParams.put("CurrencyName", currencyName);
			mParams.put("IsFromReceipt",isFromReceipt);
			adapter = new GoodsAdapter(this, this.listViewData, mParams,
					selectedGoodsMap);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	/**
	 * Assumes the list's adapter is a HeaderViewListAdapter wrapping a GoodsAdapter. Before the
	 * first fill the adapter is null and selectedGoodsMap is left unchanged.
	 */
	private void getSelectedGoods() {
		// 选择的货品初始化
		HeaderViewListAdapter adapterTemp = (HeaderViewListAdapter) getListView()
				.getAdapter();
		if (adapterTemp != null) {
			GoodsAdapter adapterTemp_1 = (GoodsAdapter) adapterTemp
					.getWrappedAdapter();
			selectedGoodsMap = adapterTemp_1.getSelectedGoods();
		}
	}
	
	/**
	 * Empties the wrapped GoodsAdapter's own selections, using the same header-wrapper lookup as
	 * getSelectedGoods.
	 */
	private void clearSelectedGoods(){
		// 选择的货品初始化
		HeaderViewListAdapter adapterTemp = (HeaderViewListAdapter) getListView()
				.getAdapter();
		if (adapterTemp != null) {
			GoodsAdapter adapterTemp_1 = (GoodsAdapter) adapterTemp
					.getWrappedAdapter();
			adapterTemp_1.clearSelectedGoods();
		}
	}

	// 点击左侧+号动画
	public void itemTouchRemove(int offsetY, int position) {
		// Both values are stored in fields because the animation steps run later in callbacks.
		itemOffsetY = offsetY;
		curPosition = position;
		// Copies the row's values so that later edits to the row do not change the cart entry.
		// Quantity starts blank and both present flags start false.
		HashMap<String, Object> newItem = new HashMap<String, Object>(listViewData.get(curPosition).getValuesMap());
		newItem.put("Quantity", "");
		newItem.put("IsPresent", false);
		newItem.put("IsPromotionPresent", false);
		// Uses goodsList, which init sets only in receipt mode.
		goodsList.add(newItem);
		// The item is added at once, but the badge changes only when the second animation step
		// ends.
		moveFirstAnim();
		// 收起键盘
		InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = getActivity().getCurrentFocus();
		if (focusView != null) {
			m.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 第一步动画 瀑布点
	private void moveFirstAnim() {
		// Step one: over 150 ms the icon moves 60 px left and from itemOffsetY up 60 px, and its
		// end triggers secondNextAnim.
		AnimationSet set = new AnimationSet(false);
		// X轴位移
		TranslateAnimation translateAnimationX = new TranslateAnimation(
				0.0f, -60f, 0, 0);
		translateAnimationX.setInterpolator(new AccelerateInterpolator());
		// Y轴位移
		TranslateAnimation translateAnimationY = new TranslateAnimation(
				0.0f, 0, itemOffsetY, itemOffsetY - 60);
		// Both translations share one set without a shared interpolator, so X accelerates while Y
		// stays linear.
		translateAnimationY.setInterpolator(new LinearInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(150);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				anim_imageview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				secondNextAnim();
			}
		});
		anim_imageview.startAnimation(set);
	}
	
	// 第二步动画 下座
	private void secondNextAnim(){
		// Target Y is the screen height minus 20 dp, so the icon drops toward the bottom cart.
		int moveY = dm.heightPixels - Utils.dip2px(getActivity() , 20);
		// Target X is half the screen width, minus a further 20 px below. For example, a width of
		// 1080 gives an end X of -560.
		int MoveX = (dm.widthPixels / 2);
		AnimationSet set = new AnimationSet(false);
		// X轴位移
		TranslateAnimation translateAnimationX = new TranslateAnimation(
				-60f, -MoveX - 20, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		// Y轴位移
		TranslateAnimation translateAnimationY = new TranslateAnimation(
				0.0f, 0, itemOffsetY - 60, moveY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		// 缩放动画
		ScaleAnimation scalAni = new ScaleAnimation(1.0f, 0.7f, 1.0f,
				0.7f);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.addAnimation(scalAni);
		
		// Step two starts at (-60, itemOffsetY - 60), where step one ended, so the motion looks
		// continuous; it also shrinks the icon to 0.7 over 400 ms.
		set.setDuration(400);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				anim_imageview.setVisibility(View.GONE);
				order_goods_num.setText(new StringBuilder().append(goodsList.size()).toString());
			}
		});
		anim_imageview.startAnimation(set);
	}

	/**
	 * Flips the whole layout about the screen centre: 180 to 360 for new goods, 180 to 0
	 * otherwise. fillAfter keeps the final frame, and anim_Listener reloads when the flip ends.
	 */
	public void changeGoodStatus(boolean isNew) {
		isNewGoods = isNew;
		if (isNewGoods) {
			rotation = new Rotate3dAnimation(180, 360,
					dm.widthPixels / 2.0f, dm.heightPixels / 2.0f, 0.0f, false);
		} else {
			rotation = new Rotate3dAnimation(180, 0, dm.widthPixels / 2.0f,
					dm.heightPixels / 2.0f, 0.0f, false);
		}
		rotation.setDuration(800);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(anim_Listener);
		animation_layout.startAnimation(rotation);
	}
	
	//切换模式状态
	public void changeModeStatus(){
		//判断加载图片与否
		boolean isSearchImage =  Preferences.getIsSearchGoodsImage();
		// Toggles the image-search preference, then applies the same bottom-button rule as init
		// before reloading.
		if(isSearchImage){
			Preferences.setIsSearchGoodsImage(false);
		}else{
			Preferences.setIsSearchGoodsImage(true);
		}
		//存货切换模式,判断是否显示底部添加按钮
		if (isFromReceipt) {
			bottom_layout.setVisibility(View.VISIBLE);
			if(Preferences.getIsSearchGoodsImage()){
				add_sure_btn.setVisibility(View.GONE);
			}else{
				add_sure_btn.setVisibility(View.VISIBLE);
			}
		} else {
			bottom_layout.setVisibility(View.GONE);
		}
		showWaiting=true;
		onRefresh();
	}

	/**
	 * Holds the flip built by changeGoodStatus, replaced on each call.
	 */
	Rotate3dAnimation rotation ;


	public void setParentActivity(GoodsFragementActivity mParentActivity) {
		this.mParentActivity = mParentActivity;
	}

	/**
	 * Must be called before onCreateView, since init reads this map once.
	 */
	public void setParams(HashMap<String, Object> params) {
		this.mParams = params;
	}

	/**
	 * The scan button opens the scanner. The add button copies the current selections into
	 * goodsList.
	 */
	private View.OnClickListener bottomBtn_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scan_btn:
				scanBarcode();
				break;
			case R.id.add_sure_btn:
				//添加进订单
				getSelectedGoods();
				// Copies are appended in the selection map's insertion order. For example, three
				// selections append three entries and report "本次共添加 3 个存货".
				if (selectedGoodsMap != null && selectedGoodsMap.size() > 0) {
					Collection<HashMap<String, Object>> selectedValues = selectedGoodsMap.values();
					for (HashMap<String, Object> selectedItem : selectedValues) {
						HashMap<String, Object> newItem = new HashMap<String, Object>(selectedItem);
						goodsList.add(newItem);
					}
					Utils.alert(getActivity(), "本次共添加 " + selectedValues.size() + " 个存货");
					//每次点添加要清除之前选择的货品,不能重复添加货品
					 for(InventoryForReceipt inventory : listViewData) {
						 // Removing Quantity from every row and clearing the map resets the
						 // selections, so a second tap cannot add the same goods again.
						 inventory.getValuesMap().remove("Quantity");
					 }
					 // Must happen before notifyDataSetChanged so that the redrawn rows show no
					 // selection.
					 selectedGoodsMap.clear();
					adapter.notifyDataSetChanged();
					order_goods_num.setText(new StringBuilder().append(goodsList.size()).toString());
				} else {
					Utils.alert(getActivity(), "本次共添加 0 个存货");
				}
				break;
			}
		}
	};
	
	/**
	 * The result arrives in onActivityResult under REQUEST_BARCODE.
	 */
	public void scanBarcode() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CaptureActivity.class);
		startActivityForResult(intent, REQUEST_BARCODE);
	}
	
	/**
	 * Only a RESULT_OK result that carries a non-null barcode extra changes anything.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//扫描二维码或条形码结果
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_BARCODE://扫二维码 
					if(data!=null && data.getExtras()!=null && data.getExtras().get("barcode")!=null){
						String barcodeValue = (String)data.getExtras().get("barcode");
						search_text.setText(barcodeValue);
						//一维码搜索
						mSearchType = 5;
						// Switches to type 5 for this search but, unlike the popup, does not save
						// it as the preference.
						search_type_textview.setText("("+types[mSearchType]+")");
						showWaiting=true;
						onRefresh();
					}
					break;
			}
		}
	}
	
	/**
	 * Builds one button per search type; choosing one updates the label, hint and mSearchType, and
	 * saves the choice for this user and account.
	 */
	private class SearchTypePopupWindow extends MyPopupWindow{
		/**
		 * A self-reference, so that TypeOnClickListener can dismiss the popup.
		 */
		private SearchTypePopupWindow mPopupWindow;
		public SearchTypePopupWindow(View anchor) {
			super(anchor);
		}
		@Override
		protected void onCreate() {
			LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_search_type, null);
			//初始化
			this.mPopupWindow = this;
			LinearLayout type_popup_layout = (LinearLayout) root
					.findViewById(R.id.type_popup_layout);
			// With no types, the popup shows only the inflated layout without buttons.
			if(types!=null && types.length>0){
				for(int i=0;i<types.length;i++){
					// Each button is 100 dp by 34 dp and remembers its index in types.
					Button typeBtn = new Button(getActivity());
					LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(),100), Utils.dip2px(getActivity(),34));
					btn_lp.gravity = Gravity.CENTER;
					typeBtn.setLayoutParams(btn_lp);
					typeBtn.setText(types[i]);
					typeBtn.setGravity(Gravity.CENTER);
					typeBtn.setTextColor(getResources().getColor(R.color.white));
					typeBtn.setTextSize(14f);
					typeBtn.setBackgroundResource(R.drawable.popover_row_button);
					typeBtn.setOnClickListener(new TypeOnClickListener(i));
					type_popup_layout.addView(typeBtn);
				}
			}
			setContentView(root);
		}
		class TypeOnClickListener implements View.OnClickListener{
			private int mTypePosition;
			public TypeOnClickListener(int typePosition){
				this.mTypePosition = typePosition;
			}
			@Override
			public void onClick(View v) {
				search_type_textview.setText("("+types[mTypePosition]+")");
				// Same hint rule as connect: index 0 gets the fuzzy hint, and any other index
				// names its field.
				if(mTypePosition==0){
					search_text.setHint("全部模糊查询");
				}else{
					search_text.setHint("输入"+types[mTypePosition]+"查询");
				}
				// No refresh happens here; the new type is sent the next time connect runs.
				mSearchType = mTypePosition;
				// Saved per user name and account number, so init restores it on the next visit.
				Preferences.setGoodsListSearchType(mSearchType,TplusApplication.userName,TplusApplication.accountNum);
				mPopupWindow.dismiss();
			}
		}		
	}
	
	
}
