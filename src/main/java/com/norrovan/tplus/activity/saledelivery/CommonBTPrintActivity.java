/*
 * Wraps the inherited Bluetooth printer screen in a header with a back button and a settings
 * button that opens the printer-settings screen. The wrapper layout, login URL and print settings
 * are set before the parent's onCreate. Each onStart re-reads the settings, passes the copy count
 * to setPagers and takes a "PrintEntity" extra before the parent's onStart, and onResume shows
 * whatever printEntity holds at that point.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import norrovan.tplus.view.ui.print.BTPrintEntity;
import norrovan.tplus.view.ui.print.BaseBTPrinterActivity;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.order.BTPrinterSetttingActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.print.PrintSetting;
import com.norrovan.tplus.service.LoginService;

/**
 * 蓝牙打印公共页面：带标题栏包装打印界面，打印内容来自printEntity。
 * 子类在onStart()中按printSetting组装printEntity；直接打开时取"PrintEntity"附加数据。
 * 每次回到本页面都重新读取打印设置，设置页的修改随即生效。
 */
public class CommonBTPrintActivity extends BaseBTPrinterActivity {

	/**
	 * 打印内容
	 */
	protected BTPrintEntity printEntity;
	/**
	 * 打印设置
	 */
	protected PrintSetting printSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 须在父类onCreate之前设置：包装布局内放入打印界面；登录地址用于选择打印模板
		setWrapperLayoutResourceId(R.layout.common_print_empty_main);
		setLoginUrl(LoginService.getBaseUrl());
		printSetting = Preferences.getPrintSetting();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void subInit() {
		ViewGroup body = (ViewGroup) findViewById(R.id.body);
		// The inner print layout is inflated into the body view of the wrapper layout set in
		// onCreate, before the header views are looked up.
		getLayoutInflater().inflate(getInnerLayoutResourceId(), body, true);

		TextView headerTitleView = (TextView) findViewById(R.id.headerBar_title);
		headerTitleView.setText("蓝牙打印");
		ImageView headerReturnButton = (ImageView) findViewById(R.id.headerBar_return);
		headerReturnButton.setVisibility(View.VISIBLE);
		headerReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right header button reuses the add_new_button view, given the settings icon.
		ImageView headerRightButton = (ImageView) findViewById(R.id.add_new_button);
		headerRightButton.setVisibility(View.VISIBLE);
		headerRightButton.setBackgroundResource(R.drawable.portal_setting_selector);
		headerRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonBTPrintActivity.this, BTPrinterSetttingActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStart() {
		printSetting = Preferences.getPrintSetting();
		setPagers(printSetting.getCopyNumber());
		Bundle bd = getIntent().getExtras();
		// An absent or null extra leaves printEntity as a subclass or an earlier start set it.
		if (bd != null && bd.get("PrintEntity") != null) {
			printEntity = (BTPrintEntity) bd.get("PrintEntity");
		}
		super.onStart();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// 子类在onStart()中组装完printEntity后才显示
		if (printEntity != null) {
			loadData(printEntity);
		}
	}
}
