/*
 * Form for adding a contact to one customer: the caller passes customerId and an optional phone
 * number, which prefills the phone field. The header confirm button checks the name, then the
 * phone, and only when both are non-empty sends a Contact to the server; the reply goes back to
 * the caller with RESULT_OK. Back and the header return button both end with RESULT_CANCELED, so
 * the caller reloads nothing.
 */
package com.norrovan.tplus.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.T3.Contact;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

public class ContactAddAtivity extends BaseActivity {
	private EditText etName, etPhone, etAddress;
	private String contactName, contactTel, contactAddress;
	private String customerId;

	private String incomingPhoneNum = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		setContentView(R.layout.add_contact);
		etPhone = (EditText) findViewById(R.id.contact_tel);
		etName = (EditText) findViewById(R.id.contact_name);
		etAddress = (EditText) findViewById(R.id.contact_address);
		incomingPhoneNum = getIntent().getStringExtra("incomingPhoneNum");
		customerId = getIntent().getStringExtra("customerId");
		if(!StringUtil.isEmpty(incomingPhoneNum)) {
			etPhone.setText(incomingPhoneNum);
		}
	}
	
	@Override
	public void setHeaderBar() {
		// 标题
		setHeaderTitle("新建联系人");
		
		setHeaderLeft(true);//左上角返回
		
		//右侧保存
		// 右侧按钮
		View.OnClickListener rightBtnListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is checked before the phone, so with both empty only the name field is
				// flagged; the address may stay empty.
				contactName = etName.getText().toString();
				contactTel = etPhone.getText().toString();
				contactAddress = etAddress.getText().toString();
				if (TextUtils.isEmpty(contactName)) {
					Utils.animTip(etName, null,
							0);
					Utils.alert(ContactAddAtivity.this,"联系人不能为空");
				} 
				else if (TextUtils.isEmpty(contactTel)) {
					Utils.animTip(etPhone, null,
							0);
					Utils.alert(ContactAddAtivity.this,"电话不能为空");
				}
				else {
					Contact ct = new Contact();
					ct.setCustomerID(customerId);
					ct.setName(contactName);
					ct.setMobilePhone(contactTel);
					ct.setShipmentAddress(contactAddress);
					// The request is named after AccountViewActivity's getContact method.
					BaseParam baseParam = NetworkUtil.getBaseParam(ContactAddAtivity.this,
							AccountViewActivity.class.getName() + ".getContact");
					baseParam.setParam(ct);
					setMessage("正在保存数据,请稍等...");
					invokeInf(baseParam);
				}
			}
		};
		setHeaderRight("", R.drawable.header_sure_selector, rightBtnListener);
		
	}

	@Override
	public void parseData(String ret) {
		JSONUtil.toObj(ret);
		// Any reply is handed back whole under ret with RESULT_OK, and the form closes.
		Intent intent = new Intent();
		intent.putExtra("ret", ret);
		setResult(RESULT_OK, intent);
		ContactAddAtivity.this.finish();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		ContactAddAtivity.this.finish();
	}
	
	/**
	 * 设置头部返回键.
	 * 
	 * @param isVisible
	 *            是否显示.
	 */
	@Override
	public void setHeaderLeft(boolean isVisible) {
		// Overridden so leaving by the header button also reports RESULT_CANCELED, the same as
		// back.
		if (isVisible) {
			headerReturnButton.setVisibility(View.VISIBLE);
			headerReturnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					ContactAddAtivity.this.finish();
				}
			});
		} else {
			headerReturnButton.setVisibility(View.GONE);
		}
	}
}
