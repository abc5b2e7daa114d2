/*
 * Entry screen offering three routes: a display mode through a role dialog, server login and cloud
 * login. When launched with a "login_out_sign" extra, it clicks the display button itself and
 * reopens the role dialog with the last role. On resume, if display mode is not in use, the first
 * pass only sets TplusApplication.isGotoLoginActivity; a later pass with the flag still set opens
 * LoginActivity. Back closes the application outright.
 */
package com.norrovan.tplus.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.util.StringUtil;

public class LoginPortalActivity extends Activity {
	private Button display_btn;
	private Button login_btn;
	private Button cloud_login_btn;
	/**
	 * Role index passed to RoleDialog: 0 on a first visit, the saved role after a logout.
	 */
	private int choice = 0;
	// 首次(false)，T+注销(true)
	private boolean isLogout = false;
	protected ITracePageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_portal);
		display_btn = (Button) findViewById(R.id.display_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		cloud_login_btn = (Button) findViewById(R.id.cloud_login_btn);
		// 展示画面
		display_btn.setOnClickListener(btn_OnClickListener);
		// T+登录
		login_btn.setOnClickListener(btn_OnClickListener);
		// 云登入
		cloud_login_btn.setOnClickListener(btn_OnClickListener);
		Bundle bundle = getIntent().getExtras(); 
		// Any non-empty "login_out_sign" value counts as a logout.
		if (null != bundle) {
			String tplusOutFlag = bundle.getString("login_out_sign");
			if (!StringUtil.isEmpty(tplusOutFlag)) {
					isLogout = true;
					display_btn.performClick();
			}
		}
		// Created after the auto-click, and before onResume uses it.
		handler=new PageActivityBase(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	// use this method to detect key pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 关闭程序
			LoginService.closeActivity(LoginPortalActivity.this);
			// The process is ended right after closing activities, so nothing after this point
			// runs.
			System.exit(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		handler.onPageResume(null);
		Boolean isUsingDisplay = Preferences.getIsUsingDisplay();
		// When display mode is off, the flag works as a two-step latch: resume once to arm it, and
		// the next resume opens LoginActivity. LoginActivity clears the flag when the user leaves
		// it through back or the header.
		if (!isUsingDisplay) {
			if (!TplusApplication.isGotoLoginActivity) {
				TplusApplication.isGotoLoginActivity = true;
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.onPagePause(null);
	}
	

	View.OnClickListener btn_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			int view_id = v.getId();
			if (view_id == R.id.display_btn){
				if (isLogout){
					choice = TplusApplication.roleChoice;
				} else {
					choice = 0;
				}
				RoleDialog dialog = new RoleDialog(LoginPortalActivity.this, R.style.role_dialog);
				dialog.createDialog(LoginPortalActivity.this, choice);
				// Later display clicks start from role 0.
				isLogout = false;
				return;
			} else {
				intent = new Intent();
				// The "login_type" extra tells the target screen which route was taken.
				if (view_id == R.id.login_btn){
					intent.setClass(LoginPortalActivity.this, LoginActivity.class);
					intent.putExtra("login_type", "login_type_tplus");
				} else if (view_id == R.id.cloud_login_btn) {
					intent.setClass(LoginPortalActivity.this, LoginCloudActivity.class);
					intent.putExtra("login_type", "login_type_cloud");
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};
}
