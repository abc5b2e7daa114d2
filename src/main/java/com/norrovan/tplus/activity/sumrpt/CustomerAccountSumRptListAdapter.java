/*
 * List adapter for customer account summary rows that registers itself through injectSubAdapter in
 * its constructor. Its public handle methods each take a row, a field name and a view, and write
 * one money value to that view as colored HTML with the row's currency name. The overdue amount
 * uses the warning color; the others use the normal amount color.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import norrovan.tplus.view.ui.listview.adapter.ListAdapter;

import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.sumrpt.CustomerAccountSumRpt;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class CustomerAccountSumRptListAdapter extends ListAdapter<CustomerAccountSumRpt>
{

    public CustomerAccountSumRptListAdapter(Context context, List<CustomerAccountSumRpt> mDataList, int layoutResouce)
    {
        super(context, mDataList, layoutResouce);
        // Registers this instance with the base ListAdapter, after the super constructor has
        // stored the context, data list and layout.
        injectSubAdapter(this);
    }

    public void handleAmount(CustomerAccountSumRpt item, String fieldName, View showView)
    {
        TextView tv = (TextView) showView;
        // When the amount is null or empty, the TextView is not written.
        if (!TextUtils.isEmpty(item.getAmount()))
        {
            // Passes an empty first argument, then the amount, the currency name and the shared
            // amount color.
            tv.setText(StringUtil.toHtmlWithColor("", item.getAmount(), item.getCurrency().getName(),
                    TplusApplication.amountColor));
        }
    }

    /**
     * Same handling as handleAmount, but for the settled amount.
     */
    public void handleSettleAmount(CustomerAccountSumRpt item, String fieldName, View showView)
    {
        TextView tv = (TextView) showView;
        if (!TextUtils.isEmpty(item.getSettleAmount()))
        {
            tv.setText(StringUtil.toHtmlWithColor("", item.getSettleAmount(), item.getCurrency().getName(),
                    TplusApplication.amountColor));
        }
    }

    /**
     * Same handling as handleAmount, but for the prepaid amount.
     */
    public void handlePreAmount(CustomerAccountSumRpt item, String fieldName, View showView)
    {
        TextView tv = (TextView) showView;
        if (!TextUtils.isEmpty(item.getPreAmount()))
        {
            tv.setText(StringUtil.toHtmlWithColor("", item.getPreAmount(), item.getCurrency().getName(),
                    TplusApplication.amountColor));
        }
    }

    /**
     * Same handling as handleAmount, but for the amount receivable.
     */
    public void handleAmountReceivable(CustomerAccountSumRpt item, String fieldName, View showView)
    {
        TextView tv = (TextView) showView;
        if (!TextUtils.isEmpty(item.getAmountReceivable()))
        {
            tv.setText(StringUtil.toHtmlWithColor("", item.getAmountReceivable(), item.getCurrency().getName(),
                    TplusApplication.amountColor));
        }
    }

    public void handleOverdueAmount(CustomerAccountSumRpt item, String fieldName, View showView)
    {
        TextView tv = (TextView) showView;
        if (!TextUtils.isEmpty(item.getOverdueAmount()))
        {
            // The overdue value uses warningColor instead of amountColor, so it stands out from
            // the other amounts.
            tv.setText(StringUtil.toHtmlWithColor("", item.getOverdueAmount(), item.getCurrency().getName(),
                    TplusApplication.warningColor));
        }
    }
}
