/*
 * Hosts the customer list: a LeftFlipperLayout with a class filter fragment on the left and
 * MiddleAccountFragment in the middle. The "call_back" entry of the intent's "ParamsMap" selects
 * the mode; an empty value means customer management, with its title and, if permitted, an add
 * button, while the expense or achievement screen's class name switches to a selection title. Back
 * returns to the portal in management mode and otherwise just finishes, setting result 1 for the
 * achievement caller. Page resume and pause are forwarded to a tracing handler.
 */
package com.norrovan.tplus.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveViewActivity;
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.activity.expense.ExpenseManageEditActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.component.runshop.LeftFlipperLayout;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.util.StringUtil;

import java.util.HashMap;

/**
 * @Description: 客户主界面
 */
public class AccountFragementActivity extends FragmentActivity {
	
	private BaseClassFragment leftFragment;
	private MiddleAccountFragment middleFragment;
    private LeftFlipperLayout flipperLayout;
    /**
     * Filled by ViewUtils.inject in onCreate, so they are null before that call.
     */
    @ViewInject(R.id.fragement_layout)  LinearLayout fragement_layout;
    @ViewInject(R.id.headerBar_title)  TextView headerBar_title;
    @ViewInject(R.id.headerBar_return)  ImageView returnButton;
    @ViewInject(R.id.add_new_button)     ImageView rightButton;
    private  HashMap<String, Object> paramsMap;
    private String flag;
    protected ITracePageHandler handler;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.stock_fragement);
		// Injection follows setContentView so the views exist, and precedes initComponent, which
		// uses them.
		ViewUtils.inject(this);
		initComponent();
		// 埋点代码
		handler = new PageActivityBase(this);
	}

	@OnClick(R.id.headerBar_return)
	public void back(View view){
		backHandle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled, so a held key acts once, and it is consumed
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backHandle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backHandle(){
		// An empty flag means this is the management screen, so the portal is opened; with a
		// caller flag, only the achievement screen gets result code 1, and the activity finishes
		// in every case.
		if (TextUtils.isEmpty(flag)) {
			Intent intent = new Intent();
			intent.setClass(this, PortalActivity.class);
			this.startActivity(intent);
		} else {
			if (flag.equals(AchieveViewActivity.class.getName())) {
				setResult(1, new Intent());
			}
		}
		finish();
	}

	private void initComponent() {
		leftFragment = new BaseClassFragment();
		// The left fragment lists partner classes with the type tag "account_1", the tag
		// AccountEditFragment.onRefreshFragment matches for a class choice.
		leftFragment.setClassParams(true,"分类","PartnerClass","account_1");
		middleFragment = new MiddleAccountFragment();
		flipperLayout = new LeftFlipperLayout(this,leftFragment,middleFragment);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		flipperLayout.setLayoutParams(lparams);
		FrameLayout leftView = new FrameLayout(this);
		// The ids are set before the transaction so its replace calls can find the containers.
		leftView.setId(R.id.flipper_left);
		FrameLayout masterView = new FrameLayout(this);
		masterView.setId(R.id.flipper_master);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		flipperLayout.setLeftView(leftView, params);
		flipperLayout.setMasterView(masterView, params);
	    FragmentManager fragmentManager = getSupportFragmentManager();  
	    FragmentTransaction ft = fragmentManager.beginTransaction();  
	    ft.replace(R.id.flipper_left, leftFragment);  
	    ft.replace(R.id.flipper_master, middleFragment);  
	    ft.commit();
	    fragement_layout.addView(flipperLayout);
	    // initParam runs after middleFragment exists because it passes the parameters to it; with
	    // no extras paramsMap stays null.
	    initParam();
	    flag = StringUtil.getMapValue2String(paramsMap, "call_back");
	    if(flag.equals(ExpenseManageEditActivity.class.getName())){
	    	headerBar_title.setText("往来单位查询");
	    }else if(flag.equals(AchieveViewActivity.class.getName())){
	    	headerBar_title.setText("选择客户");
	    }else{
	    	//旨在区分客户管理与客户选择
	    	headerBar_title.setText("客户管理");
	    }
		// The add button appears only in management mode and with add permission; the edit screen
		// is opened with request code 1.
		if(LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsAdd()&& TextUtils.isEmpty(flag)){
			OnClickListener rightBtnListener = new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
		            i.setClass(getApplicationContext(), AccountEditActivity.class);
		            startActivityForResult(i, 1);
				}
			};
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.add_selector);
			rightButton.setOnClickListener(rightBtnListener);
		}
	}
	
	private void initParam(){
		Bundle b = getIntent().getExtras();
		if(b != null){
			// The map is read from the "ParamsMap" extra and handed unchanged to the middle
			// fragment.
			paramsMap = (HashMap<String, Object>) b.getSerializable("ParamsMap");
			middleFragment.setParams(paramsMap);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tracing handler is told of each resume and pause with no extra data.
		handler.onPageResume(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.onPagePause(null);
	}
}
