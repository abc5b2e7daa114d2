/*
 * Lets a store-visit clerk view and edit the work description for one shop. The Shop comes in the
 * launching intent under the "Shop" key and is kept in mShop by init. onCreate then fetches the
 * stored description from the server and fills the edit box through a UI callback. The header's
 * save button checks the trimmed text and uploads it with the shop and shop-line IDs. parseData
 * shows a success alert and finishes the activity.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.runshopmanager.RunShopTaskDescShowFragment;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.RunShopGetTascDescParam;
import com.norrovan.tplus.entity.inparam.RunShopTaskDescUploadParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;

import org.json.JSONObject;

/**
 * 工作描述
 */
public class RunShopTaskDescActivity extends BaseActivity{
	@ViewInject(R.id.desc_editext)
	EditText desc_editext;
	private Shop mShop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getTascDesc needs mShop to be set already from the intent extras in init.
		getTascDesc();
	}
	
	@Override
	public void init() {
		setContentView(R.layout.run_shop_task_desc);
		ViewUtils.inject(this);
		if(getIntent().getExtras()!=null){
			// The key must match the one the caller uses; the task list passes the shop under
			// "Shop".
			mShop = (Shop)getIntent().getExtras().get("Shop");
		}
	}
	
	private void getTascDesc() {
		BaseParam bp = NetworkUtil.getBaseParam(this,RunShopTaskDescShowFragment.class.getName());
		RunShopGetTascDescParam param = new RunShopGetTascDescParam();
		param.setShopID(mShop.getShopID());
		bp.setParam(param);
		bp.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				try {
					JSONObject json = new JSONObject(ret);
					// Expects a JSON object with a string Description. A parse error or a missing
					// field is only printed, and the box keeps its current text.
					String descStr = json.getString("Description");
					desc_editext.setText(descStr);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		invokeInf(bp);
	}
	@Override
	public void setHeaderBar() {
		// The title is element 1 of the server message array keyed by this class's full name.
		setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		setHeaderLeft(true);
		setHeaderRight("", R.drawable.save_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String descStr = desc_editext.getText().toString().trim();
				// Checks the trimmed text. Blank or whitespace-only input is refused, and so is
				// anything over 500 characters: 500 characters pass and 501 do not.
				if(TextUtils.isEmpty(descStr)){
					Utils.alert(RunShopTaskDescActivity.this, "任务工作描述不能为空");
					return;
				}else if(descStr.length() > 500){
					Utils.alert(RunShopTaskDescActivity.this, "抱歉,最多只能输入500个字符");
					return;
				}
				RunShopTaskDescUploadParam param = new RunShopTaskDescUploadParam();
				param.setShopID(mShop.getShopID());
				param.setShopLineID(mShop.getShopLineID());
				param.setDescription(descStr);
				// No response callback is attached here, unlike the fetch in getTascDesc.
				BaseParam bp = NetworkUtil.getBaseParam(RunShopTaskDescActivity.this);
				bp.setParam(param);
				invokeInf(bp);
			}
		});
	}

	@Override
	public void parseData(String ret) {
		Utils.alert(this, "工作描述上报成功");
		finish();
	}
}
