/*
 * Hosts the screen for adding or editing a customer. It places a category list, the
 * AccountEditFragment form and a district list into the left, master and right panes of a
 * FlipperLayout. init() picks edit mode from whether the launching intent carries extras, and that
 * choice sets the header title and the flag passed to the form. The header's save button hands
 * saving to the form, and onActivityResult feeds district, salesperson and sales-department picks
 * back into it. Page resume and pause events go to a tracer handler.
 */
package com.norrovan.tplus.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragmentActivity;
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.component.stock.FlipperLayout;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;

import java.util.HashMap;

/**
 * 功能描述:客户增加与编辑的 主框架类
 *
 */
public class AccountEditActivity extends BaseFragmentActivity{
	
	/**
	 * requestFlag 标识 页面消息作用 
	 */
	protected String requestFlag;
	
	@ViewInject(R.id.fragement_layout)
	LinearLayout fragement_layout;
	private AccountEditFragment accountEditFragment;
	/**
	 * False until init() finds intent extras; read by initComponent and setHeaderBar.
	 */
	private Boolean isEdit=false; 
	protected ITracePageHandler handler;
	
	private FlipperLayout flipperLayout;
	private BaseClassFragment leftFragment, rightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.stock_fragement);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initComponent();
		handler = new PageActivityBase(this);
	}
	private void initComponent(){
		leftFragment = new BaseClassFragment();
		leftFragment.setClassParams(true, "分类", "PartnerClass", "account_1");
		rightFragment = new BaseClassFragment();
		rightFragment.setClassParams(true, "         客户地区", "Districts", "district_1");
		rightFragment.setFlipperState(4);
		accountEditFragment = new AccountEditFragment();
		// The form receives isEdit when it is built, so init() must have run before initComponent
		// for edit mode to reach it.
		accountEditFragment.setIsEdit(isEdit);
		flipperLayout = new FlipperLayout(this,
				leftFragment, 
				accountEditFragment,
				rightFragment);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		flipperLayout.setLayoutParams(lparams);

		// Each pane is an empty FrameLayout whose id is set before the transaction below, because
		// replace() finds its container by these ids.
		FrameLayout leftView = new FrameLayout(this);
		leftView.setId(R.id.flipper_left);
		FrameLayout masterView = new FrameLayout(this);
		masterView.setId(R.id.flipper_master);
		FrameLayout rightView = new FrameLayout(this);
		rightView.setId(R.id.flipper_right);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		flipperLayout.setLeftView(leftView, params);
		flipperLayout.setRightView(rightView, params);
		flipperLayout.setMasterView(masterView, params);

		// 将布局添加到fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		// All three fragments go in through one transaction; since commit() runs later, adding
		// flipperLayout to the activity layout after it still puts the containers in place in
		// time.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.flipper_left, leftFragment);
		ft.replace(R.id.flipper_master, accountEditFragment);
		ft.replace(R.id.flipper_right, rightFragment);
		ft.commit();
		fragement_layout.addView(flipperLayout);
	}
	@Override
	public void setHeaderBar() {
		if (isEdit) {
			setHeaderTitle("编辑客户");	
		} else {
			// The title for a new customer is the second entry of the server message array keyed
			// by this class's full name.
			setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		}
		this.setHeaderLeft(true);
		View.OnClickListener rightBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestFlag="1";
				accountEditFragment.preSaveConnect();
				
			}
		};
		this.setHeaderRight("",R.drawable.save_selector,rightBtnListener);
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Tracer page events are sent with no extra data on both resume and pause.
        handler.onPageResume(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.onPagePause(null);
    }

	@Override
	public void parseData(String ret) {
	}
	@Override
	public void init() {
		// Any extras bundle, whatever its contents, switches the screen to edit mode.
		Bundle bd = this.getIntent().getExtras();
		if(bd != null){
			isEdit = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Results other than RESULT_OK are ignored, so a cancelled picker leaves the form
	    // unchanged.
	    if(resultCode == RESULT_OK){
	        if(requestCode == AccountEditFragment.REQUEST_ACCOUNT_DISTRICT){
	            if(null!=data&&null!=data.getExtras()){
	                // The district picker returns a BaseLeftClassEntity under "AccountClass"; only
	                // its ID and name go to the form.
	                BaseLeftClassEntity classEntity=(BaseLeftClassEntity) data.getExtras().get("AccountClass");
	                if (null != classEntity) {
	                    accountEditFragment.setAccountDistrictInfo(classEntity.getID(), classEntity.getName());
	                }
	            }
	        }
	        if(requestCode == AccountEditFragment.REQUEST_ACCOUNT_SALEMAN){
                // The salesperson picker returns a map under "ValuesMap". With no "ID" entry, both
                // values stay empty and the form gets ("", ""). Otherwise, for example, ID 12 and
                // Name "East" arrive as "12" and "East".
                HashMap<String,Object> valuesMap =(HashMap<String, Object>) data.getExtras().get("ValuesMap");    
                String id="",name="";
                if (valuesMap.get("ID") != null) {
                    id = valuesMap.get("ID").toString();
                    name = valuesMap.get("Name").toString();
                }
                accountEditFragment.setSaleManInfo(id,name);
	        }
            // The department result is read the same way as the salesperson result and passed to
            // setSaleDeptInfo.
            if(requestCode == AccountEditFragment.REQUEST_ACCOUNT_SALEDEPT){
                HashMap<String,Object> valuesMap =(HashMap<String, Object>) data.getExtras().get("ValuesMap");    
                String id="",name="";
                if (valuesMap.get("ID") != null) {
                    id = valuesMap.get("ID").toString();
                    name = valuesMap.get("Name").toString();
                }
                accountEditFragment.setSaleDeptInfo(id,name);
            }
	    }
	}
}
