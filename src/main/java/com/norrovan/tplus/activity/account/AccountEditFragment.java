/*
 * Shows a form for creating or editing a customer record, with fields shown, hidden or disabled
 * according to the logged-in user's customer field permissions. onCreateView reads those
 * permissions, and initComponent binds the views and wires the spinners so each selection copies
 * its id into a hidden id TextView. initPutValue then fills the form from a Customer passed as the
 * host intent's "DetailItem" extra, or sets defaults for a new one. Class and district choices are
 * reported to the listener as state codes 5 and 6 and come back through onRefreshFragment;
 * salesman and department pickers are started for result on the host activity. preSaveConnect
 * validates, builds a Customer and sends it; handleRestError can resubmit after a name clash, and
 * parseData returns to the customer list on a successful save.
 */
package com.norrovan.tplus.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.activity.saledelivery.PersonInfoActivity;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.T3.Contact;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.commonfunctions.PersonInfo;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

/**
 * @Description: 客户编辑
 */
public class AccountEditFragment extends BaseFragment {
	/**
	 * Request codes for the picker screens; the salesman and department codes are passed to the
	 * host activity's startActivityForResult, so they tell its onActivityResult which picker
	 * answered.
	 */
	private static int REQUEST_ACCOUNT_CLASS = 1;
	public static int REQUEST_ACCOUNT_DISTRICT = 2;
	public static int REQUEST_ACCOUNT_SALEMAN = 3;
	public static int REQUEST_ACCOUNT_SALEDEPT = 4;
	/**
	 * Each *Id TextView holds the id behind the name shown next to it; preSaveConnect reads ids
	 * only from these views, so every picker must write both the name and the id.
	 */
	private TextView customerId;
	private TextView customerName;
	private TextView customerCode;
	private TextView customerTypeId;
	private TextView customerNatureId;
	private Spinner customerNatureSpinner; // 客户性质
	private TextView customerTypeName;
	private TextView customerDistrictId;
	private TextView customerDistrictName;
	private TextView customerSaleManId;
	private TextView customerSaleManName;
	private TextView customerSaleDepartmentId;
	private TextView customerSaleDepartmentName;
	private TextView priceGradeId;
	private View priceGradeRow;                 // 价格等级所有行
	private CheckBox runshop;
	private Spinner priceGradeSpinner; //价格等级
	private TextView contactName;
	private TextView contactTel;
	private TextView contactShipmentAddress;
	private View customeSalutationRow;
	private View customeDistrictRow;
	/**
	 * Parallel to customerNatureSpinners: spinner position i shows label i and stores id i, and
	 * position 1 (supplier) hides the price grade row.
	 */
	private String[] customerNatureIds = new String[] { Constants.BUSINESS_UNIT_CUSTOMER_ID,
			Constants.BUSINESS_UNIT_SUPPLIER_ID, Constants.BUSINESS_UNIT_SUPPLIER_CUSTOMER_ID };
	private String[] customerNatureSpinners = new String[] { "客户", "供应商", "客户/供应商" };
	//是否自动生成编码
	private boolean isAutoEncoding = false;
	
	/**
	 * 是否显示联系人标识*
	 */
	private boolean isContactSymbol = false;
	/**
	 * Loaded from the field permissions; when false the code field is disabled.
	 */
	private boolean isEditable = true;
	/**
	 * Read only inside initComponent, so it takes effect only if setIsEdit is called before the
	 * view is created.
	 */
	private boolean isEdit = false;
	/**
	 * Sent with every save; set to true once the user confirms a save despite a name clash, and
	 * nothing shown resets it.
	 */
	private boolean isAddCustomSubmit = false;
	private ScrollView sView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Permissions are read before inflating because initComponent depends on isAutoEncoding
		// and isEditable; isContactSymbol is the negation of the account's contact flag, and when
		// true the save requires contact name, phone and address.
		isAutoEncoding = LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsAutoEncoding();
		isContactSymbol = !LoginService.getBusinessPrivObj().getAccountInfo().getContactSymbol();
		isEditable = LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsEditable();
		ViewGroup root= (ViewGroup) inflater.inflate(R.layout.account_edit,null);
		// initComponent also fills the values, so the form is populated before the view is
		// returned.
		initComponent(root);
		return root;
	}

	public void initComponent(ViewGroup root) {
		sView = (ScrollView)root.findViewById(R.id.scrollView);
		customerId = (TextView) root.findViewById(R.id.customer_id);
		customerName = (TextView) root.findViewById(R.id.customer_name);
		customerCode = (TextView) root.findViewById(R.id.customer_code);
		customerTypeId = (TextView) root.findViewById(R.id.customer_salutation_id);
		customerNatureId = (TextView) root.findViewById(R.id.customer_nature_id);
		customerNatureSpinner = (Spinner) root.findViewById(R.id.customer_nature);
		customerTypeName = (TextView) root.findViewById(R.id.customer_salutation_name);
		customerDistrictId = (TextView) root.findViewById(R.id.customer_district_id);
		customerDistrictName = (TextView) root.findViewById(R.id.customer_district_name);
		customerSaleManId = (TextView) root.findViewById(R.id.customer_SaleMan_id);
		customerSaleManName = (TextView) root.findViewById(R.id.customer_SaleMan_name);
		customerSaleDepartmentId = (TextView) root.findViewById(R.id.customer_SaleDepartment_id);
		customerSaleDepartmentName = (TextView) root.findViewById(R.id.customer_SaleDepartment_name);
		contactName = (TextView) root.findViewById(R.id.contact_name);
		priceGradeRow = root.findViewById(R.id.price_grade_row); // 所有的价格等级行
		priceGradeId = (TextView) root.findViewById(R.id.price_grade_id);
		priceGradeSpinner = (Spinner) root.findViewById(R.id.customer_price_grade);
		runshop = (CheckBox) root.findViewById(R.id.customer_runshop);
		// When partner classes are off, the class id and the row holding the class name are
		// hidden; preSaveConnect tests the same permission, so the class is then not required.
		if (!LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsPartnerClass()) {
			customerTypeId.setVisibility(View.GONE);
			//所属分类的title也不显示
			((View)customerTypeName.getParent()).setVisibility(View.GONE);
		}
		// Without contact permission the LinearLayout two levels above the contact name field is
		// hidden.
		if (!LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsContactAuth()) {

			((LinearLayout) (contactName.getParent().getParent())).setVisibility(View.GONE);
		}
		contactTel = (TextView) root.findViewById(R.id.contact_tel);
		contactShipmentAddress = (TextView)root.findViewById(R.id.contact_shipmentAddress);
		// Viewing and editing contacts are separate permissions, so contacts can be visible but
		// read-only.
		if (!LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsContactAuthEdit()) {
			contactName.setEnabled(false);
			contactTel.setEnabled(false);
			contactShipmentAddress.setEnabled(false);
		}
		customeSalutationRow = (LinearLayout) root.findViewById(R.id.customer_salutation_row);
		customeDistrictRow = (LinearLayout) root.findViewById(R.id.customer_district_row);
		//为spinner的适配器添加适配的数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,customerNatureSpinners);	
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // 将adapter与spinner关联
		customerNatureSpinner.setAdapter(adapter);	
		// Example: picking "供应商" (position 1) sets customerNatureId to
		// Constants.BUSINESS_UNIT_SUPPLIER_ID and hides the price grade row; positions 0 and 2
		// show it again.
		customerNatureSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				customerNatureId.setText(customerNatureIds[arg2]);
				// 如果是供应商，价格等级隐藏
				if (arg2 == 1) {
					priceGradeRow.setVisibility(View.GONE);
				} else {
					priceGradeRow.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		  });

		// These rows don't open a picker themselves; the listener receives code 5 (class) or 6
		// (district), and the choice comes back through onRefreshFragment.
		customeSalutationRow.setOnClickListener(new OnClickListener() {          //客户跳转方法
			@Override
			public void onClick(View v) {
				getOnStateListener().onStateChange(5,null);
			}
		});
		customeDistrictRow.setOnClickListener(new OnClickListener() {			//往来跳转方法
			@Override
			public void onClick(View v) {
				getOnStateListener().onStateChange(6,
						null);
			}
		});
		
		//为spinner的适配器添加适配的数据
		ArrayAdapter<String> priceGrageAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,Constants.CUSTOMER_PRICE_GRADE_NAMES);	
		priceGrageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // 将adapter与spinner关联
		priceGradeSpinner.setAdapter(priceGrageAdapter);	
		// The selected position indexes CUSTOMER_PRICE_GRADE_IDS, so that array must stay aligned
		// with CUSTOMER_PRICE_GRADE_NAMES.
		priceGradeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				priceGradeId.setText(Constants.CUSTOMER_PRICE_GRADE_IDS[arg2]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		  });

		// Auto-encoding only changes the hint; preSaveConnect skips the empty-code check in that
		// case. The non-editable branch runs second, so its hint wins when both apply.
		if (isAutoEncoding) {    
			customerCode.setHint("编码可不输入，后台自动生成");  //客户自动编码提示语
		}
		if (!isEditable) {  
			customerCode.setEnabled(false);
			customerCode.setHint("编码自动生成");  //客户自动编码提示语
		}
		if(isEdit){
			customeDistrictRow.setEnabled(false);
		}
		customerSaleManName.setOnClickListener(new OnClickListener() { //点击销售人员
			@Override
			public void onClick(View v) {	
				// Started on the activity, so the result reaches the activity rather than this
				// fragment, which expects the picked values back through setSaleManInfo.
				Intent intent = new Intent(getActivity(),PersonInfoActivity.class);
				getActivity().startActivityForResult(intent, REQUEST_ACCOUNT_SALEMAN);
			}
		});
		customerSaleDepartmentName.setOnClickListener(new OnClickListener() {  //点击销售部门
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),DeptInfoActivity.class);
				getActivity().startActivityForResult(intent, REQUEST_ACCOUNT_SALEDEPT);
			}
		});
		// Runs after both adapters are attached so the setSelection calls have items to select.
		initPutValue();
	} 

	/**
	 * Must be called before onCreateView to lock the district row.
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	/**
	 * Each setter writes the name and the id; an empty id also clears the name, so a name never
	 * stays without an id. Example: setSaleManInfo("", "X") leaves both fields empty.
	 */
	public void setAccountDistrictInfo(String id, String name) {
		customerDistrictName.setText(name);
		customerDistrictId.setText(id);
		if(StringUtil.isEmpty(id)){
			customerDistrictName.setText("");
		}
	}
	public void setSaleManInfo(String id, String name) {
		customerSaleManName.setText(name);
		customerSaleManId.setText(id);
		if(StringUtil.isEmpty(id)){
			customerSaleManName.setText("");
		}
	}
	public void setSaleDeptInfo(String id, String name) {
		customerSaleDepartmentName.setText(name);
		customerSaleDepartmentId.setText(id);
		if(StringUtil.isEmpty(id)){
			customerSaleDepartmentName.setText("");
		}
	}		
	/**
	 *  初始化数据
	 */
	private void initPutValue(){
		// A salesman user becomes the default salesman; the edit branch below then replaces it
		// with the customer's stored salesman.
		PersonInfo personInfo = LoginService.getBusinessPrivObj().getPersonInfo();
		if(personInfo != null && personInfo.getIsSalesman()){
			customerSaleManId.setText(personInfo.getID());
			customerSaleManName.setText(personInfo.getName());
		}
		// Reads the host activity's intent extras, not fragment arguments; a "DetailItem" entry
		// means an existing customer is being edited.
		Bundle bd = getActivity().getIntent().getExtras();
		if(bd != null && bd.containsKey("DetailItem")){
			
    		Customer customer = (Customer) bd.get("DetailItem");
    		Contact contact = customer.getContact();
    		customerId.setText(customer.getID());
    		customerName.setText(customer.getName());
    		customerCode.setText(customer.getCode());
    		customerTypeId.setText(customer.getPartnerClassId());
    		customerNatureId.setText(customer.getPartnerTypeId());
    		contactName.setText(contact.getName());
    		contactTel.setText(contact.getMobilePhone());
    		contactShipmentAddress.setText(contact.getShipmentAddress());
    		//传过来的customertype转化成spinner 中对应的索引
    		customerNatureSpinner.setSelection(StringUtil.findPos(customerNatureIds, customer.getPartnerTypeId()));
    		customerTypeName.setText(customer.getPartnerClassName());
    		customerDistrictId.setText(customer.getIddistrict());
    		customerDistrictName.setText(customer.getDistrictName());
    		customerSaleManId.setText(customer.getSaleManId());
    		customerSaleManName.setText(customer.getSaleManName());
    		customerSaleDepartmentId.setText(customer.getSaleDepartmentID());
    		customerSaleDepartmentName.setText(customer.getSaleDepartmentName());
    		runshop.setChecked(customer.getRunShop());
    		// 如果是供应商，价格等级隐藏
    		if(customerNatureSpinner.getSelectedItemPosition() == 1){
    			priceGradeRow.setVisibility(View.GONE);
    		}else{
    			priceGradeRow.setVisibility(View.VISIBLE);
    			if(TextUtils.isEmpty(customer.getPriceGrade())){
    				priceGradeSpinner.setSelection(0);
    			}else{
    				priceGradeSpinner.setSelection(StringUtil.findPos(Constants.CUSTOMER_PRICE_GRADE_IDS, customer.getPriceGrade()));
    			}
    		}
    	}else{
    		//新增时，默认客户性质
    		customerNatureSpinner.setSelection(0);
    		// New-customer defaults: the first nature ("客户") and the price grade at index 11 of
    		// the grade list.
    		priceGradeSpinner.setSelection(11);
    	}
	}

	/**
	 * Checks run in a fixed order: name, code (unless auto-encoded), class (if permitted), nature,
	 * then the three contact fields when isContactSymbol is set; the first failure scrolls to the
	 * field, alerts and stops without sending.
	 */
	protected void preSaveConnect() {
		String customerIdText = customerId.getText().toString();
    	String customerNameText = customerName.getText().toString();
    	String customerCodeText = customerCode.getText().toString();
    	String customerTypeIdText = customerTypeId.getText().toString();
    	String customerDistrictIdText = customerDistrictId.getText().toString();
    	String customerNatureIdText = customerNatureId.getText().toString();
		String priceGradeIdText = priceGradeId.getText().toString();
    	String contactNameText = contactName.getText().toString();
    	String contactTelText = contactTel.getText().toString();
    	String contactShipmentAddressText = contactShipmentAddress.getText().toString();
    	if (StringUtil.isEmpty(customerNameText)) {
    		// The top of the field's grandparent layout is the scroll position handed to animTip.
    		LinearLayout ll = (LinearLayout)customerName.getParent().getParent();
    		Utils.animTip(customerName, sView, ll.getTop());
			Utils.alert(getActivity(), "企业名称不能为空");
		} else if (StringUtil.isEmpty(customerCodeText) && !isAutoEncoding) {
			LinearLayout ll = (LinearLayout)customerCode.getParent().getParent();
    		Utils.animTip(customerCode, sView, ll.getTop());
			Utils.alert(getActivity(), "企业编码不能为空");	
		} else if (LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsPartnerClass() && StringUtil.isEmpty(customerTypeIdText)) {
			//所属分类为父布局
			LinearLayout errorLl = (LinearLayout) customerTypeName.getParent();
			LinearLayout ll = (LinearLayout) errorLl.getParent();
			Utils.animTip(errorLl,sView,ll.getTop());
			Utils.alert(getActivity(), "所属分类不能为空");	
		} else if (StringUtil.isEmpty(customerNatureIdText)) {
			//客户性质为父布局
			LinearLayout errorLl = (LinearLayout)customerNatureSpinner.getParent();
			LinearLayout ll = (LinearLayout)errorLl.getParent();
			Utils.animTip(errorLl,sView,ll.getTop());
			Utils.alert(getActivity(), "所属性质不能为空");	
		}else if(isContactSymbol && (StringUtil.isEmpty(contactNameText) || 
				StringUtil.isEmpty(contactTelText) || StringUtil.isEmpty(contactShipmentAddressText))){
			Utils.alert(getActivity(), "联系人、电话、收货地址均不能为空");	
		} else{
			// Ids come from the hidden TextViews rather than the spinners, and contact values are
			// sent even when the contact section is hidden.
			Customer customer = new Customer();
			customer.setID(customerIdText);
			customer.setName(customerNameText);
			customer.setCode(customerCodeText);
			customer.setPartnerTypeId(customerNatureIdText);
			customer.setPartnerClassId(customerTypeIdText);
			customer.setIddistrict(customerDistrictIdText);
			customer.setPriceGrade(priceGradeIdText);
			customer.setRunShop(runshop.isChecked());
			customer.setIsAddCustomSubmit(isAddCustomSubmit);
			//销售人员相关信息
			customer.setSaleManId(customerSaleManId.getText().toString());
			customer.setSaleManName(customerSaleManName.getText().toString());
			customer.setSaleDepartmentID(customerSaleDepartmentId.getText().toString());
			customer.setSaleDepartmentName(customerSaleDepartmentName.getText().toString());
			Contact ct = new Contact();
			ct.setName(contactNameText);
			ct.setMobilePhone(contactTelText);
			ct.setShipmentAddress(contactShipmentAddressText);
			customer.setContact(ct);
			BaseParam baseParam = NetworkUtil.getBaseParam(getActivity());
			baseParam.setParam(customer);
			// The progress message is set before invokeInf sends the request; the reply arrives
			// through parseData or the error handlers.
			setMessage("正在保存数据,请稍等...");
			invokeInf(baseParam);
		}
	}
	@Override
	public void onRefreshFragment(Object param) {
		// Only BaseLeftClassEntity is handled: class type "account_1" fills the class fields,
		// "district_1" the district fields, and any other type is ignored.
		if(param != null && param instanceof BaseLeftClassEntity){
			BaseLeftClassEntity classEntity = ((BaseLeftClassEntity) param);
			if(classEntity != null){
				if ("account_1".equals(classEntity.getClassType())) {
					customerTypeName.setText(classEntity.getName());
					customerTypeId.setText(classEntity.getID());
				} else if ("district_1".equals(classEntity.getClassType())) {
					customerDistrictId.setText(classEntity.getID());
					customerDistrictName.setText(classEntity.getName());
				}
			}
		}
	}

	@Override
	public Boolean handleError() {
		return super.handleError();
	}
	@Override
	public void handleRestError(RestResponseError responseError) {
		super.handleRestError(responseError);
		// For a name clash, confirming sets isAddCustomSubmit and reruns preSaveConnect, which
		// validates again and resends with the flag set; cancel just closes the dialog.
		if("AA_Partner_NameOverlapping".equals(responseError.getErrorCode())) {
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
	        .setTitle("提示")
	        .setMessage(responseError.getErrorMsg())
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	isAddCustomSubmit = true;
	            	preSaveConnect();
	            }
	        })
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	               dialog.cancel();
	            }
	        })
	        .create();
			alertDialog.show();
		}
	}

	@Override
	public void parseData(String ret) {
		String requestFlag = "";
		// The cast requires this fragment to be hosted by AccountEditActivity; only request flag
		// "1" counts as a finished save, and other flags are ignored.
		requestFlag = ((AccountEditActivity)getActivity()).requestFlag;
		if(!StringUtil.isEmpty(requestFlag)) {
			if("1".equals(requestFlag)) {   //保存
				Utils.alert(getActivity(), "保存成功");
				Intent intent = new Intent();
				intent.setClass(getActivity(), AccountFragementActivity.class);
				// After a save the customer list is opened as a new activity and this screen
				// finishes, with a slide animation between them.
				startActivity(intent);
				//下面方法方法表示实现界面切换时候的动画；第一个表示要进入的Activity动画，第二个表示要退出的Activity动画
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
				getActivity().finish();
			}
		}
		
	}
}
