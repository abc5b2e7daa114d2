/*
 * Shows the run-shop route screen as two fragments inside a LeftFlipperLayout: a left
 * BaseClassFragment set up for line groups and a middle RunShopLineMiddleFragment that is linked
 * to it. Header views are bound by ViewUtils.inject from their annotations, and the return and add
 * buttons are wired through @OnClick methods. The add button opens a popup menu whose items call
 * into the middle fragment. When the screen is created, it passes itself to a RunShopClicked event
 * and keeps a PageActivityBase as its page handler.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.os.Bundle;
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
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.component.runshop.LeftFlipperLayout;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.tracer.impl.RunShopClicked;
import com.norrovan.tplus.util.Utils;

public class RunShopLineFragementActivity extends FragmentActivity {

	@ViewInject(R.id.fragement_layout)
	LinearLayout fragement_layout;
	@ViewInject(R.id.headerBar_return)
	ImageView returnButton;
	@ViewInject(R.id.headerBar_title)
	TextView headerBar_title;
	@ViewInject(R.id.add_new_button)
	ImageView rightButton;
	private LeftFlipperLayout flipperLayout;
	private BaseClassFragment leftFragment;
	private RunShopLineMiddleFragment middleFragment;

	protected ITracePageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject runs, because inject finds the annotated views by
		// id in this content.
		setContentView(R.layout.stock_fragement);
		ViewUtils.inject(this);
		initComponent();
		new RunShopClicked(null).onEventOccourred(this);
		handler = new PageActivityBase(this);
	}

	@OnClick(R.id.headerBar_return)
	public void back(View v) {
		this.finish();

	}

	@OnClick(R.id.add_new_button)
	public void moreHandle(View v) {
		// A new popup is built on each tap and anchored to the tapped button.
		MenuPopupWindow dw = new MenuPopupWindow(v);
		dw.showRightPopDownMenu();
	}

	/**
	 * 初始化頁面組件
	 */
	private void initComponent() {

		headerBar_title.setText("跑店线路");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.header_right_button_selector);
		// 添加左侧listview的父容器
		leftFragment = new BaseClassFragment();// 左侧fragement
		leftFragment.setClassParams(false, "线路分组", "LineGroupList", "linegroup_1");

		// 初始化滑动 middleFragment
		middleFragment = new RunShopLineMiddleFragment();
		// The middle fragment gets a reference to the left one before both go into the flipper.
		middleFragment.setLeftFragment(leftFragment);
		flipperLayout = new LeftFlipperLayout(this, leftFragment, middleFragment);

		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		flipperLayout.setLayoutParams(lparams);
		FrameLayout leftView = new FrameLayout(this);
		// The container ids must be set before the transaction below, because replace puts each
		// fragment into the view that has that id.
		leftView.setId(R.id.flipper_left);
		FrameLayout masterView = new FrameLayout(this);
		masterView.setId(R.id.flipper_master);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		flipperLayout.setLeftView(leftView, params);
		flipperLayout.setMasterView(masterView, params);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.flipper_left, leftFragment);
		ft.replace(R.id.flipper_master, middleFragment);
		// commit runs later on the main thread; the containers are put into the window by the
		// addView below, so they are present by the time the fragments attach.
		ft.commit();

		fragement_layout.addView(flipperLayout);
	}

	/**
	 * Fills the popup from a layout in which every child of the root is a RelativeLayout; a child
	 * of any other type makes the cast throw. Each item whose first child is a Button gets this
	 * listener.
	 */
	private class MenuPopupWindow extends MyPopupWindow implements View.OnClickListener {

		public MenuPopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_runshop_business_more, null);
			int icount = root.getChildCount();
			for (int i = 0; i < icount; i++) {
				RelativeLayout itemLayout = (RelativeLayout) root.getChildAt(i);
				View item = itemLayout.getChildAt(0);
				if (item instanceof Button) {
					Button button = (Button) item;
					int tv_id = button.getId();
					switch (tv_id) {
					case R.id.map_view:
						// 判断是否有根目录
						if (!Utils.isSdcardExist()) {
							itemLayout.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
					button.setOnClickListener(this);
				}
			}
			setContentView(root);
		}

		@Override
		public void onClick(View v) {
			int btn_id = v.getId();
			// Ids with no matching case do nothing here, but the popup still closes after every
			// click.
			switch (btn_id) {
			case R.id.change_all_status:
				middleFragment.changeWholeState();
				break;
			case R.id.map_view:
				middleFragment.openMapView();
				break;
			}
			this.dismiss();
		}
	}
}
