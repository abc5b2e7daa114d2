/*
 * Shows one customer's sales and receivables summary. init reads the customer ID from the
 * launching intent and finds four text views, and connect sends that ID to the server. parseData
 * writes the reply into the views: three amounts followed by the reply's currency name, and the
 * overdue day count followed by 天. connect uses customerId, so init must have run before it.
 */
package com.norrovan.tplus.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.T3.Currency;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.SaleListParam;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleRecvActivity extends BaseActivity {
	private TextView SaleAmountView; // 销售金额
	private TextView SettleAmountView;// 已经返款

	private TextView ARAmountView; // 当前余额

	private TextView OverdueDayView;// 超期回款天数

	private String customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connect();
	}

	@Override
	public void parseData(String ret) {
		JSONObject json = JSONUtil.toObj(ret);
		try {
			// The sales view is filled from "BalanceAmount" and the balance view from "Amount";
			// keep this key-to-view pairing when editing.
			String BalanceAmount = json.getString("BalanceAmount");
			String SettleAmount = json.getString("SettleAmount");
			String ARAmount = json.getString("Amount");
			String OverdueDay = json.getString("OverdueDay");
			JSONObject currencyJSONObject = json.getJSONObject("Currency");
			// Every key is read before any view is set, so one missing key throws JSONException
			// and leaves all four views unchanged.
			Currency currency = JSONUtil.jsonStrToObjWithUpperCase(currencyJSONObject.toString(),Currency.class);
			
			// value1:本期销售额;value2:本期回款;value3:当前余额;value4:超期回款天数
			SaleAmountView.setText(StringUtil.toHtmlWithColor("", BalanceAmount,
					currency.getName(), TplusApplication.amountColor));
			SettleAmountView.setText(StringUtil.toHtmlWithColor("", SettleAmount,
					currency.getName(), TplusApplication.amountColor));

			ARAmountView.setText(StringUtil.toHtmlWithColor("", ARAmount,
					currency.getName(), TplusApplication.amountColor));

			OverdueDayView.setText(StringUtil.toHtmlWithColor("", OverdueDay,
					"天", TplusApplication.amountColor));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init() {
		setContentView(R.layout.sale_recv);
		// Assumes the intent has extras with a String "customerId"; otherwise getExtras() or the
		// cast fails.
		customerId = (String) this.getIntent().getExtras().get("customerId");
		SaleAmountView = (TextView) this.findViewById(R.id.SaleAmount);
		SettleAmountView = (TextView) this.findViewById(R.id.SettleAmount);
		ARAmountView = (TextView) this.findViewById(R.id.ARAmount);
		OverdueDayView = (TextView) this.findViewById(R.id.OverdueDay);
	}

	@Override
	public void setHeaderBar() {
		// The title is the second entry of the serverMsg array registered under this class name.
		setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		setHeaderLeft(true);
	}

	@Override
	public void connect() {
		SaleListParam param = new SaleListParam();
		param.setCustomerID(customerId);
		// The base param is built from this class name and carries the customer filter as its
		// payload.
		BaseParam baseParam = NetworkUtil.getBaseParam(this, this.getClass().getName());
		baseParam.setParam(param);
		invokeInf(baseParam);
	}
}
