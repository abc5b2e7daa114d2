/*
 * Shows one customer, passed in by the opening intent, as cards: basic information, credit and
 * balance figures, and a contact list fetched from the server when the user has contact
 * permission. init reads the customer and currency and calls initPutValue, which rebuilds every
 * card and then either requests the contact list or refreshes the view. Every server request goes
 * through invokeInf, and parseData picks how to read the reply from the shared flag field, so flag
 * must be set before each request. A header menu opens contact creation, order entry, customer
 * editing, sharing, order lookup and location reporting; contact and location results return
 * through onActivityResult.
 */
package com.norrovan.tplus.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardStack;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.runshopmanager.LocationGatherActivity;
import com.norrovan.tplus.activity.runshopmanager.LocationGatherMapActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.T3.Contact;
import com.norrovan.tplus.entity.T3.Currency;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.inparam.AccountDetailParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CollectPositionParam;
import com.norrovan.tplus.entity.inparam.ContactListParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 客户信息查看界面
 * 
 */
public class AccountViewActivity extends BaseActivity {
	/**
	 * Customer being shown; replaced by the first customer of a detail reply, and given a blank
	 * Contact when it has none.
	 */
	private Customer customer;
	private CardUI mCardView;
	//预收，应收余额及信用额度币种
	private Currency currency;
	/**
	 * Request kinds stored in flag. parseData compares flag with these by ==, so flag must be
	 * assigned from these constants, not from equal strings built elsewhere.
	 */
	private static final String ADD_CONTACT = "1";// 新增客户联系信息
	private static final String GET_CUSTOMER_DETAIL = "2";
	private static final String GET_CONTACT_LIST = "3";
	private static final int GET_CONTACT_LIST_INT = 0;
	private static final String SET_CUSTOMER_POSITION = "4";
	/**
	 * Kind of the request in flight; null until the first request is sent.
	 */
	private String flag = null;
	
	private TextView contactName;
	private TextView contactTel;
	private TextView contactShipmentAddress;
	
	/**
	 * Text sent by the share menu item; rebuilt on each initPutValue.
	 */
	private String shareContent;
	/**
	 * Copied from customer in initPutValue and used by every request and by the screens launched
	 * from the menu.
	 */
	private String customerId;
	private DialogInterface contactDialog = null;

	/**
	 * Passed to the new-contact screen, which fills its phone field only when this is non-empty;
	 * nothing in this class reassigns it.
	 */
	private String incomingPhoneNum = "";

	private String popContactName;
	private String popContactTel;
	private String popContactAddress;
	//客户名称，上报地址时传给地图界面
	private String customerName;
	/**
	 * Cleared when the customer arrives without a contact; the add-contact reply branch then
	 * reloads the customer details.
	 */
	private boolean isHaveDefaultContact = true;
	/* 
	 * onCreate方法 
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		setContentView(R.layout.account_view);
		// The background drawable is set only on API 11 (Honeycomb) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LinearLayout view = (LinearLayout) findViewById(R.id.root_view);
			view.setBackgroundResource(R.drawable.bg);
		}
		
		mCardView = (CardUI) findViewById(R.id.cardsview);
		mCardView.setSwipeable(false);
		// Precondition: the caller puts a Customer under DetailItem and a Currency under Currency,
		// since initPutValue dereferences both.
		customer = (Customer) getIntent().getExtras().get("DetailItem");
		currency = (Currency) getIntent().getExtras().get("Currency");
		initPutValue();
	}

	/**
	 * 给界面赋值
	 */
	private void initPutValue() {
		// Earlier cards are cleared first because a customer-detail reply calls this again and
		// would otherwise stack duplicate cards.
		mCardView.clearCards();
		Contact contact = customer.getContact();
		customerId = customer.getID();
		
		// A blank Contact, kept on the customer, keeps the contact rows, share text and edit form from dereferencing null.
		if(contact == null){
			contact = new Contact();
			customer.setContact(contact);
			isHaveDefaultContact = false;
		}
		
		String mainMsg = "基本信息";
		List<CardContent> cardList = new ArrayList<CardContent>();
		cardList.add(CardUtil.getCardContent("企业编码", customer.getCode()));
		customerName = customer.getName();
		cardList.add(CardUtil.getCardContent("企业名称", customerName));
		cardList.add(CardUtil.getCardContent("联系人姓名", contact.getName()));
		cardList.add(CardUtil.getPhoneCardContent("联系人电话", contact.getMobilePhone()));
		cardList.add(CardUtil.getCardContent("到货地址", contact.getShipmentAddress()));
		mCardView.addCard(new CommonCard(new CardEntity(mainMsg, cardList)));
		
		mainMsg = "财务往来";
		cardList = new ArrayList<CardContent>();

		// 信用额度
		cardList.add(CardUtil.getNumberFormatCardContent(
				"信用额度", customer.getSaleCreditLine(), currency.getName()));
		// 信用期限
		cardList.add(
				CardUtil.getCardContent("信用期限", customer.getSaleCreditDays()));
		// 信用余额
		cardList.add(CardUtil.getNumberFormatCardContent(
				"余额", customer.getCreditBalance(), currency.getName()));

		// A non-empty receivable balance both adds its row and enables the bottom button; when it
		// is empty the button still shows but clicking it does nothing.
		final Boolean openARBalanceEvent = !StringUtil.isEmpty(customer.getaRBalance());

		if(openARBalanceEvent) {
			// 应收余额
			cardList.add(CardUtil.getNumberFormatCardContent(
					"应收余额", customer.getaRBalance(), currency.getName()));
		}

		// 预收余额
		cardList.add(CardUtil.getNumberFormatCardContent(
				"预收余额", customer.getAdvRBalance(), currency.getName()));
		// Defaults to the first grade name. Suppliers, matched on partner type case-insensitively,
		// get no grade row; for others the stored grade is looked up in the ID array, whose
		// positions line up with the name array. Example: a grade equal to the third ID shows the
		// third name, while an unknown or empty grade keeps the default.
		String priceGrade = Constants.CUSTOMER_PRICE_GRADE_NAMES[0];
		if (customer.getPartnerTypeId().toUpperCase().equals(Constants.BUSINESS_UNIT_SUPPLIER_ID.toUpperCase())) {
			// 该类型客户不显示价格等级
		} else {
			if (!TextUtils.isEmpty(customer.getPriceGrade())) {				
				// 价格等级
				int index = StringUtil.findPos(Constants.CUSTOMER_PRICE_GRADE_IDS, customer.getPriceGrade());
				if(index > -1){
					priceGrade = Constants.CUSTOMER_PRICE_GRADE_NAMES[index];
				}
			}
			cardList.add(CardUtil.getCardContent("价格等级", priceGrade));
		}

		CardEntity cardEntity = new CardEntity(mainMsg, cardList);
		//增加销售应收款
		cardEntity.setBottomButton("销售应收款", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//只有应收余额未启用的情况下不能进入销售应收款查看界面
				if (openARBalanceEvent) {
					Intent myIntent = new Intent();
					myIntent.setClass(getApplicationContext(), SaleRecvActivity.class);
					myIntent.putExtra("customerId", customerId);
					startActivity(myIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		mCardView.addCard(new CommonCard(cardEntity));
		// Built from the same contact as the cards, so a customer without a contact shares the
		// blank contact's fields.
		StringBuffer buffer = new StringBuffer();
		buffer.append("企业名称: " + customer.getName());
		buffer.append(" 联系人: " + contact.getName());
		buffer.append(" 电话:  " + contact.getMobilePhone());
		buffer.append(" 应收款:  " + customer.getaRBalance()+currency.getName());
		shareContent = buffer.toString() ;
		// The contact list is requested only with contact permission. Its reply adds a stack under
		// the cards built above and shows them; without it they are shown here.
		if(LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsContactAuth()){
			getContactList();
		} else {
			mCardView.refresh();
		}
	}
	
	@Override
	public void setHeaderBar() {
		// The title is the second element of the server message array stored under this class's
		// full name.
		setHeaderTitle(ServerControl.serverMsg.get(
				AccountViewActivity.this.getClass().getName())[1]);
		setHeaderLeft(true);
		// 右侧按钮
		View.OnClickListener rightBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new MenuPopupWindow(v).showRightPopDownMenu(0, -30);
			}

		};
		// 设定右侧按钮
		setHeaderRight("", R.drawable.header_right_button_selector,
				rightBtnListener);
	}
	
	/**
	 * 活动结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the new-contact screen and request 1 is used by both the edit and the map
		// screens; only OK results are handled.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// A saved contact may change the default contact, so the whole customer is fetched
				// again; flag is set here because connect leaves it unchanged.
				flag = GET_CUSTOMER_DETAIL;
				data.getExtras().getString("ret");
				connect();
			}
			else if (requestCode == 1) {
				// 销售客户地址解析
				if (data == null){
					return;
				}
				// The map screen returns the position under AddressPosition; a missing intent or
				// bundle ends here without a request.
				Bundle bundle = data.getExtras();
				if (bundle == null) return;
				String addressPosition = bundle.getString("AddressPosition");
				upPosition(addressPosition);
			}
		}
	}

	public void upPosition(String addressPosition) {
		
		// A position whose text contains the string form of Double.MIN_VALUE is treated as a
		// failed capture: the user is told to retry and nothing is sent.
		if(addressPosition.indexOf("4.9E-324") >= 0){
			Utils.alert(this, "当前位置采集失败，请重新获取");
			return;
		}
		
		flag = SET_CUSTOMER_POSITION;
		CollectPositionParam cpp = new CollectPositionParam();
		cpp.setShopID(customerId);
		cpp.setShopType(Constants.RUNSHOP_TYPE_CLIENT);
		cpp.setPosition(addressPosition);

		// The method name sent is built from LocationGatherActivity's class name, not this
		// class's.
		BaseParam baseParam = NetworkUtil.getBaseParam(AccountViewActivity.this,
				LocationGatherActivity.class.getName() + ".upPosition");
		baseParam.setParam(cpp);
		TplusApplication.currActivityHashCode = AccountViewActivity.this
				.hashCode();

		invokeInf(baseParam);
	}
	
	/**
	 * 请求服务器回调
	 */
	@Override
	public void parseData(String ret) {
		// Each branch reads the reply according to the flag set by the request that produced it.
		if (flag == ADD_CONTACT) {
			Contact contact = customer.getContact();
			if(StringUtil.isEmpty(contact.toString())){
				contactName.setText(popContactName);
				contactTel.setText(popContactTel);
				contactShipmentAddress.setText(popContactAddress);
				
				contact.setName(popContactName);
				contact.setMobilePhone(popContactTel);
				contact.setShipmentAddress(popContactAddress);
			}
			distoryDialog(contactDialog,true);
			Utils.alert(AccountViewActivity.this, "保存成功");
			if(!isHaveDefaultContact ){
				connect();
			}
		}
		else if (flag == GET_CUSTOMER_DETAIL) {
			// The reply holds a Customer array and a Currency object; currency is replaced,
			// customer only when the array is non-empty, and then all cards are rebuilt.
			JSONObject json = JSONUtil.toObj(ret);
			try {
				JSONArray customerJsonArray = json.getJSONArray("Customer");
				JSONObject currencyJSONObject = json.getJSONObject("Currency");
				currency = JSONUtil.jsonStrToObjWithUpperCase(currencyJSONObject.toString(), Currency.class);
				
				Type listType = new TypeToken<List<Customer>>() {}.getType();
				List<Customer> customerList = JSONUtil.parseJsonToArrayList(customerJsonArray.toString(), listType);
				if(!StringUtil.checkListIsNull(customerList)){
					customer = customerList.get(0);
				}
				
				// Rebuilding may start the contact-list request again, which resets flag to
				// GET_CONTACT_LIST.
				initPutValue();
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.alert(AccountViewActivity.this, "数据解析异常");
			}
			
		} else if (flag == GET_CONTACT_LIST) {
			// Each ContactInfos entry becomes one card titled with the contact name, holding phone
			// and address; an empty array adds no stack, and the view is refreshed either way so
			// the cards from initPutValue appear.
			JSONObject json = JSONUtil.toObj(ret);
			try {
				JSONArray jsonArray = json.getJSONArray("ContactInfos");
				int length = jsonArray.length();
				if(length > 0){
					CardStack stack = new CardStack();
					stack.setTitle("联系人");
					// getString throws when a key is missing. That aborts the whole loop, so
					// no stack is added and only the cards above are refreshed.
					for(int i = 0; i < length; i++){
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						String contactName = jsonObj.getString("Name");
						String shipmentAddress = jsonObj.getString("ShipmentAddress");
						List<CardContent> cardList = new ArrayList<CardContent>();
						cardList.add(CardUtil.getPhoneCardContent("电话", jsonObj.getString("MobilePhone")));
						cardList.add(CardUtil.getCardContent("地址", shipmentAddress));
						
						stack.add(new CommonCard(new CardEntity(contactName, cardList)));
					}
					
					mCardView.addStack(stack);
				}
				mCardView.refresh();	
			} catch (JSONException e) {
				e.printStackTrace();
				mCardView.refresh();
			}
		} else if (flag == SET_CUSTOMER_POSITION) {
			Utils.alert(AccountViewActivity.this, "采集成功");
		}
	}

	/**
	 * 
	 * @Title: distoryDialog
	 * 功能: 对话框关闭
	 * @Prerequisite:
	 * @param dialog
	 * @return void
	 */
	private void distoryDialog(DialogInterface dialog,boolean isClose) {
		// Sets the private mShowing field declared in the dialog's superclass to isClose by
		// reflection, then cancels; any exception, including a superclass without that field, is
		// printed and the cancel is skipped.
		if (dialog != null) {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, isClose);
				dialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 发送请求
	 */
	@Override
	public void connect() {
		// Requests the details of customerId without touching flag; callers set flag to
		// GET_CUSTOMER_DETAIL before calling.
		BaseParam baseParam = NetworkUtil.getBaseParam(this);
		AccountDetailParam accountDetailParam = new AccountDetailParam();
		accountDetailParam.setCustomerID(customerId);
		baseParam.setParam(accountDetailParam);
		invokeInf(baseParam);
	}
	
	public void getContactList() {
		ContactListParam param = new ContactListParam();
		param.setCustomerID(customerId);
		BaseParam baseParam = NetworkUtil
				.getBaseParam(AccountViewActivity.this, this.getClass().getName()
						+ ".getContactList");
		baseParam.setParam(param);
		// Set before invokeInf so the reply is parsed as a contact list.
		flag = GET_CONTACT_LIST;
		invokeInf(baseParam);
	}

	/*
	 * 设置finish动画
	 */
	public void setFinishAnimation() {
		// The right-push animation is applied after the base finish animation.
		super.setFinishAnimation();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	

	private class MenuPopupWindow extends MyPopupWindow implements
			View.OnClickListener {

		public MenuPopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			// Each child of the menu layout must be a RelativeLayout whose first child is the
			// button, or the cast fails. Rows for contact creation, order entry and editing are
			// hidden when the user lacks that right; the rest always show.
			ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_account_menu, null);
			int icount = root.getChildCount();
			for (int i = 0; i < icount; i++) {
				RelativeLayout layout = ((RelativeLayout) root
						.getChildAt(i));
				View v = layout.getChildAt(0);
				if (v instanceof Button) {
					Button bt = (Button) v;
					int tv_id = bt.getId();
					switch (tv_id) {
					case R.id.new_contact://新建联系人
						if(!LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsContactAuthEdit()){
							layout.setVisibility(View.GONE);
						}
						break;
					case R.id.add_order://新增订单
						if(!LoginService.getBusinessPrivObj().getSaleOrderFieldAuth().getIsAdd()){
							layout.setVisibility(View.GONE);
						}
						break;
					case R.id.edit_customer://编辑企业
						if(!LoginService.getBusinessPrivObj().getCustomerFieldAuth().getIsEdit()){
							layout.setVisibility(View.GONE);
						}
						break;
					case R.id.share_customer://分享企业
						break;
					case R.id.reference_order://参照订单
						break;
					case R.id.report_address://上报地址
						break;
					default:
						break;
					}
					// Every button, hidden or not, gets this window as its listener.
					bt.setOnClickListener(this);
				}
			}
			setContentView(root);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// One Intent is filled per item, and the window is dismissed after any click.
			Intent i = new Intent();
			switch(v.getId()){
			case R.id.new_contact:
				//新建联系人 
				i.setClass(getApplicationContext(), ContactAddAtivity.class);
				i.putExtra("customerId", customerId);
				i.putExtra("incomingPhoneNum", incomingPhoneNum);
				// Request code 0 brings a saved contact back to onActivityResult, which reloads
				// the customer.
				startActivityForResult(i, 0);

				break;
			case R.id.add_order:
				//新增订单 
				i.setClass(getApplicationContext(), OrderManageEditActivity.class);
				HashMap<String,Object> valuesMap=new HashMap<String,Object>();
				// Customer ID and name are passed only when the ID is non-empty; otherwise the
				// order screen gets an empty map.
				if(!TextUtils.isEmpty(customer.getID())){
					valuesMap.put("Customer_ID", customer.getID());
					valuesMap.put("Customer_Name", customer.getName());
				}
				i.putExtra(CommonReceiptFields.ReceiptData, valuesMap);
				startActivity(i);
				break;
			case R.id.edit_customer:
				//编辑企业 	
				
				i.putExtra("DetailItem", customer);
				i.setClass(getApplicationContext(), AccountEditActivity.class);
				
				// Request code 1 is shared with report_address, so an OK result from editing also
				// goes through the AddressPosition branch of onActivityResult.
				startActivityForResult(i, 1);
				
				break;
			case R.id.share_customer:
				//分享企业
				startActivity(createShareIntent(shareContent));
				break;
			case R.id.reference_order:
				//参照订单
				i.setClass(getApplicationContext(), OrderManageListActivity.class);
				i.putExtra("customerId", customerId);
				startActivity(i);
				break;
			case R.id.report_address:
				i.setClass(AccountViewActivity.this, LocationGatherMapActivity.class);
				i.putExtra("ShopName", customerName);
				// The map screen gets the customer name and returns the captured position under
				// request code 1.
				startActivityForResult(i, 1);
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
				break;
			}
			dismiss();
		}
	}

}
