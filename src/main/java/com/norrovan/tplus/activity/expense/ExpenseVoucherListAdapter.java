/*
 * Adapter for expense voucher rows, built on ListAdapter, with handle methods that each fill one
 * TextView for a row. Partner and state are read by reflection from the field named by fieldName.
 * handleTotalAmount reads the total and currency through getters instead.
 */
package com.norrovan.tplus.activity.expense;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import norrovan.tplus.view.ui.listview.adapter.ListAdapter;
import norrovan.tplus.view.util.ReflectionUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.T3.VoucherState;
import com.norrovan.tplus.entity.expense.Expense;
import com.norrovan.tplus.entity.expense.Partner;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * 描述:费用单
 */

public class ExpenseVoucherListAdapter extends ListAdapter<Expense> {
	public ExpenseVoucherListAdapter(Context context, List<Expense> mDataList,
			int layoutResouce) {
		super(context, mDataList, layoutResouce);
		injectSubAdapter(this);
	}

	public void handlePartner(Expense expenseVoucher, String fieldName, View showView)
	{
		// The partner is read by reflection; the view id chooses name (cpyName) or link man
		// (citName), and any other id leaves the text unset.
		Partner parter=(Partner)ReflectionUtils.getFieldValue(expenseVoucher, fieldName);
		TextView tv = (TextView)showView;
		switch(showView.getId())
		{
			case R.id.cpyName:
				tv.setText(parter.getName());
				break;
			case R.id.citName:
				tv.setText(parter.getLinkMan());
				break;
			default:
				break;
		}
		
	}
	
	public void handleVoucherState(Expense expenseVoucher, String fieldName,View showView)
	{	
		VoucherState voucherState = (VoucherState)ReflectionUtils.getFieldValue(expenseVoucher, fieldName);
		TextView tv = (TextView)showView;	
		// A state named "未审" is drawn in the warning color; every other state uses the amount
		// color.
		if ("未审".equals(voucherState.getName())) {
			tv.setText(StringUtil.toHtmlWithColor("", voucherState.getName(), "", TplusApplication.warningColor,Boolean.valueOf(true)));
		}else{
			tv.setText(StringUtil.toHtmlWithColor("", voucherState.getName(), "", TplusApplication.amountColor,Boolean.valueOf(true)));
		}		
	}
	
	public void handleTotalAmount(Expense expenseVoucher, String fieldName,View showView)
	{
		TextView tv = (TextView)showView;
		// A null or empty total leaves the view's text as it was; otherwise the amount is shown
		// with the currency name beside it.
		if(!TextUtils.isEmpty(expenseVoucher.getTotalAmount()))
		{
			tv.setText(StringUtil.toHtmlWithColor("", expenseVoucher.getTotalAmount(), expenseVoucher.getCurrency().getName(), TplusApplication.amountColor));
		}
	}
}
