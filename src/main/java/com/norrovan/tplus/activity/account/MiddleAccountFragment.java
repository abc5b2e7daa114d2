/*
 * Shows a searchable pull-to-refresh list of customers loaded from the server. A tapped row either
 * opens a detail screen or is returned as the picked result to the calling screen. mParams gives
 * the user range and a "call_back" class name (flag), and flag decides both the partner type sent
 * by connect and what a row click does. parseData reads the reply, keeps its currency for the
 * detail screen, attaches each row's receipt map, then hands the rows to the base class and
 * fillListView shows them. onRefreshFragment narrows the list to a chosen class and reloads.
 */
package com.norrovan.tplus.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveViewActivity;
import com.norrovan.tplus.activity.base.BasePullToRefreshListFragment;
import com.norrovan.tplus.activity.expense.ExpenseManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.Currency;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.inparam.AccountListParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiddleAccountFragment extends BasePullToRefreshListFragment<Customer> {
	private String accountClassId = "";
	private Currency currency;
	private ImageView menuBtn;
	/**
	 * Read only in initComponent during onCreateView, so setParams must be called before the view
	 * is created to have any effect.
	 */
	private HashMap<String, Object> mParams = new HashMap<String, Object>();
	/**
	 * Parsed from the "UserRange" param and sent with every list request; stays 0 when that param
	 * is empty.
	 */
	private int userRange = 0;
	/**
	 * Class name of the screen that opened this list. It is compared with equals in connect and on
	 * every click, so it must be non-null by then.
	 */
	private String flag = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.account_middle_list, null);
		setRootViewGroup(root);
		initComponent(root);
		// Runs after initComponent because the request uses the userRange and flag read there.
		connect();
		return root;
	}

	private void initComponent(ViewGroup root) {
        String userRangeStr = StringUtil.getMapValue2String(mParams, "UserRange");
        if(!TextUtils.isEmpty(userRangeStr)){
        	// parseInt throws NumberFormatException on a non-numeric value; an empty value is
        	// skipped by the check above.
        	userRange = Integer.parseInt(userRangeStr);
        }
        flag = StringUtil.getMapValue2String(mParams, "call_back");
		setSearchCache(true, getClass().getName());
		initListView(R.id.list, true, AccountViewActivity.class);
		menuBtn = (ImageView) root.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 5: show the left menu
				getOnStateListener().onStateChange(5, null);
			}
		});
	}

	@Override
	public void initListView(int listViewId, Boolean isHaveSearchBar,
			Class<?> detailClazz) {
		super.initListView(listViewId, isHaveSearchBar, detailClazz);
		// Set after super.initListView, so this listener is the one in effect and flag alone
		// chooses the outcome.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Customer item = (Customer) listView.getAdapter().getItem(position);
				Intent intent = new Intent();
				// For the expense editor, the whole Customer goes back as "account" with RESULT_OK
				// and this screen closes.
				if(flag.equals(ExpenseManageEditActivity.class.getName())){
					intent.putExtra("account", item);
					getActivity().setResult(Activity.RESULT_OK,intent);
					getActivity().finish();
				}else if(flag.equals(OrderManageEditActivity.class.getName()) || flag.equals(SaleDeliveryManageEditActivity.class.getName())){
					HashMap<String,Object> valuesMap = item.getReceiptData();
					if(flag.equals(OrderManageEditActivity.class.getName())){
						// For the order editor the pick is remembered as "ID_Name", e.g. ID 12 and
						// name "Shop" give "12_Shop", stored per user, account number and flag;
						// both keys must be in the map or toString fails.
						String customerInfo = new StringBuilder(valuesMap.get("Customer_ID").toString())
								.append("_")
								.append(valuesMap.get("Customer_Name").toString()).toString();
						Preferences.setRememberCustomerInfo(customerInfo, TplusApplication.userName, TplusApplication.accountNum, flag);
					}
					intent.putExtra("ValuesMap",valuesMap);
					getActivity().setResult(Activity.RESULT_OK,intent);
					getActivity().finish();
				} else if(flag.equals(AchieveViewActivity.class.getName())){
					intent.putExtra("clientid", item.getID());
					intent.putExtra("clientname", item.getName());
					// The achievement screen gets result code 1 rather than RESULT_OK, with ID and
					// name as separate extras.
					getActivity().setResult(1,intent);
					getActivity().finish();
				} else {
					// With any other flag the row opens the detail screen, passing the currency
					// kept from the last parseData.
					intent.setClass(getActivity(), AccountViewActivity.class);
					intent.putExtra("DetailItem", item);
					intent.putExtra("Currency", currency);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	public void onRefreshFragment(Object param) {
		// Any other param keeps the previous accountClassId, so the reload reuses the earlier
		// filter.
		if (null != param && param instanceof BaseLeftClassEntity) {
			accountClassId = ((BaseLeftClassEntity) param).getID();
		}
		showWaiting = true;
		onRefresh();
	}

	@Override
	public void connect() {
		AccountListParam olp = new AccountListParam();
		olp.setUserRange(userRange);
		olp.setIsDisabled(true);
		// The expense picker sends an empty partner type; every other caller sends "01".
		if(flag.equals(ExpenseManageEditActivity.class.getName())){
			olp.setPartnerType("");
		}else{
			olp.setPartnerType("01");
		}
		olp.setClassID(accountClassId);
		setListParam(olp);
		BaseParam baseParam = getBaseParam(getClass().getName());
		
		if (flag.equals(ExpenseManageEditActivity.class.getName())) {
			// The expense case gets its own search hint key; other callers keep the default one.
			setSearchHint(getClass().getName()+".fromExpense");
		} 
		invokeInf(baseParam);
	}
	
	@Override
	public void parseData(String ret) {
		try {
			JSONObject json = JSONUtil.toObj(ret);
			// getJSONObject throws when "Currency" is absent; the catch below only logs, so the
			// list is left unchanged.
			JSONObject currencyJSONObject = json.getJSONObject("Currency");

			currency = JSONUtil.jsonStrToObjWithUpperCase(currencyJSONObject.toString(),Currency.class);
			boolean isNextPage = false;
			// A reply without "IsNextPage" is treated as the last page, which turns off pull-up
			// loading.
			if (json.has("IsNextPage")) {
				isNextPage = json.getBoolean("IsNextPage");
			}
			setPullUpEnable(isNextPage);
			JSONArray accountJSONArray = json.getJSONArray("Customer");
			Type listType = new TypeToken<List<Customer>>() {
			}.getType();

			List<Customer> accountList = JSONUtil.parseJsonToArrayList(
					accountJSONArray.toString(),listType);
			// Customers and JSON rows are paired by index, so this relies on the parsed list
			// keeping the array's order and length.
			for(int i=0;i<accountList.size();i++){
				HashMap<String,Object> valuesMap = new HashMap<String,Object>();
				JSONUtil.parseForReceipt(accountJSONArray.getJSONObject(i),valuesMap,"","Customer");
				accountList.get(i).setReceiptData(valuesMap);
			}
			this.loadData(accountList);
			fillListView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillListView() {
		// A new AccountAdapter over listViewData is built only when getMix() is false; onLoad runs
		// either way.
		if (!getMix()) {
			adapter = new AccountAdapter(getActivity(), listViewData);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}
	
	public void setParams(HashMap<String,Object> params){
		mParams = params;
	}

}
