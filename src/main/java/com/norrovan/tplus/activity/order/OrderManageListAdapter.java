/*
 * Fills the text views of sales order list rows. Each handle method receives the order, a field
 * name whose value it reads by reflection where it needs one, and the row view to fill, which it
 * casts to TextView.
 */
package com.norrovan.tplus.activity.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import norrovan.tplus.view.ui.listview.adapter.ListAdapter;
import norrovan.tplus.view.util.ReflectionUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.T3.VoucherState;
import com.norrovan.tplus.entity.order.Order;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class OrderManageListAdapter extends ListAdapter<Order>{
	private SaleOrderFieldAuth fieldAuth;
	
	public OrderManageListAdapter(Context context, List<Order> orderList, int itemResource) {
		super(context, orderList, itemResource);
		injectSubAdapter(this);
		// Field permissions are read once at construction and used to decide whether amounts are
		// shown.
		fieldAuth =  LoginService.getBusinessPrivObj().getSaleOrderFieldAuth();
	}

	public void handleCustomer(Order order, String fieldName, View showView) {
		Customer customer = (Customer) ReflectionUtils.getFieldValue(order, fieldName);
		TextView tv = (TextView) showView;
		
		// The same Customer object fills either the company name or the contact name, depending on
		// the view id; other ids leave the view untouched.
		switch(showView.getId()) {
		case R.id.cpyName: 
			tv.setText(customer.getName());
			break;
			
		case R.id.citName: 
			tv.setText(customer.getLinkMan());
			break;
		}
	}

	public void handleVoucherState(Order order, String fieldName, View showView) {
		VoucherState voucherState = (VoucherState) ReflectionUtils.getFieldValue(order, fieldName);
		TextView tv = (TextView) showView;
		// A null state shows empty text; 未审 is drawn in the warning color and any other state name
		// in the date color.
		if (voucherState == null)
			tv.setText("");
		else if ("未审".equals(voucherState.getName()))
			tv.setText(StringUtil.toHtmlWithColor("", voucherState.getName(), "", TplusApplication.warningColor,  true ));
		else
			tv.setText(StringUtil.toHtmlWithColor("", voucherState.getName(), "", TplusApplication.dateColor,  true ));
	}
	
	public void handleTotalAmount(Order order, String fieldName, View showView) {
		TextView tv = (TextView) showView;
		// The amount, with the currency name, is written only when it is non-empty and amount
		// permission is granted; otherwise the view's text is left as it was.
		if (!TextUtils.isEmpty(order.getTotalAmount()) && 
				fieldAuth.getIsAmountFieldAuth())
			tv.setText(StringUtil.toHtmlWithColor("", order.getTotalAmount(), order.getCurrency().getName(), TplusApplication.amountColor));
	}
}
