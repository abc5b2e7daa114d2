/*
 * Formats sale delivery rows for a list, writing the customer, voucher state and tax amount fields
 * into TextViews. The constructor hands the adapter to the base through injectSubAdapter and loads
 * the sale delivery field permissions once. Each handle method receives the row, a field name and
 * the target view. The customer and voucher state handlers read that field by reflection; the
 * amount handler reads the row's getter directly.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import norrovan.tplus.view.ui.listview.adapter.ListAdapter;
import norrovan.tplus.view.util.ReflectionUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.T3.VoucherState;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class SaleDeliveryManageListAdapter extends ListAdapter<SaleDelivery> {

	/**
	 * Field permissions loaded once in the constructor; handleOrigTaxAmount checks the amount
	 * permission flag on each call.
	 */
	private SaleDeliveryFieldAuth fieldAuth;

	public SaleDeliveryManageListAdapter(Context context, List<SaleDelivery> mDataList, int layoutResouce) {
		super(context, mDataList, layoutResouce);
		
		injectSubAdapter(this);
		
		fieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth();
	}

	
	/**
	 * Fills one of two TextViews from the same Customer field, picking the view by its id.
	 */
	public void handleCustomer(SaleDelivery m,String fieldName,View showView) {
		Customer customer = (Customer)ReflectionUtils.getFieldValue(m, fieldName);
		TextView tv = (TextView)showView;
		// The company name view gets the customer name and the contact view gets the link man; any
		// other view id leaves the text untouched.
		switch (showView.getId()) {
		case R.id.cpyName:
			tv.setText(customer.getName());
			break;
		case R.id.citName:
			tv.setText(customer.getLinkMan());
			break;
		}
	}
	
	public void handleVoucherState(SaleDelivery m,String fieldName,View showView) {
		VoucherState voucherState = (VoucherState)ReflectionUtils.getFieldValue(m, fieldName);
		TextView tv = (TextView)showView;
		// Only the literal state name checked here is drawn in the warning colour; every other
		// state uses the date colour.
		if ("未审".equals(voucherState.getName())) {
			tv.setText(StringUtil.toHtmlWithColor("", voucherState.getName(), "", TplusApplication.warningColor, true));
		} else {
			tv.setText(StringUtil.toHtmlWithColor("", voucherState.getName(), "", TplusApplication.dateColor, true));
		}
	}

	public void handleOrigTaxAmount(SaleDelivery m,String fieldName,View showView) {
		TextView tv = (TextView)showView;
		// Text is written only when the amount is non-empty and the user holds the amount
		// permission; otherwise the view's existing text is left as it is.
		if(!TextUtils.isEmpty(m.getOrigTaxAmount())&&fieldAuth.getIsAmountFieldAuth()){
			tv.setText(StringUtil.toHtmlWithColor("", m.getOrigTaxAmount(), m.getCurrency().getName(), TplusApplication.amountColor));
		}
	}
}
