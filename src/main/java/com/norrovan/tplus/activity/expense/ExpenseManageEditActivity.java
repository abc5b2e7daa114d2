/*
 * Edits or creates an expense voucher: header fields (partner, department, person, project,
 * remark) come from picker screens through onActivityResult, while line items live in a list and a
 * running total held on TplusApplication and shared with the item screens this activity starts, so
 * onResume refreshes from them. Saving starts in preSaveConnect, which validates the form and
 * builds an Expense. When new photos were added, the photo folder is zipped on a worker thread,
 * the result comes back through mHandler, and doUpload and expenseSaveConnect send a multipart
 * upload; otherwise the voucher goes through invokeInf. A server reply with code EXWF0001 leads to
 * fetching approval nodes, letting the user pick one, and resubmitting the voucher ID with that
 * node.
 */
package com.norrovan.tplus.activity.expense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.StringUtils;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.approve.ApproveOrderActivity;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.component.commonreceipt.RemarkInputDialog;
import com.norrovan.tplus.component.commonreceipt.RemarkInputListener;
import com.norrovan.tplus.component.order.MultiDirectionSlidingDrawer;
import com.norrovan.tplus.entity.T3.Clerk;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.T3.ExpensePhoto;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.commonfunctions.Department;
import com.norrovan.tplus.entity.commonfunctions.JumpActivityParam;
import com.norrovan.tplus.entity.commonfunctions.ProjectInfo;
import com.norrovan.tplus.entity.expense.Expense;
import com.norrovan.tplus.entity.expense.ExpenseItem;
import com.norrovan.tplus.entity.expense.Partner;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.NextNodeParam;
import com.norrovan.tplus.entity.outparam.NextNodeOutParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.FormFile;
import com.norrovan.tplus.util.GuidCreator;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkTypeUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.UploadFileUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.ZipUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseActivity (invokeInf, restUtil, isNetOk, alert, showLoading)
 * and overrides its init, parseData and handleRestError hooks.
 */
public class ExpenseManageEditActivity extends BaseActivity {
	/**
	 * Expense Selection request and result code
	 */
	private static final int REQUESTCODE_ACCOUNT = 1;
	/**
	 * Each request code is matched by a case in onActivityResult; the remark row needs none
	 * because its dialog writes the TextView directly.
	 */
	private static final int REQUESTCODE_DEPARTMENT = 2;
	private static final int REQUESTCODE_EXPENSE_FILES = 3;
	private static final int REQUESTCODE_PERSON = 4;
	private static final int REQUESTCODE_PROJECT = 5;
	
	/**
	 * Boxed Boolean, set only in initPutValue from the "IsEdit" intent extra; it picks operation 1
	 * or 0 and whether detail IDs are cleared on save.
	 */
	private Boolean isEdit = false;

	@ViewInject(R.id.customer_name)
	TextView customerName;        //客户
	@ViewInject(R.id.customer_id)
	TextView customerId;//客户
	@ViewInject(R.id.customer_linkman)	
	TextView customerLinkman;        //联系人
	@ViewInject(R.id.customer_linkman_phone)
	TextView customerLinkmanPhone;        //联系人电话
	@ViewInject(R.id.department_name)     //select department name
	TextView departmentName;
	@ViewInject(R.id.department_id)    //select department id
	TextView departmentId;
	@ViewInject(R.id.person_name)    //select person name
	TextView personName;
	@ViewInject(R.id.person_id)     //select person id
	TextView personId;
	@ViewInject(R.id.project_name)    //select project name
	TextView projectName;
	@ViewInject(R.id.project_id)     //select project id
	TextView projectId;
	@ViewInject(R.id.remark)             //订单备注
	TextView remark;
	@ViewInject(R.id.expense_id)    //报销单唯一识别码
	TextView expenseId;
	@ViewInject(R.id.add_expense_btn)         //新增费用
	Button add_expense_btn;
	@ViewInject(R.id.edit_files_btn)
	Button edit_files_btn;
	@ViewInject(R.id.expense_listview)       
	ListView expense_listview;  
	@ViewInject(R.id.expense_top_slidingdrawer)
	MultiDirectionSlidingDrawer expense_top_slidingdrawer;
	@ViewInject(R.id.amount_textview)           //总金额
	TextView amount_textview; 
	
	@ViewInject(R.id.no_expense_layout)         //无费用提示
	View no_expense_layout;
	
	/**
	 * Adapter built over expenseList, so every change to the shared list needs
	 * notifyDataSetChanged before it shows.
	 */
	private ExpenseDetailAdapter expenseAdapter;   //费用明细
	/**
	 * The same list object as TplusApplication.expenseEntityList, so items added or edited by the
	 * item activities appear here without being passed back.
	 */
	private List<ExpenseItem> expenseList;         //费用集合
	/**
	 * Item count last seen by this screen; onResume compares it with the list size to detect added
	 * items, and expenseLayoutVisibleSet reads it instead of the list size.
	 */
	private int curExpenseNum=0;
	
	private Expense saveExpense;
	/**
	 * Parallel arrays filled by handleApproveNodes: index i of nextNodeIds is the node whose
	 * approver names are at index i of nextNodeNames.
	 */
	private String[] nextNodeIds,nextNodeNames;
	/**
	 * Set from the Data JSON of an EXWF0001 error and reused as the only ID in the resubmitted
	 * voucher.
	 */
	private String curExpenseVoucherID;//审批流返回的费用单ID
	final int NEXTNODE_SINGLE_DIALOG = 0x111;
	/**
	 * Stays -1 until the user taps an entry in the node dialog; the confirm handler then falls
	 * back to index 0.
	 */
	private int nextNodeChoice = -1;
	/**
	 * Snapshot of the attachments loaded with the voucher; the baseline that the photo diff in
	 * onActivityResult compares against.
	 */
	private List<ExpensePhoto> orgPhotoList = new ArrayList<ExpensePhoto>();//初始报销单据照片数据
	/**
	 * Working attachment list, handed to the file screen and replaced by whatever list it returns.
	 */
	private List<ExpensePhoto> handlePhotoList = new ArrayList<ExpensePhoto>();//编辑报销单据照片数据
	/**
	 * Diff sent as the voucher's accessory: originals that were removed (status 2) plus entries
	 * not in the originals (status 1).
	 */
	private List<ExpensePhoto> uploadPhotoList = new ArrayList<ExpensePhoto>();//要提交的照片数据
	/**
	 * True only when the last photo edit left an entry with status 1; together with a non-empty
	 * uploadPhotoList it selects the zip-and-upload path.
	 */
	private boolean isNeedCompress = false;
	
	private static final int COMPRESS_SUCCESS_MSG = 10001;
	
	/**
	 * Built with the no-argument constructor while the activity is being created, so it is bound
	 * to the main looper and handleMessage runs on the UI thread even though doCompress posts from
	 * a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case COMPRESS_SUCCESS_MSG:
					// Only a message carrying a bundle is acted on; success continues to doUpload,
					// failure shows an alert and the save stops there.
					if (msg.getData() != null) {
						boolean isSuccess = msg.getData().getBoolean("isSuccess");
						if (isSuccess) {
							doUpload();
						} else {
							alert("压缩图片失败");
						}
					}					
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reads isEdit, which is set only in initPutValue, so the title shows edit mode only when this
	 * runs after init; the save button is the sole entry to preSaveConnect.
	 */
	public void setHeaderBar() {
		if(isEdit){
			setHeaderTitle("编辑费用单");
		}else{
			setHeaderTitle("新增费用单");
		}
		setHeaderLeft(true);
		setHeaderRight("", R.drawable.save_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preSaveConnect();
			}
		});
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_edit);
		ViewUtils.inject(this);
		// Resets the shared list and total every time this screen initialises, so items from a
		// previously edited voucher do not carry over; new BigDecimal(0.00) prints as "0" until a
		// later setScale.
		TplusApplication.getInstance().expenseEntityList = new ArrayList<ExpenseItem>();
		TplusApplication.getInstance().expenseTotalMoneyDecimal = new BigDecimal(0.00);
		// The alias has to be taken after the reset above, otherwise this screen would keep the
		// old list while the item activities write to the new one.
		expenseList = TplusApplication.getInstance().expenseEntityList;
		initComponent();
	}

	private void initComponent() {
		// The adapter must exist before initPutValue, because initExpenseMsg calls
		// notifyDataSetChanged on it.
		expenseAdapter = new ExpenseDetailAdapter(this, expenseList,"",true);
		expense_listview.setAdapter(expenseAdapter);
		curExpenseNum = expenseList.size();
		expense_top_slidingdrawer.open();
		//初始化表单数据值
		initPutValue();
		// isEdit is only known after initPutValue, so the button label is chosen after that call.
		if(isEdit){
			edit_files_btn.setText("编辑附件");
		}else{
			edit_files_btn.setText("添加附件");
		}
	}

	//item detail edit
	@OnItemClick(R.id.expense_listview)
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Only the position is passed; it refers to the shared expenseList that this screen and
		// the item editor both use.
		Intent intent = new Intent();
		intent.setClass(ExpenseManageEditActivity.this,com.norrovan.tplus.activity.expense.ExpenseEntityEditActivity.class);
		intent.putExtra("isItemEdit",true);
		intent.putExtra("itemPosition", position);
		startActivity(intent);
	}
	
	//选择客户，部门，人员，项目等以及输入备注
	public void layout_onclick(View view) {
		// Each picker row starts an activity for result under its own request code; department
		// lookup is unpaged, while person and project lookups are paged and carry extra filter
		// entries in the param map.
		int view_id = view.getId();
		switch (view_id) {
			case R.id.customer_row: {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("call_back", ExpenseManageEditActivity.class.getName());
				Intent cus_intent = new Intent();
				cus_intent.setClass(this, AccountFragementActivity.class);
				cus_intent.putExtra("ParamsMap", params);
				startActivityForResult(cus_intent,REQUESTCODE_ACCOUNT);
				break;
			}
			case R.id.department_row: {
				Intent dept_intent = new Intent();
				dept_intent.setClass(ExpenseManageEditActivity.this,BasicArchivesListActivity.class);
				JumpActivityParam dept_param = new JumpActivityParam();
				dept_param.setMethodName("GetDepartment");
				dept_param.setIsPaging(false);
				dept_param.setDetailListClass(com.norrovan.tplus.entity.commonfunctions.DepartmentList.class);
				dept_param.setDetailsName("Departments");
				dept_intent.putExtra("basic_archives", dept_param);
				startActivityForResult(dept_intent, REQUESTCODE_DEPARTMENT);
				break;
			}
			case R.id.person_row: {
				Intent person_intent = new Intent();
				person_intent.setClass(ExpenseManageEditActivity.this,BasicArchivesListActivity.class);
				JumpActivityParam person_param = new JumpActivityParam();
				person_param.setMethodName("GetPersonInfo");
				person_param.setIsPaging(true);
				person_param.setDetailListClass(com.norrovan.tplus.entity.commonfunctions.PersonInfoList.class);
				person_param.setDetailsName("ClerkList");
				person_param.getParamMap().put("IsDisabled", true);
				person_param.getParamMap().put("IsClerk", false);
				person_intent.putExtra("basic_archives", person_param);
				startActivityForResult(person_intent, REQUESTCODE_PERSON);
				break;
			}
			case R.id.project_row: {
				Intent project_intent = new Intent();
				project_intent.setClass(ExpenseManageEditActivity.this,BasicArchivesListActivity.class);
				JumpActivityParam project_param = new JumpActivityParam();
				project_param.setMethodName("GetProjectInfo");
				project_param.setIsPaging(true);
				project_param.setDetailListClass(com.norrovan.tplus.entity.commonfunctions.ProjectInfoList.class);
				project_param.setDetailsName("ProjectList");
				project_param.getParamMap().put("IsDisabled", true);
				project_param.getParamMap().put("ClassID", "");
				project_intent.putExtra("basic_archives", project_param);
				startActivityForResult(project_intent, REQUESTCODE_PROJECT);
				break;
			}
			case R.id.remark_row: {// 备注
				final RemarkInputDialog remarkDialog = new RemarkInputDialog(this, R.style.dialog,remark.getText().toString());
				remarkDialog.setRemarkInputListener(new RemarkInputListener() {
					@Override
					public void onFinishInput(String inputStr) {
						remark.setText(inputStr);
					}
				});
				remarkDialog.createDialog(this);
				break;
			}
		}
	}
	
	/**
	 * Dereferences partner without a null check; inside initExpenseMsg a null partner throws into
	 * the catch, so none of the later fields are filled.
	 */
	private void fillPartner(Partner partner) {
		customerId.setText(partner.getID());
		customerName.setText(partner.getName());
		customerLinkman.setText(partner.getLinkMan());
		customerLinkmanPhone.setText(partner.getLinkMobilephone());
	}
	
	@OnClick(R.id.add_expense_btn)
	public void addExpenseClick(View v) {
		// Collapses the header drawer before opening the item list; items chosen there arrive
		// through the shared list and are picked up in onResume.
		if(expense_top_slidingdrawer.isOpened()){
			expense_top_slidingdrawer.close();
		}
		Intent intent = new Intent();
		intent.setClass(ExpenseManageEditActivity.this,com.norrovan.tplus.activity.expense.ExpenseEntityListActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.edit_files_btn)    //编辑附件按钮
	public void editExpenseFilesClick(View v){
		// Sends the working photo list, not the original, so repeated edits start from the
		// previous result; the reply is handled under REQUESTCODE_EXPENSE_FILES.
		Intent intent = new Intent();
		intent.setClass(ExpenseManageEditActivity.this, ExpenseManageFileListActivity.class);
		intent.putExtra("ExpenseId", expenseId.getText().toString());
		intent.putExtra("IsPhotoView", false);
		intent.putExtra("PhotoList",(Serializable)handlePhotoList);
		startActivityForResult(intent, REQUESTCODE_EXPENSE_FILES);
	}
	
	private void initPutValue(){
		// Three modes: edit (IsEdit true), copy (IsEdit false with an Expense: ID cleared,
		// attachments dropped) and new (no Expense). The ID text later names the photo folder, the
		// zip and the ExternalCode.
		isEdit = getIntent().getBooleanExtra("IsEdit", false);
		Expense expenseVoucher = (Expense)getIntent().getSerializableExtra("Expense");
		if (isEdit) {
			initExpenseMsg(expenseVoucher);
		} else {
			if (expenseVoucher != null) {     //复制费用单的话，则copy参数（除了ID，附件）
				expenseVoucher.setID("");
				if (!StringUtils.checkListIsNull(expenseVoucher.getAccessory())) {
					expenseVoucher.getAccessory().clear();
				}
				initExpenseMsg(expenseVoucher);
			}
			// Runs after initExpenseMsg has written the cleared ID into expenseId, so in copy mode
			// the fresh GUID replaces the empty one.
			String guid = new GuidCreator().toString();
			expenseId.setText(guid);
		}
	}

	/**
	 * A null voucher leaves the form empty; any exception inside is swallowed and leaves the
	 * remaining fields unset.
	 */
	private void initExpenseMsg(Expense expenseVoucher) {
		if (expenseVoucher != null) {
				try {
					Partner partner = expenseVoucher.getPartner();
					fillPartner(partner);
					Department dept = expenseVoucher.getDepartment();
					if (dept != null) {
						departmentId.setText(dept.getID());
						departmentName.setText(dept.getName());
					}
					Clerk clerk = expenseVoucher.getClerk();
					if (clerk != null) {
						personId.setText(clerk.getID());
						personName.setText(clerk.getName());
					}
					ProjectInfo projectInfo = expenseVoucher.getProject();
					if (projectInfo != null) {
						projectId.setText(projectInfo.getID());
						projectName.setText(projectInfo.getName());
					}
					expenseId.setText(expenseVoucher.getID());        //报销单编号id
					remark.setText(expenseVoucher.getMemo()); 
					// Details go into the shared list, so the item screens see them too.
					expenseList.addAll(expenseVoucher.getDetails());
					expenseAdapter.notifyDataSetChanged();
					// The total is rounded to two places, HALF_UP; for example a total of 12.5
					// becomes 12.50.
					TplusApplication.getInstance().expenseTotalMoneyDecimal = new BigDecimal(expenseVoucher.getTotalAmount())
					.setScale(2,RoundingMode.HALF_UP);
					expenseLayoutVisibleSet();  
					// Both photo lists start with the same attachments, so a save with no photo
					// edit has an empty diff.
					orgPhotoList.addAll(expenseVoucher.getAccessory());
					handlePhotoList.addAll(expenseVoucher.getAccessory());
				} catch (Exception e) {
				}
		}
	}
	
	/**
	 * Shows the list or the empty-state view from curExpenseNum, so callers must update that count
	 * first; also prints the shared total.
	 */
	private void expenseLayoutVisibleSet(){         //报销单项目是否为空                          
		if(curExpenseNum > 0){
			expense_listview.setVisibility(View.VISIBLE);
			no_expense_layout.setVisibility(View.GONE);
		}else{
			expense_listview.setVisibility(View.GONE);
			no_expense_layout.setVisibility(View.VISIBLE);
		}
		amount_textview.setText(TplusApplication.getInstance().expenseTotalMoneyDecimal.toString());
	}
	
	@Override
	protected void onResume() {
		// On return from an item screen, a list larger than curExpenseNum means items were added,
		// so the view scrolls to the top; e.g. count 2 before, 3 now gives setSelection(0), then
		// the count becomes 3.
		super.onResume();
		//刷新费用页面
		expenseAdapter.notifyDataSetChanged();
		if(expenseList.size() > curExpenseNum){
			expense_listview.setSelection(0);
		}
		curExpenseNum = expenseList.size();
		//item数量为0时，显示没有费用信息
		expenseLayoutVisibleSet();
	}
	
	/**
	 * Removes the item and subtracts its amount from the shared total, an empty amount counting as
	 * zero; e.g. 100.00 minus "30.5" gives 69.50.
	 */
	public void itemDelete(int position) {
		ExpenseItem expenseItem = expenseList.get(position);
		expenseList.remove(position);
		expenseAdapter.notifyDataSetChanged();
		
		BigDecimal delTotalMoney;
		if (!TextUtils.isEmpty(expenseItem.getAmount())) {
			delTotalMoney = new BigDecimal(expenseItem.getAmount().toString());
		} else {
			delTotalMoney = new BigDecimal(0.00);
		}
		TplusApplication.getInstance().expenseTotalMoneyDecimal = TplusApplication.getInstance().expenseTotalMoneyDecimal.subtract(delTotalMoney).setScale(2,RoundingMode.HALF_UP);	
		amount_textview.setText(TplusApplication.getInstance().expenseTotalMoneyDecimal.toString());
		//item数量为0时，显示没有数据信息
		curExpenseNum = expenseList.size();
		expenseLayoutVisibleSet();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as cancelling a picker, leaves the form unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){
				case REQUESTCODE_ACCOUNT:  {   //选择客户账户回调
					// Converts the picked Customer into a Partner; link man and phone are filled
					// only when the customer has a contact.
					Customer customer = (Customer) data.getExtras().get("account");
					Partner partner = new Partner();
					partner.setID(customer.getID());
					partner.setName(customer.getName());
					partner.setCode(customer.getCode());
					if (customer.getContact() != null) {
						partner.setLinkMan(customer.getContact().getName());
						partner.setLinkMobilephone(customer.getContact().getMobilePhone());
					}
					fillPartner(partner);
					break;
				}		
				case REQUESTCODE_DEPARTMENT: {  //选择部门回调
					BasicArchivesEntity dept = (BasicArchivesEntity) data.getExtras().get("back_basic_archives");
					// An empty ID from the picker clears both department fields, letting the user
					// unset the department; person and project below follow the same rule.
					if (TextUtils.isEmpty(dept.getID())) {
						departmentId.setText("");
						departmentName.setText("");
					} else {
						departmentId.setText(dept.getID());
						departmentName.setText(dept.getName());
					}
					break;
				}
				case REQUESTCODE_EXPENSE_FILES:      //编辑报销单据照片回调
					// Cleared first so each photo edit recomputes the diff against orgPhotoList
					// instead of adding to an earlier one.
					uploadPhotoList.clear();
					handlePhotoList = (List<ExpensePhoto>)data.getExtras().get("PhotoList");
					//赋值状态:删除赋值2，新增上传赋值1，已有的图片不作处理
					for(ExpensePhoto photo : orgPhotoList){
						boolean isContains = containsPhoto(handlePhotoList,photo.getPhotoName());
						if(!isContains){
							photo.setPhotoStatus(2);     //photoStatus = 2, 要删除的图片
							uploadPhotoList.add(photo);
						}
					}
					for(ExpensePhoto photo : handlePhotoList){
						boolean isContains = containsPhoto(orgPhotoList,photo.getPhotoName());
						if(!isContains){
							photo.setPhotoStatus(1);   //photoStatus = 1 ,要上传的图片
							uploadPhotoList.add(photo);
						}
					}
					//判断是否需要压缩
					isNeedCompress = false;
					// Only additions require a zip; a change that only deletes photos leaves this
					// false and is saved through the plain request.
					for(ExpensePhoto photo : handlePhotoList){
						if(photo.getPhotoStatus() == 1){       //新增的图片需要压缩
							isNeedCompress = true;
							break;
						}
					}
					break;									
				case REQUESTCODE_PERSON: {//选择人员回调
					BasicArchivesEntity person = (BasicArchivesEntity) data.getExtras().get("back_basic_archives");
					if (TextUtils.isEmpty(person.getID())) {
						personId.setText("");
						personName.setText("");
					} else {
						personId.setText(person.getID());
						personName.setText(person.getName());
					}
					break;
				}	
				case REQUESTCODE_PROJECT: {//选择项目回调
					BasicArchivesEntity project = (BasicArchivesEntity) data.getExtras().get("back_basic_archives");
					if (TextUtils.isEmpty(project.getID())) {
						projectId.setText("");
						projectName.setText("");
					} else {
						projectId.setText(project.getID());
						projectName.setText(project.getName());
					}
					break;
				}				
			}
		}
	}

	/**
	 * Linear scan using equals on each element's name, so the match is exact and case-sensitive.
	 */
	private boolean containsPhoto(List<ExpensePhoto> list, String photoName) {
		boolean isContains = false;
		for (ExpensePhoto photo : list) {
			if (photo.getPhotoName().equals(photoName)) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	/**
	 * Builds a fresh Expense on every save: edit sends operation 1 with the current ID, new sends
	 * operation 0 with an empty ID, and ExternalCode always carries the ID text used to name the
	 * zip.
	 */
	private void preSaveConnect() {
		String cusId = customerId.getText().toString();
		saveExpense = new Expense();
		if(isEdit){
			saveExpense.setOperation(1);
			saveExpense.setID(expenseId.getText().toString());
		}else{
			saveExpense.setOperation(0);
			saveExpense.setID("");
		}
		saveExpense.setExternalCode(expenseId.getText().toString());
		// A missing partner reopens the drawer so the empty header field is visible alongside the
		// alert.
		if (TextUtils.isEmpty(cusId)) { //单据信息没有填写完整的提示
			if(!expense_top_slidingdrawer.isOpened()){
				expense_top_slidingdrawer.open();
			}
			Utils.alert(this, "往来单位不能为空");
		} else {
			saveExpense.setPartnerID(cusId);   //往来单位id
			// Department,Employee,Project
			saveExpense.setDepartmentID(departmentId.getText().toString());
			saveExpense.setClerkID(personId.getText().toString());
			saveExpense.setProjectID(projectId.getText().toString());
			int expenseCount = expenseList.size();
			if(expenseCount == 0){
				Utils.alert(this, "请添加费用项目");
				return;
			}
			//备注
			String remarkStr = remark.getText().toString();
			// Memos longer than 200 characters stop the save; the limit counts Java chars.
			if(!TextUtils.isEmpty(remarkStr) && remarkStr.length() > 200){
				Utils.alert(this, "订单备注不能超过200字符");
				return;
			}else{
				saveExpense.setMemo(remarkStr);
			}                  
			// The total is taken from the displayed text, i.e. the value last written by
			// expenseLayoutVisibleSet or itemDelete.
			String amountStr = amount_textview.getText().toString();
			//费用单总合计
			saveExpense.setTotalAmount(amountStr);
			//费用单明细
			List<ExpenseItem> details = saveExpense.getDetails();
			// Items are changed in place and added to details as they pass, so when item 3 fails,
			// items 1 and 2 have already had their IDs adjusted; the message uses a 1-based
			// number.
			for(int i=0;i< expenseCount;i++){          //判断每个费用项目是否信息完整
				ExpenseItem item = expenseList.get(i);
				if(TextUtils.isEmpty(item.getAmount())){
					if(expense_top_slidingdrawer.isOpened()){
						expense_top_slidingdrawer.close();
					}
					expense_listview.setSelection(i);
					Utils.alert(this, "请填写第" + (i+1) + "个费用项的金额");
					return;   
				}else if((new BigDecimal(item.getAmount().toString())).compareTo(new BigDecimal(0)) == 0 ){
					if(expense_top_slidingdrawer.isOpened()){
						expense_top_slidingdrawer.close();
					}
					expense_listview.setSelection(i);
					Utils.alert(this, "第" + (i+1) + "个费用项的金额不能为0");
					return;
				}else{
					if(!isEdit){
						item.setDetailID("");  //新增时，detailID置空
					}
					// An item without an ExpenseItemID falls back to its own ID.
					if(TextUtils.isEmpty(item.getExpenseItemID())){
						item.setExpenseItemID(item.getID());
					}
					details.add(item);
					saveExpense.setDetails(details);
				}
			}
			saveExpense.setDetails(details);
			//费用单照片
			saveExpense.setAccessory(uploadPhotoList);
			saveExpense.setSelNextNodeID("");   //第一次提交至后台，下一节点ID置空
			//进行压缩和上传
			if(!StringUtils.checkListIsNull(uploadPhotoList) && isNeedCompress){
				doCompress();
			}else{
				expenseNoFilesSaveConnect(saveExpense);     //无需压缩上传，直接保存至后台
			}
		}
	}
	
	private synchronized void doCompress() {
		// The source folder is EXPENSE_IMG_PATH/<id>; the worker writes EXPENSE_IMG_PATH/<id>.zip
		// beside it and reports success through mHandler so doUpload runs on the UI thread.
		final String srcPath = new StringBuilder(String.valueOf(Utils.EXPENSE_IMG_PATH)).append("/").append(expenseId.getText().toString()).toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String zipName = new StringBuilder(String.valueOf(expenseId.getText().toString())).append(".zip").toString();
				String zipPath = new StringBuilder(String.valueOf(Utils.EXPENSE_IMG_PATH)).append("/").append(zipName).toString();
				ZipUtil zipUtil = new ZipUtil();
				boolean compSuccess = zipUtil.compress(srcPath, zipPath);
				Message msg = mHandler.obtainMessage(COMPRESS_SUCCESS_MSG);
				Bundle b = new Bundle();
				b.putBoolean("isSuccess", compSuccess);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private synchronized void doUpload() {
		// Without a network an alert is shown and nothing is sent.
		if(isNetOk()){
			int netType = NetworkTypeUtil.getNetWorkType(this);
			String zipPath = new StringBuilder(String.valueOf(Utils.EXPENSE_IMG_PATH)).append("/").append(expenseId.getText().toString()).append(".zip").toString();
			long size = FileUtil.getFileSize(new File(zipPath));
			// Size is in bytes, divided by 1024 to get KB; e.g. 512000 bytes gives 500, which is
			// at least 400, so the user is asked first unless the network type is 4.
			if(netType != 4 && (size/1024) >= 400){
				String error = "当前非WIFI网络，上传图片会耗费"+FileUtil.formetFileSize(size)+"流量，强制上传可能引发错误，建议在网络情况好的环境下上传。您确定要保存单据吗？";
				// The button labelled "取消" is set as the positive button and only dismisses; the
				// one labelled "确定" is the negative button and proceeds with the save.
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(error)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						expenseSaveConnect(saveExpense); 
					}
				}).create().show();
			}else{
				expenseSaveConnect(saveExpense);   
			}
		}else{
			alert(getString(R.string.no_net_available));
		}
	}
	
	private void expenseSaveConnect(Expense expenseVoucher) {        //需要上传照片和附件
		// Must produce the same path doCompress wrote; it does because ExternalCode was set from
		// the same expenseId text in preSaveConnect.
		String zipPath = new StringBuilder(String.valueOf(Utils.EXPENSE_IMG_PATH)).append("/").append(expenseVoucher.getExternalCode()).append(".zip").toString();
		String fileName = expenseVoucher.getExternalCode();
		String url = LoginService.getRestRequestUrl();
		String contentType = "zip";
		FormFile formFile = new FormFile(0, fileName, zipPath, "Filedata", contentType, url);
		// Sends the zip as the "Filedata" part together with headers and the request parameters
		// wrapping the voucher; the outcome arrives in uploadListener, not in parseData.
		new UploadFileUtil(this, formFile, getHeaders(),restUtil.getRestRequestParam(getParams(expenseVoucher)),uploadListener).execute(new Object[]{null});
	}
	
	private void expenseNoFilesSaveConnect(Expense expenseVoucher){      //不需要照片和附件
		// Goes through the base-class request path, whose success lands in parseData and whose
		// errors land in handleRestError.
		BaseParam baseParam = getParams(expenseVoucher);
		invokeInf(baseParam);
	}
	
	/**
	 * Handles the result of the zip upload path, mirroring what parseData and handleRestError do
	 * for the plain request.
	 */
	UploadFileUtil.FileUploadListener uploadListener = new UploadFileUtil.FileUploadListener() {
		@Override
		public void onBegin(String msg) {
			setMessage("正在保存...");
			showLoading(false);
		}

		@Override
		public void onUpdate(int progress) {

		}

		@Override
		public void onFinish(String msg) {
			closeLoading();
			try {
				// The literal "404" is the failure signal this listener checks for; any other text
				// is parsed as JSON.
				if ("404".equals(msg)) {     
					Utils.alert(ExpenseManageEditActivity.this,"保存失败，请重新提交");
				} else { 
					JSONObject json = JSONUtil.toObj(msg);
					if (json.has("Error")) {
						RestResponseError responseError = new RestResponseError();
						JSONObject errorJsonObj = json.getJSONObject("Error");
						responseError.setErrorMsg(errorJsonObj.getString("Message"));
						responseError.setErrorCode(errorJsonObj.getString("Code"));
						responseError.setErrorData(errorJsonObj.optString("Data"));
						// EXWF0001 is not shown to the user; it goes to handleRestError, which
						// starts the approval-node selection.
						if (!"EXWF0001".equals(responseError.getErrorCode())) {
							Utils.alert(ExpenseManageEditActivity.this, responseError.getErrorMsg());
						}
						handleRestError(responseError);
					} else {
						Utils.alert(ExpenseManageEditActivity.this,"保存成功");
						Intent intent = new Intent(ExpenseManageEditActivity.this,ExpenseVoucherListActivity.class);
						finish();  //关闭当前界面再跳转列表
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utils.alert(ExpenseManageEditActivity.this,"保存失败，请重新提交");
			}
		}
	};

	/**
	 * Headers come from a BaseParam tagged with this class name, the same tagging getParams uses
	 * for the body.
	 */
	private Map<String, String> getHeaders() {
		BaseParam baseParam = NetworkUtil.getBaseParam(this, this.getClass().getName());
		return restUtil.getRestRequestHeaderParam(baseParam);
	}
	
	private BaseParam getParams(Expense expenseVoucher) {
		BaseParam baseParam = NetworkUtil.getBaseParam(this, this.getClass().getName());
		baseParam.setParam(expenseVoucher);
		return baseParam;
	}

	/**
	 * The response body is not read; reaching this method counts as success.
	 */
	@Override
	public void parseData(String ret) {
		//新增和编辑费用单
		Utils.alert(ExpenseManageEditActivity.this,"保存成功");
		Intent intent = new Intent();
		intent.setClass(this, ExpenseVoucherListActivity.class);
		finish(); //关闭当前界面再跳转列表
		startActivity(intent);
	}
	
	@Override
	public void handleRestError(RestResponseError responseError) {
		// Only EXWF0001 is acted on; other error codes were shown by RestUtil or by the upload
		// listener. Its Data is JSON holding the saved voucher ID.
		if("EXWF0001".equals(responseError.getErrorCode())){     //对应的审核流
				getAppProveNodes(responseError.getErrorData());
		}
	}

	/**
	 * Requests the next approval nodes for the saved voucher (action "0"), tagging the call with
	 * ApproveOrderActivity's method name; the reply goes to handleApproveNodes. Bad JSON in Data
	 * is only printed, and the user sees nothing further.
	 */
	public void getAppProveNodes(String detail){
		try {
			curExpenseVoucherID = JSONUtil.toObj(detail).getString("ID");
			BaseParam baseParam = NetworkUtil.getBaseParam(ExpenseManageEditActivity.this, ApproveOrderActivity.class.getName() + ".getAppProveNodes()");
			NextNodeOutParam nextNodeParam = new NextNodeOutParam();
			nextNodeParam.setID(curExpenseVoucherID);
			nextNodeParam.setAction("0");
			nextNodeParam.setBizCode("CS02");      //业务编码CS02  费用单
			baseParam.setParam(nextNodeParam);
			baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
				@Override
				public void bindUI(String ret) {
					handleApproveNodes(ret);
				}
			});
			invokeInf(baseParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects an object with a "List" array; any parse error is printed and no dialog appears.
	 */
	private void handleApproveNodes(String ret) {
		try {
			JSONArray nodeArray = new JSONObject(ret).getJSONArray("List");
			Type listType = new TypeToken<LinkedList<NextNodeParam>>() {
			}.getType();
			LinkedList<NextNodeParam> nextNodes = JSONUtil.parseJsonToList(nodeArray.toString(), listType);
			int len = nextNodes.size();
			nextNodeIds = new String[len];
			nextNodeNames = new String[len];
			for (int i = 0; i < len; i++) {
				NextNodeParam nextNode = nextNodes.get(i);
				nextNodeIds[i] = nextNode.getNodeID();
				nextNodeNames[i] = nextNode.getAuditUserNames();
			}
			// Activity.showDialog calls onCreateDialog only the first time for this id and reuses
			// that dialog on later calls.
			showDialog(NEXTNODE_SINGLE_DIALOG);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog cannot be cancelled by back or an outside tap; item 0 is shown checked, yet
	 * nextNodeChoice stays -1 until a tap.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		switch (id) {
			case NEXTNODE_SINGLE_DIALOG:
				b.setCancelable(false);
				b.setTitle("请选择下一级审批人");
				b.setSingleChoiceItems(nextNodeNames, 0,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						nextNodeChoice = which;
					}
				});
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With nodes [A, B] and no tap, A's ID is used; tapping B sets which to 1
						// and sends B's ID; an empty node list sends "".
						String nextNodeID ="";
						if(nextNodeChoice != -1){
							nextNodeID = nextNodeIds[nextNodeChoice];
						}else if(nextNodeIds != null && nextNodeIds.length > 0){
							nextNodeID = nextNodeIds[0];
						}
						// The resubmit carries only the saved voucher's ID (from EXWF0001's Data) and
						// the chosen node, and always uses the plain request without photos.
						Expense expense = new Expense();
						expense.setID(curExpenseVoucherID);
						expense.setSelNextNodeID(nextNodeID);
						expenseNoFilesSaveConnect(expense);
					}
				});
				// AlertDialog buttons dismiss the dialog on their own, so cancel simply leaves the
				// voucher waiting for its approval node.
				b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				break;
		}
		return b.create();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the whole EXPENSE_IMG_PATH directory, including every voucher's photo folder and
		// zip written by doCompress.
		File expenseFileDir = new File(new StringBuilder(String.valueOf(Utils.EXPENSE_IMG_PATH)).append("/").toString());
		if (expenseFileDir.exists()) {
			FileUtil.deleteFileOrDirectory(expenseFileDir);
		}
	}
	
}
