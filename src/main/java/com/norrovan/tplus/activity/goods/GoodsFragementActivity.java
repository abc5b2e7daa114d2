/*
 * Shows a two-pane goods screen: a class-tree fragment on the left and a goods-list fragment in
 * the middle, both placed inside a LeftFlipperLayout that is built in a Runnable posted from
 * onCreate. Intent extras configure the middle fragment before its transaction is committed. The
 * header's right button opens GoodListFilterActivity for a result, and an OK result makes the
 * middle fragment refresh. A one-time hint image stays visible until tapped, which is remembered
 * in Preferences. Resume and pause are forwarded to a trace handler, and onDestroy clears the
 * goods selection and receipt data held by the application.
 */
package com.norrovan.tplus.activity.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.component.runshop.LeftFlipperLayout;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.NewOrderItemClicked;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsFragementActivity extends FragmentActivity {
	/**
	 * Request code checked in onActivityResult to recognise the filter screen's reply.
	 */
	private static int REQUEST_GOODSFILTER = 0x01;
	protected ITracePageHandler handler;
	/**
	 * Shared by every instance and replaced with a new list on each getFilters call.
	 */
	private static List<GoodListFilter> filters;
	private MiddleGoodsDynamicFragment middleFragment;
	private BaseClassFragment leftFragment;
	private LeftFlipperLayout flipperLayout;

	@ViewInject(R.id.headerBar_title)
	TextView headerBar_title;

	@ViewInject(R.id.add_new_button)
	ImageView rightButton;

	@ViewInject(R.id.fragement_layout)
	LinearLayout fragement_layout;

	@ViewInject(R.id.good_manager_detial_hint)
	ImageView good_manager_detial_hint;
	@ViewInject(R.id.headerBar_return)
	ImageView returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stock_fragement);
		// Must follow setContentView so the annotated fields resolve, because initComponent uses
		// them straight away.
		ViewUtils.inject(this);
		initComponent();
		new NewOrderItemClicked(null).onEventOccourred(this);
		// Created during onCreate, so it is set before onResume and onPause use it.
		handler = new PageActivityBase(this);
	}

	@OnClick(R.id.headerBar_return)
	public void back(View v) {
		this.finish();
	}

	@OnClick(R.id.add_new_button)
	public void moreHandle(View v) {
		Intent intent = new Intent();
		intent.setClass(this, GoodListFilterActivity.class);
		startActivityForResult(intent, REQUEST_GOODSFILTER);
	}

	public void removeRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	private void initComponent() {
		headerBar_title.setText("商品列表");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.header_right_button_filter);
		leftFragment = new BaseClassFragment();
		leftFragment.setClassParams(true, "商品分类", "InventoryClass", "inventory_1");
		middleFragment = new MiddleGoodsDynamicFragment();
		// 传递参数到middleFragment并设置connect和ConnectRet属性
		initParam();
		// The hint shows only while the preference is empty; the click handler below stores
		// "true", so it stays hidden on later visits.
		if (StringUtil.isEmpty(Preferences.getStrData("good_manager_detial_hint"))) {
			good_manager_detial_hint.setVisibility(View.VISIBLE);
		}

		good_manager_detial_hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				good_manager_detial_hint.setVisibility(View.GONE);
				Preferences.setStrData("good_manager_detial_hint", "true");
			}
		});
		// Posted so the flipper is built after onCreate returns; the fragments are configured by
		// then because initParam already ran.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				flipperLayout = new LeftFlipperLayout(GoodsFragementActivity.this, leftFragment, middleFragment);
				flipperLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				FrameLayout leftView = new FrameLayout(GoodsFragementActivity.this);
				// These ids are the containers that the replace calls below target.
				leftView.setId(R.id.flipper_left);
				FrameLayout masterView = new FrameLayout(GoodsFragementActivity.this);
				masterView.setId(R.id.flipper_master);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				flipperLayout.setLeftView(leftView, params);
				flipperLayout.setMasterView(masterView, params);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.flipper_left, leftFragment);
				ft.replace(R.id.flipper_master, middleFragment);
				// Allows the commit even if the state was already saved; a restored state may then
				// miss this transaction.
				ft.commitAllowingStateLoss();
				// Added after the commit; the transaction runs asynchronously, so both containers
				// are in the hierarchy by the time it executes.
				fragement_layout.addView(flipperLayout);
			}
		});
	}

	private void initParam() {
		middleFragment.setParentActivity(this);
		Bundle b = getIntent().getExtras();
		// getBoolean defaults to true, so the keyword and result are passed only when "isCoonect"
		// is explicitly false.
		if (b != null && (!b.getBoolean("isCoonect", true))) {
			middleFragment.setConnect(false);
			middleFragment.setKeyWord(b.getString("searchKey"));
			middleFragment.setConnectRet(b.getString("goodsRet"));
		}
		// ParamsMap is passed whenever there are extras, even when the key is absent, in which
		// case null is passed.
		if (b != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> params = (HashMap<String, Object>) b.getSerializable("ParamsMap");
			middleFragment.setParams(params);
		}
	}

	/**
	 * Makes the first child of each row in popup_goodlist clickable when it is a Button; each row
	 * is cast to RelativeLayout.
	 */
	private class MenuPopupWindow extends MyPopupWindow implements View.OnClickListener {
		public MenuPopupWindow(View anchor) {
			super(anchor);
		}

		@SuppressLint("InflateParams")
		@Override
		protected void onCreate() {
			ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_goodlist, null);
			int icount = root.getChildCount();
			for (int i = 0; i < icount; i++) {
				View item = ((RelativeLayout) root.getChildAt(i)).getChildAt(0);
				if (item instanceof Button) {
					Button button = (Button) item;
					button.setOnClickListener(this);
				}
			}
			setContentView(root);
		}

		@Override
		public void onClick(View v) {
			int btn_id = v.getId();
			// Only a default branch exists, so every button simply dismisses the popup.
			switch (btn_id) {
			default:
				dismiss();
				break;
			}
		}
	}

	/**
	 * Builds two boolean filters, available quantity and existing stock above zero, each reading
	 * its current value from Preferences under its own name.
	 */
	public static List<GoodListFilter> getFilters(Context context) {
		filters = new ArrayList<GoodListFilter>();
		GoodListFilter filter = new GoodListFilter();
		filter.setName("hasAvailableQuantity");
		filter.setFileType("boolean");
		filter.setText("可用量>0的商品");
		filter.setValue(Preferences.getGoodListFilter(filter.getName()));
		filters.add(filter);
		GoodListFilter filter1 = new GoodListFilter();
		filter1.setName("hasTotalStockNum");
		filter1.setFileType("boolean");
		filter1.setText("现存量>0的商品");
		filter1.setValue(Preferences.getGoodListFilter(filter1.getName()));
		filters.add(filter1);
		return filters;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled filter screen or another request code leaves the list as it is.
		if (requestCode == REQUEST_GOODSFILTER && resultCode == RESULT_OK) {
			middleFragment.onRefreshFragment(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.onPageResume(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.onPagePause(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears application-wide state so it does not carry over to the next time the screen is
		// opened.
		TplusApplication.getInstance().setReceiptData(null);
		TplusApplication.getInstance().setSelectedGoods(null);
	}
}
