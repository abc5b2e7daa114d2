/*
 * Shows one shop visit's details and asks the server for its description. onCreateView runs
 * initComponent, then connect. initComponent reads shopInfo from the host GoodsDemandShowActivity
 * and fills the name, address, tasks, plan time and real-time lines. connect sends the shop id
 * through invokeInf from BaseFragment, and parseData shows the reply's "Description" field.
 * connect needs shopInfo, so initComponent must run first.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.RunShopGetTascDescParam;
import com.norrovan.tplus.entity.outparam.PersonRunShopInfoOutParam;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import org.json.JSONObject;

public class RunShopTaskDescShowFragment extends BaseFragment {	
	
	private TextView name;
	private TextView address;
	private TextView tasks;
	private TextView interval;
	private TextView sign_in_status_text;
	/**
	 * Set in initComponent from the host activity; when null, no fields are filled and no request
	 * is sent.
	 */
	private PersonRunShopInfoOutParam shopInfo;
	private TextView desc_textview;
	private View desc_layout;
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.runshop_manager_task_desc_fragment, null);
		initComponent(root);
		connect();
		return root;		
	}
	
	private void connect(){
		if(shopInfo!= null){
			// The base request carries this fragment's class name along with the shop-id
			// parameter.
			BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(), getClass().getName());
			RunShopGetTascDescParam param = new RunShopGetTascDescParam();
			param.setShopID(shopInfo.getShopID());
			baseParam.setParam(param);
			invokeInf(baseParam);
		}
	}
	
	@Override
	public void parseData(String ret) {
		try {
			JSONObject ret1 = new JSONObject(ret);
			// A missing "Description" key or a reply that is not JSON throws. The exception is
			// caught below, and the description layout keeps its previous visibility.
			String descStr = ret1.getString("Description");
			// An empty description hides the whole description block instead of showing an empty
			// box.
			if(!TextUtils.isEmpty(descStr)){
				desc_layout.setVisibility(View.VISIBLE);
				desc_textview.setText(descStr);
			}else{
				desc_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initComponent(ViewGroup root){
		// Casts the host, so this fragment only works inside GoodsDemandShowActivity.
		shopInfo = ((GoodsDemandShowActivity)getActivity()).getPersonRunShopInfoOutParam();
		name = (TextView)root.findViewById(R.id.name);
		address = (TextView)root.findViewById(R.id.address);
		tasks = (TextView)root.findViewById(R.id.tasks);
		interval = (TextView)root.findViewById(R.id.interval);
		sign_in_status_text = (TextView)root.findViewById(R.id.sign_in_status_text);
		desc_layout = root.findViewById(R.id.desc_layout);
		desc_textview = (TextView)root.findViewById(R.id.desc_textview);
		if(shopInfo!=null){
			name.setText(shopInfo.getName());
			address.setText(getString(R.string.address, shopInfo.getAddress()));
			tasks.setText(getString(R.string.tasks,shopInfo.getTask()));
			interval.setText(getString(R.string.plan_time, shopInfo.getPlanTime()));
			// Red marks a late sign-in and gray marks one on time. The color is read as a string
			// resource and passed to StringUtil.toHtmlWithColor for the real-time text.
			String timeColor = shopInfo.getIsLate()?getResources().getString(R.color.red):getResources().getString(R.color.gray);
			Spanned real_time_spanned = StringUtil.toHtmlWithColor("", getString(R.string.real_time)+shopInfo.getRealTime(), "", timeColor);
			sign_in_status_text.setText(real_time_spanned);
		}
	}
}
