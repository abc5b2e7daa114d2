/*
 * Shows business partners, each list item being a CustomerEntity, with name, a phone number and
 * balance lines in the partner's currency. Which balance lines appear depends on getPartnerAtt.
 * "供应商" hides the ar, advr and saleCredit pairs, and "客户" hides the ap and advp pairs. Any other
 * value, null included, shows all five. A fresh row is inflated on each call, so nothing carries
 * over between rows.
 */
package com.norrovan.tplus.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.CustomerEntity;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SynCustomerAdapter extends BaseAdapter {
	private Context mCtx;
	private LayoutInflater mInflater;
	private List<Object> mDataList = null;

	public SynCustomerAdapter(List<Object> dataList, Context ctx) {
		super();
		mCtx = ctx;
		mDataList = dataList;
		mInflater = LayoutInflater.from(mCtx);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row, so every view starts from the
		// layout's defaults.
		View view = mInflater.inflate(R.layout.synchronized_customer_item, null);

		// Items must be CustomerEntity, or the cast throws ClassCastException.
		CustomerEntity obj = (CustomerEntity) getItem(position);
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(obj.getName());

		TextView mobile_phone = (TextView) view.findViewById(R.id.photo_number);
		// The mobile number wins, and the telephone number is used only when the mobile is null or
		// empty. If both are empty, the text is left as inflated.
		if (!TextUtils.isEmpty(obj.getMobilePhone())) {
			mobile_phone.setText(obj.getMobilePhone());
		} else {
			if (!TextUtils.isEmpty(obj.getTelephoneNo())) {
				mobile_phone.setText(obj.getTelephoneNo());
			}
		}

		TextView arView = (TextView) view.findViewById(R.id.ar);
		TextView arValueView = (TextView) view.findViewById(R.id.arValue);
		// The value and the currency name are joined with no space, so a balance of 1200.5 and a
		// currency name X give "1200.5X".
		arValueView.setText(new StringBuilder(String.valueOf(obj
				.getARBanlance())).append(obj.getCurrenyName()).toString());
		// Shown first and hidden only when the attribute matches, so each of the five pairs is
		// decided on its own.
		arView.setVisibility(View.VISIBLE);
		arValueView.setVisibility(View.VISIBLE);
		// Calling equals on the literal means a null attribute just fails the test instead of
		// throwing.
		if ("供应商".equals(obj.getPartnerAtt())) {
			arView.setVisibility(View.GONE);
			arValueView.setVisibility(View.GONE);
		}

		TextView apView = (TextView) view.findViewById(R.id.ap);
		TextView apValueView = (TextView) view.findViewById(R.id.apValue);
		apValueView.setText(new StringBuilder(String.valueOf(obj
				.getAPBanlance())).append(obj.getCurrenyName()).toString());
		apView.setVisibility(View.VISIBLE);
		apValueView.setVisibility(View.VISIBLE);
		// Customers hide the ap pair, the reverse of the supplier checks.
		if ("客户".equals(obj.getPartnerAtt())) {
			apView.setVisibility(View.GONE);
			apValueView.setVisibility(View.GONE);
		}

		TextView advrView = (TextView) view.findViewById(R.id.advr);
		TextView advrValueView = (TextView) view.findViewById(R.id.advrValue);
		advrValueView.setText(new StringBuilder(String.valueOf(obj
				.getAdvRBanlance())).append(obj.getCurrenyName()).toString());
		advrView.setVisibility(View.VISIBLE);
		advrValueView.setVisibility(View.VISIBLE);
		if ("供应商".equals(obj.getPartnerAtt())) {
			advrView.setVisibility(View.GONE);
			advrValueView.setVisibility(View.GONE);
		}

		TextView advpView = (TextView) view.findViewById(R.id.advp);
		TextView advpValueView = (TextView) view.findViewById(R.id.advpValue);
		advpValueView.setText(new StringBuilder(String.valueOf(obj
				.getAdvPBanlance())).append(obj.getCurrenyName()).toString());
		advpView.setVisibility(View.VISIBLE);
		advpValueView.setVisibility(View.VISIBLE);
		if ("客户".equals(obj.getPartnerAtt())) {
			advpView.setVisibility(View.GONE);
			advpValueView.setVisibility(View.GONE);
		}

		TextView saleCreditView = (TextView) view.findViewById(R.id.saleCredit);
		TextView saleCreditValueView = (TextView) view
				.findViewById(R.id.saleCreditValue);
		saleCreditValueView.setText(new StringBuilder(String.valueOf(obj
				.getSaleCreditLine())).append(obj.getCurrenyName()).toString());
		saleCreditView.setVisibility(View.VISIBLE);
		saleCreditValueView.setVisibility(View.VISIBLE);
		if ("供应商".equals(obj.getPartnerAtt())) {
			saleCreditView.setVisibility(View.GONE);
			saleCreditValueView.setVisibility(View.GONE);

		}

		return view;
	}

}
