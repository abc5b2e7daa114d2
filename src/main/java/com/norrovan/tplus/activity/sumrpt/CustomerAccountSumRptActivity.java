/*
 * Shows a customer account summary report, filtered by a date range and a remind type, with
 * paging. onCreate calls request, which puts the current dateRange and remindType into the list
 * parameter and makes the network call. parseData decodes the page, enables pull-up when the
 * server reports a next page, adds the rows and rebuilds the adapter. The day, week and month
 * buttons and the title pop-up menu change the filter fields and then call onRefresh. A row tap
 * opens CustomerReciveDetailsActivity with the same filters, and a header button shows a help
 * pop-up with the data rules.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.ReportDirectionFields;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.sumrpt.CustomerAccountSumRpt;
import com.norrovan.tplus.entity.sumrpt.CustomerAccountSumRptList;
import com.norrovan.tplus.entity.sumrpt.CustomerAccountSumRptParam;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.Utils;

import java.util.List;

public class CustomerAccountSumRptActivity extends
		BaseCommonListActivity<CustomerAccountSumRpt> {
	@ViewInject(R.id.cur_day_btn)
	Button cur_day_btn;
	@ViewInject(R.id.cur_week_btn)
	Button cur_week_btn;
	@ViewInject(R.id.cur_month_btn)
	Button cur_month_btn;
	/**
	 * Set by btn_onclick: 0 for the day button, 1 for week, 2 for month. It starts at 1, the week
	 * range.
	 */
	private int dateRange = 1;
	@ViewInject(R.id.arrrow_up_imageview)
	ImageView arrrow_up_imageview;
	@ViewInject(R.id.arrrow_down_imageview)
	ImageView arrrow_down_imageview;
	/**
	 * Set by the pop-up menu: 0 from shou_kuan_btn, 1 from dan_ju_btn. It starts at 0.
	 */
	private int remindType = 0;
	private TextView type_title;
	@ViewInject(R.id.title_layout)
	View title_layout;
	@ViewInject(R.id.root_layout)
	View root_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request();
	}

	public void init() {
		setContentView(R.layout.customer_account_sum_rpt);
		type_title = (TextView) findViewById(R.id.type_title);
		type_title.setVisibility(View.VISIBLE);
		// Runs after setContentView so the @ViewInject fields can be found in the inflated layout.
		ViewUtils.inject(this);
		initListView(R.id.list, SearchHints.hintList.get(this.getClass()
				.getName()));
	}

	@Override
	protected void request() {
		// The current field values are read at call time, so filter handlers must update dateRange
		// or remindType before calling onRefresh.
		CustomerAccountSumRptParam sumRptaram = new CustomerAccountSumRptParam();
		sumRptaram.setDateRange(dateRange);
		sumRptaram.setRemindType(remindType);
		setListParam(sumRptaram);

		BaseParam baseParam = getBaseParam(this.getClass().getName());
		networkInvoke(baseParam);
	}

	@Override
	public void parseData(String ret) {
		CustomerAccountSumRptList sumRptList = JSONUtil.jsonStrToObjWithUpperCase(
				ret, CustomerAccountSumRptList.class);
		List<CustomerAccountSumRpt> sumRpts = sumRptList
				.getCustomerAccountSumRptList();
		// Pull-up loading follows the server's isNextPage flag, so the last page turns it off.
		setPullUpEnable(sumRptList.getIsNextPage());
		loadData(sumRpts);
		fillListView();
	}

	public void fillListView() {
		if (!getMix()) {
			// The same adapter class is used either way; only the row layout changes, with the pop
			// layout used when the version name is "TPlusPop".
			if ("TPlusPop".equals(LoginService.getBusinessPrivObj()
					.getVersionInfo().getName())) {
				adapter = new CustomerAccountSumRptListAdapter(this,
						listViewData, R.layout.customer_account_sum_rpt_item_pop);
			} else {
				adapter = new CustomerAccountSumRptListAdapter(this,
						listViewData, R.layout.customer_account_sum_rpt_item);
			}
			this.getListView().setAdapter(adapter);
		}
		onLoad();
	}

	public void setHeaderBar() {
		// The title is element 1 of this class's entry in ServerControl.serverMsg.
		setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		setHeaderLeft(true);
		setHeaderRight("", R.drawable.report_help_selector, help_Onclick);
		// The down arrow shows while the type menu is closed. titleClick swaps it for the up
		// arrow, and the menu's dismiss listener swaps them back.
		arrrow_down_imageview.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.title_layout)
	public void titleClick(View view) {
		TypeRangePopupWindow menu = new TypeRangePopupWindow(title_layout);
		menu.showLikeQuickAction(-50, 15);
		arrrow_down_imageview.setVisibility(View.GONE);
		arrrow_up_imageview.setVisibility(View.VISIBLE);
	}

	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen gets this screen's dateRange and remindType, so it queries with the
		// same filters. ActivityMsg names its server call.
		CustomerAccountSumRpt sumRpt = (CustomerAccountSumRpt) listView
				.getAdapter().getItem(position);

		Intent intent = new Intent();
		intent.setClass(this, CustomerReciveDetailsActivity.class);
		intent.putExtra("PartnerID", sumRpt.getPartnerID());
		intent.putExtra("DateRange", dateRange);
		intent.putExtra("RemindType", remindType);
		intent.putExtra("ActivityMsg", "GetCustomerReciveDetails");
		startActivity(intent);
	}

	private View popwindow_view;
	private PopupWindow helpPopwindow;
	View.OnClickListener help_Onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new pop-up is built on every tap. Its width of 250 dp is converted to pixels, and
			// the background drawable together with outside-touch lets a tap outside close it.
			popwindow_view = getLayoutInflater().inflate(
					R.layout.report_helper_popwindow, null, false);
			helpPopwindow = new PopupWindow(popwindow_view);
			TextView ruleTextView = (TextView) popwindow_view
					.findViewById(R.id.ruleTextView);
			ruleTextView.setText(ReportDirectionFields.dataRulesMsg
					.get(CustomerAccountSumRptActivity.class.getName()));
			helpPopwindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_transparent));
			helpPopwindow.setWidth(Utils.dip2px(
					CustomerAccountSumRptActivity.this, 250));
			helpPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			helpPopwindow.setAnimationStyle(R.style.popwindow_anim_style);
			helpPopwindow.setFocusable(true);
			helpPopwindow.setTouchable(true);
			helpPopwindow.setOutsideTouchable(true);
			helpPopwindow.showAtLocation(root_layout, Gravity.CENTER, 0, 30);
		}
	};

	/**
	 * Maps the tapped button to dateRange. An id outside the three cases leaves dateRange as it is
	 * but still highlights and refreshes.
	 */
	public void btn_onclick(View v) {
		int btnId = v.getId();
		switch (btnId) {
		case R.id.cur_day_btn:
			dateRange = 0;
			break;
		case R.id.cur_week_btn:
			dateRange = 1;
			break;
		case R.id.cur_month_btn:
			dateRange = 2;
			break;
		}
		setButtonBg(btnId);
		isShowWaiting = true;
		this.onRefresh();
	}

	/**
	 * A color resource that setButtonBg passes as the background of the selected button.
	 */
	private int btnpress = R.color.color_level1;

	/**
	 * Exactly one button gets the pressed background with white text. The other two get the normal
	 * drawable and gray text.
	 */
	private void setButtonBg(int button_id) {
		cur_day_btn.setBackgroundResource(button_id == R.id.cur_day_btn ? btnpress
				: R.drawable.order_manage_btn_nomal);
		cur_day_btn
				.setTextColor(button_id == R.id.cur_day_btn ? getResources()
						.getColor(R.color.white) : getResources().getColor(
						R.color.order_btn_color_gray));
		cur_week_btn.setBackgroundResource(button_id == R.id.cur_week_btn ? btnpress
				: R.drawable.order_manage_btn_nomal);
		cur_week_btn
				.setTextColor(button_id == R.id.cur_week_btn ? getResources()
						.getColor(R.color.white) : getResources().getColor(
						R.color.order_btn_color_gray));
		cur_month_btn.setBackgroundResource(button_id == R.id.cur_month_btn ? btnpress
				: R.drawable.order_manage_btn_nomal);
		cur_month_btn.setTextColor(button_id == R.id.cur_month_btn ? getResources()
				.getColor(R.color.white) : getResources().getColor(
				R.color.order_btn_color_gray));
	}

	/**
	 * An empty item name keeps the old title text, but the list is still refreshed.
	 */
	private void typeRangeMenuClick(String itemName) {
		if (!TextUtils.isEmpty(itemName)) {
			type_title.setText("( " + itemName + " )");
		}
		isShowWaiting = true;
		this.onRefresh();
	}

	/**
	 * Quick-action menu anchored on the title layout for picking the remind type.
	 */
	private class TypeRangePopupWindow extends MyPopupWindow implements
			View.OnClickListener {
		public TypeRangePopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			//create a layout for the pop-up quick action menu
			ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.customer_account_sum_rpt_popup_type,
							null);
			// setup button events
			int icount = root.getChildCount();
			// Only direct Button children of the inflated root get this listener, which is why
			// onClick can cast any view it receives to Button.
			for (int i = 0; i < icount; i++) {
				View item = root.getChildAt(i);
				if (item instanceof Button) {
					Button button = (Button) item;
					button.setOnClickListener(this);
				}
			}
			setContentView(root);
			setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					// The null checks allow for the menu closing when the injected arrow views
					// were never bound.
					if (arrrow_up_imageview != null) {
						arrrow_up_imageview.setVisibility(View.GONE);
					}
					if (arrrow_down_imageview != null) {
						arrrow_down_imageview.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		public void onClick(View v) {
			Button btn = (Button) v;

			// remindType is set before typeRangeMenuClick because the refresh it starts builds the
			// request from that field. Unknown ids only close the menu.
			switch (btn.getId()) {
			case R.id.shou_kuan_btn:
				remindType = 0;
				typeRangeMenuClick(btn.getText().toString());
				break;
			case R.id.dan_ju_btn:
				remindType = 1;
				typeRangeMenuClick(btn.getText().toString());
				break;
			default:
				break;
			}
			dismiss();
		}
	}
}
