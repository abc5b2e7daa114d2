/*
 * Shows a grid of pending-approval tiles, one per document category with a positive count, and
 * opens the matching voucher list when a tile is tapped. connect sends a to-do request for the
 * current dateRange on every resume and whenever the header popup picks a new range; parseData
 * rebuilds listViewData from the reply. listViewData and dateRange are shared across these paths:
 * the adapter reads the same list, and a tile click forwards dateRange. init must create the
 * adapter before any reply reaches parseData. setHeaderBar must fill the range titles before the
 * popup is used.
 */
package com.norrovan.tplus.activity.approve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ToDoListParam;
import com.norrovan.tplus.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveActivity extends BaseActivity {
	private GridView approve_gridview;
	private TextView type_title;
	private View guid_view;
	private ApproveActivityAdapter adapter;
	public List<HashMap<String, Object>> listViewData = new ArrayList<HashMap<String, Object>>();
	private int dateRange = 0;
	private List<String> dateRangeTitleDatas = new ArrayList<String>();

	/**
	 * One constant per category, stored under ItemSign so a click resolves the category whichever
	 * tiles are hidden.
	 */
	public static enum ToDoType {
		PurchaseOrder, SaleOrder, PurchaseArrival, SaleDelivery, ArapReceive, ArapPayment, CostVoucher, IncomeVoucher
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the inherited showWaiting flag for the first request; dateRangeMenuClick sets it
		// again before each refetch.
		showWaiting = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests on every resume, so counts refresh when the screen comes back from a voucher
		// list.
		connect();
	}

	@Override
	public void connect() {
		// dateRange is 0, 1 or 2, the index picked in the range popup.
		ToDoListParam todoParam = new ToDoListParam("1", this.dateRange);
		BaseParam baseParam = NetworkUtil.getBaseParam(this);
		baseParam.setParam(todoParam);
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String retMsg) {
		try {
			// Cleared first so each response replaces the tiles. If any key is missing, a
			// JSONException stops parsing. The list then holds only tiles added so far, and the
			// adapter is still notified.
			listViewData.clear();
			JSONObject json = new JSONObject(retMsg);
			// All eight category objects are read before any tile is built, so a missing category
			// key aborts with the list still empty; only a missing Count can leave some tiles in
			// place.
			JSONObject beAudit = json.getJSONObject("BeAudit");
			JSONObject purchaseOrder = beAudit.getJSONObject("PurchaseOrder");
			JSONObject saleOrder = beAudit.getJSONObject("SaleOrder");
			JSONObject purchaseArrival = beAudit.getJSONObject("PurchaseArrival");
			JSONObject saleDelivery = beAudit.getJSONObject("SaleDelivery");
			JSONObject arapReceive = beAudit.getJSONObject("ArapReceive");
			JSONObject arapPayment = beAudit.getJSONObject("ArapPayment");
			JSONObject expense = beAudit.getJSONObject("Expense");
			JSONObject income = beAudit.getJSONObject("Income");

			// A tile exists only for Count > 0, in this fixed order, so positions shift. Example:
			// with only SaleOrder 3 and Income 1 positive, tile 0 is SaleOrder and tile 1 is
			// IncomeVoucher.
			int orderCount = purchaseOrder.getInt("Count");
			if(orderCount > 0){
				HashMap<String, Object> purchaseOrderMap = new HashMap<String, Object>();
				purchaseOrderMap.put("ItemSign", ToDoType.PurchaseOrder);
				purchaseOrderMap.put("ItemImage", R.drawable.approve_cg);
				purchaseOrderMap.put("ItemText", "采购订单 ");
				purchaseOrderMap.put("ItemNum", purchaseOrder.getInt("Count"));
				listViewData.add(purchaseOrderMap);
			}
			int saleOrderCount = saleOrder.getInt("Count");
			if(saleOrderCount > 0){
				HashMap<String, Object> saleOrderMap = new HashMap<String, Object>();
				saleOrderMap.put("ItemSign", ToDoType.SaleOrder);
				saleOrderMap.put("ItemImage", R.drawable.approve_xs);
				saleOrderMap.put("ItemText", "销售订单");
				saleOrderMap.put("ItemNum", saleOrder.getInt("Count"));
				listViewData.add(saleOrderMap);
			}
			
			if (purchaseArrival.getInt("Count") > 0) {
				HashMap<String, Object> purchaseArrivalMap = new HashMap<String, Object>();
				purchaseArrivalMap.put("ItemSign", ToDoType.PurchaseArrival);
				purchaseArrivalMap.put("ItemImage", R.drawable.approve_jh);
				purchaseArrivalMap.put("ItemText", "进货单 ");
				purchaseArrivalMap.put("ItemNum", purchaseArrival.getInt("Count"));
				listViewData.add(purchaseArrivalMap);
			}
			if (saleDelivery.getInt("Count") > 0) {
				HashMap<String, Object> saleDeliveryMap = new HashMap<String, Object>();
				saleDeliveryMap.put("ItemSign", ToDoType.SaleDelivery);
				saleDeliveryMap.put("ItemImage", R.drawable.approve_xh);
				saleDeliveryMap.put("ItemText", "销货单 ");
				saleDeliveryMap.put("ItemNum", saleDelivery.getInt("Count"));
				listViewData.add(saleDeliveryMap);
			}
			if (arapReceive.getInt("Count") > 0) {
				HashMap<String, Object> arapReceiveMap = new HashMap<String, Object>();
				arapReceiveMap.put("ItemSign", ToDoType.ArapReceive);
				arapReceiveMap.put("ItemImage", R.drawable.approve_sk);
				arapReceiveMap.put("ItemText", "收款单 ");
				arapReceiveMap.put("ItemNum", arapReceive.getInt("Count"));
				listViewData.add(arapReceiveMap);
			}
			if (arapPayment.getInt("Count") > 0) {
				HashMap<String, Object> arapPaymentMap = new HashMap<String, Object>();
				arapPaymentMap.put("ItemSign", ToDoType.ArapPayment);
				arapPaymentMap.put("ItemImage", R.drawable.approve_fk);
				arapPaymentMap.put("ItemText", "付款单 ");
				arapPaymentMap.put("ItemNum", arapPayment.getInt("Count"));
				listViewData.add(arapPaymentMap);
			}
			if (expense.getInt("Count") > 0) {
				HashMap<String, Object> costMap = new HashMap<String, Object>();
				costMap.put("ItemSign", ToDoType.CostVoucher);
				costMap.put("ItemImage", R.drawable.approve_fy);
				costMap.put("ItemText", "费用单 ");
				costMap.put("ItemNum", expense.getInt("Count"));
				listViewData.add(costMap);
			}
			if (income.getInt("Count") > 0) {
				HashMap<String, Object> incomeMap = new HashMap<String, Object>();
				incomeMap.put("ItemSign", ToDoType.IncomeVoucher);
				incomeMap.put("ItemImage", R.drawable.approve_sr);
				incomeMap.put("ItemText", "收入单 ");
				incomeMap.put("ItemNum", income.getInt("Count"));
				listViewData.add(incomeMap);
			}
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void init() {
		setContentView(R.layout.todo_activity);
		type_title = (TextView) findViewById(R.id.type_title);
		type_title.setVisibility(View.VISIBLE);
		approve_gridview = (GridView) findViewById(R.id.data_gridview);
		// The adapter holds this same list, so parseData's clear and adds appear after
		// notifyDataSetChanged without handing over a new list.
		adapter = new ApproveActivityAdapter(this, listViewData);
		approve_gridview.setAdapter(adapter);

		guid_view = findViewById(R.id.guid_view);
		// The guide overlay shows until tapped once; its click listener clears the preference for
		// later visits.
		if (Preferences.getFirstLoginInReview()) {
			guid_view.setVisibility(View.VISIBLE);
		} else {
			guid_view.setVisibility(View.GONE);
		}
		guid_view.setOnClickListener(onClickListener);

		approve_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pisotion, long id) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("date_range", dateRange);
				i.putExtras(b);
				i.setClass(getApplicationContext(), ApproveVoucherListActivity.class);

				// listViewData shares positions with the grid, so the tapped position's ItemSign
				// chooses the BizCode; the current dateRange goes along as date_range.
				ToDoType todo = (ToDoType) listViewData.get(pisotion).get("ItemSign");
				if (ToDoType.PurchaseOrder == todo) {
					i.putExtra("BizCode", "PU02");
				} else if (ToDoType.SaleOrder == todo) {
					i.putExtra("BizCode", "SA03");
				} else if (ToDoType.PurchaseArrival == todo) {
					i.putExtra("BizCode", "PU03");
				} else if (ToDoType.SaleDelivery == todo) {
					i.putExtra("BizCode", "SA04");
				} else if (ToDoType.ArapReceive == todo) {
					i.putExtra("BizCode", "ARAP01");
				} else if (ToDoType.ArapPayment == todo) {
					i.putExtra("BizCode", "ARAP02");
				} else if (ToDoType.CostVoucher == todo) {
					i.putExtra("BizCode", "CS02");
				} else if (ToDoType.IncomeVoucher == todo) {
					i.putExtra("BizCode", "CS03");
				}
				startActivity(i);
			}
		});
	}

	@Override
	public void setHeaderBar() {
		// Must run before the popup can be clicked: dateRangeMenuClick indexes this list 0 to 2,
		// in the same order as the all_day, this_week and this_month buttons.
		fillDateRangeData();
		setHeaderLeft(true);
		setHeaderRefresh(true);
		setHeaderTitle("审批");
		initPopWindowComponent();
		setHeaderPopwindow(true, new DateRangePopupWindow(titleLayout));
	}

	private void fillDateRangeData() {
		dateRangeTitleDatas.add("全部");
		dateRangeTitleDatas.add("本周");
		dateRangeTitleDatas.add("本月");
	}

	private class DateRangePopupWindow extends MyPopupWindow implements View.OnClickListener {

		public DateRangePopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			// Every direct child of the inflated root must be a RelativeLayout, or the cast
			// throws. A child's first view gets this class as click listener only if it is a
			// Button.
			LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_date_range, null);
			int icount = root.getChildCount();
			for (int i = 0; i < icount; i++) {
				View item = ((RelativeLayout) root.getChildAt(i)).getChildAt(0);
				if (item instanceof Button) {
					Button button = (Button) item;
					button.setOnClickListener(this);
				}
			}
			setContentView(root);
			// On any dismissal the inherited arrow images return to the closed state: up arrow
			// hidden, down arrow shown.
			setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (arrowUpImageview != null) {
						arrowUpImageview.setVisibility(View.GONE);
					}
					if (arrrowDownImageview != null) {
						arrrowDownImageview.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onClick(View v) {
			// all_day, this_week and this_month map to ranges 0, 1 and 2; the popup is dismissed
			// after any click, matched or not.
			switch (v.getId()) {
			case R.id.all_day:
				dateRangeMenuClick(0);
				break;
			case R.id.this_week:
				dateRangeMenuClick(1);
				break;
			case R.id.this_month:
				dateRangeMenuClick(2);
				break;
			}
			dismiss();
		}
	}

	private void dateRangeMenuClick(int position) {

		String itemName = dateRangeTitleDatas.get(position);
		if (!TextUtils.isEmpty(itemName)) {
			type_title.setText("( " + itemName + " )");
		}
		if (dateRange != position) {
			dateRange = position;
			showWaiting = true;
			connect();
		}
	}

	/**
	 * Tapping the guide hides it and stores that it has been seen, so init keeps it hidden next
	 * time.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Preferences.setFirstLoginInReview(false);
			guid_view.setVisibility(View.GONE);
		}
	};
}
