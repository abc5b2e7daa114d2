/*
 * Submits a workflow decision for one voucher, with the remark the user typed, and opens
 * OrderFlowActivity once the server accepts it; the decision is agree, reject to the previous
 * level, or reject to the document maker. init reads the voucher ID, BizCode, date_range and
 * TAB_INDEX from the launching Intent, and the header's save button calls connect. NET_TYPE
 * records which request is in flight, so parseData can tell an audit reply from a node-list reply.
 * When the audit fails with error code EXWF0001, handleRestError fetches the next-level approval
 * nodes. parseData shows them in a single-choice dialog, and its OK button resends the audit with
 * the chosen node ID.
 */
package com.norrovan.tplus.activity.approve;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.inparam.AuditParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.NextNodeParam;
import com.norrovan.tplus.entity.outparam.NextNodeOutParam;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批操作主界面，同意，驳回，驳回上级
 */
public class ApproveOrderActivity extends BaseActivity {

	/**
	 * The tab value is sent unchanged as the audit Action, so AGREE_TAB becomes "1", REJECT_TAB
	 * "2" and REJECT_TO_ORDER_TAB "3"; callers pass the same numbers in TAB_INDEX.
	 */
	private static final int AGREE_TAB = 1;// 同意的tab游标
	private static final int REJECT_TAB = 2;// 驳回上级的tab游标
	private static final int REJECT_TO_ORDER_TAB = 3;// 驳回给制单人的tab游标
	/**
	 * Values for NET_TYPE; parseData switches on them, so each reply is read according to the last
	 * request that was sent.
	 */
	private static final int APPROVE_NODES = 2;// 获取审批节点的请求号
	private static final int COMMON_APPROVE = 1;// 普通的审批功能的请求号
	/**
	 * 审批备注信息的输入框
	 */
	private EditText massage_editxt;
	/**
	 * 代表当前是哪个操作 其中AGREE_TAB代表同意，REJECT_TAB代表驳回上级， REJECT_TO_ORDER_TAB代表驳回给制单人
	 */
	private int TAB_INDEX = this.AGREE_TAB;
	/**
	 * 顶部条标题 其中1代表同意，2代表驳回上级，3代表驳回给制单人
	 */
	private String titleName;
	/**
	 * 用作请求表示接口之间的区别 其中1代表普通接口，2代表获取审批节点的接口
	 */
	private int NET_TYPE = COMMON_APPROVE;
	/**
	 * 当前日期搜索条件的位置
	 */
	private int dateRange;
	/**
	 * 当前选定的审批节点，默认设置为空
	 */
	private String nextNodeID = "";
	/**
	 * 当前的BizCode
	 */
	private String bizCode;
	/**
	 * 下一级审批节点的ID和显示名称
	 */
	private String[] nextNodeIds;
	/**
	 * Parallel arrays filled by parseData: index i of nextNodeNames is the label shown in the
	 * dialog, and index i of nextNodeIds is the ID that gets sent.
	 */
	private String[] nextNodeNames;
	/**
	 * 审批使用的ID
	 */
	private String ID;
	/**
	 * 显示对应的选项对话框
	 */
	final int SINGLE_DIALOG = 0x113;
	/**
	 * Index tapped in the node dialog, or -1 when nothing has been tapped since the current node
	 * list was loaded.
	 */
	private int choice = -1;
	private String orderTypeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {

		setContentView(R.layout.approve_order_activity);
		massage_editxt = (EditText) this.findViewById(R.id.massage_editxt);
		Bundle b = this.getIntent().getExtras();
		// These keys must match the ones ApproveVoucherDetailActivity.gotoActivity puts into the
		// Bundle.
		TAB_INDEX = b.getInt("TAB_INDEX");
		ID = b.getString("ID");
		bizCode = b.getString("BizCode");
		dateRange = b.getInt("date_range");
		ID = b.getString("ID");
		// Runs after bizCode is read, because it calls equals on it.
		getVoucherTypeName();
		// A TAB_INDEX outside 1 to 3 leaves titleName null.
		switch (TAB_INDEX) {
		case AGREE_TAB:
			titleName = "同意";
			break;
		case REJECT_TAB:
			titleName = "驳回上级";
			break;
		case REJECT_TO_ORDER_TAB:
			titleName = "驳回制单人";
			break;
		}
	}

	@Override
	public void setHeaderBar() {

		setHeaderLeft(true);
		// Example: TAB_INDEX 2 with BizCode SA03 gives the title 驳回上级.销售订单.
		setHeaderTitle(titleName + "." + orderTypeName);
		setHeaderRight("", R.drawable.save_selector, listener);
	}

	/**
	 * 通过编码获取单据的类型
	 */
	private void getVoucherTypeName() {

		// Codes not listed here leave orderTypeName unset, and it appears in the header as is.
		if (bizCode.equals("PU02")) {
			orderTypeName = "采购订单";
		} else if (bizCode.equals("SA03")) {
			orderTypeName = "销售订单";
		} else if (bizCode.equals("PU03")) {
			orderTypeName = "进货单";
		} else if (bizCode.equals("SA04")) {
			orderTypeName = "销货单";
		} else if (bizCode.equals("ARAP01")) {
			orderTypeName = "收款单";
		} else if (bizCode.equals("ARAP02")) {
			orderTypeName = "付款单";
		} else if (bizCode.equals("CS02")) {
			orderTypeName = "费用单";
		} else if (bizCode.equals("CS03")) {
			orderTypeName = "收入单";
		}
	}

	/**
	 * 右上角的"确定"按钮的监听器
	 */
	private final View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			doAgree();
		}

	};

	/**
	 * 执行对应的请求操作
	 */
	private synchronized void doAgree() {

		connect();
	}

	private void gotoActivity() {

		// Hands the voucher identity on to OrderFlowActivity, then finishes so the submitted form
		// is not left on the back stack.
		Bundle b = new Bundle();
		b.putString("orderTypeName", orderTypeName);
		b.putString("ID", ID);
		b.putString("bizCode", bizCode);
		b.putInt("date_range", dateRange);
		this.startActivity(new Intent(ApproveOrderActivity.this,
				OrderFlowActivity.class).putExtras(b));
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void connect() {

		// Reset here because a resend from the node dialog follows a node-list request, and its
		// reply must be read as an audit result again.
		NET_TYPE = COMMON_APPROVE;
		String msg = massage_editxt.getText().toString().trim();
		// Uses the same request name as ApproveVoucherDetailActivity.voucherAuditConnect, so both
		// screens call one audit interface.
		BaseParam baseParam = NetworkUtil.getBaseParam(
				ApproveOrderActivity.this, ApproveVoucherDetailActivity.class
						.getName() + ".VoucherAudit");

		AuditParam auditParam = new AuditParam();
		auditParam.setID(ID);
		auditParam.setAction(TAB_INDEX + "");
		auditParam.setOpinion(msg);
		// Empty on the first attempt; after the node dialog it holds the chosen node ID.
		auditParam.setSelNextNodeID(nextNodeID);// 设置审批节点Id，默认为空
		auditParam.setBizCode(bizCode);
		baseParam.setParam(auditParam);
		invokeInf(baseParam);
	}

	@Override
	public void handleRestError(RestResponseError resposeParam) {

		// Other error codes get no handling here and leave NET_TYPE at COMMON_APPROVE.
		if ("EXWF0001".equals(resposeParam.getErrorCode())) {
			NET_TYPE = APPROVE_NODES;
			BaseParam baseParam = NetworkUtil.getBaseParam(
					ApproveOrderActivity.this, ApproveOrderActivity.this
							.getClass().getName() + ".getAppProveNodes()");
			NextNodeOutParam parameter = new NextNodeOutParam();
			parameter.setID(ID);
			parameter.setAction(TAB_INDEX + "");
			parameter.setBizCode(bizCode);
			baseParam.setParam(parameter);
			invokeInf(baseParam);
		}
	}

	@Override
	public void parseData(String data) {

		try {
			switch (NET_TYPE) {
			case COMMON_APPROVE:
				gotoActivity();
				break;
			case APPROVE_NODES:
				// Expects a List array whose items map to NextNodeParam; a JSONException is only
				// logged, and no dialog appears.
				JSONObject obj = new JSONObject(data);
				JSONArray jArray = obj.getJSONArray("List");
				Type type = new TypeToken<LinkedList<NextNodeParam>>() {
				}.getType();
				LinkedList<NextNodeParam> list = JSONUtil.parseJsonToList(
						jArray.toString(), type);
				int len = list.size();
				nextNodeIds = new String[len];
				nextNodeNames = new String[len];
				for (int i = 0; i < len; i++) {
					NextNodeParam param2 = list.get(i);
					nextNodeIds[i] = param2.getNodeID();
					// Each label is the node title, with its approvers on a second line.
					nextNodeNames[i] = param2.getNodeTitle() + "\n(节点审批人:"
							+ param2.getAuditUserNames() + ")";
				}
				// showDialog builds the dialog through onCreateDialog only the first time, so the
				// one built for an earlier node list is removed first.
				removeDialog(SINGLE_DIALOG);
				choice = -1;
				showDialog(SINGLE_DIALOG);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog = null;
		switch (id) {
		case SINGLE_DIALOG:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("请选择下一级审批人");
			b.setSingleChoiceItems(nextNodeNames, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							choice = which;
						}
					});
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// choice is reset for each node list, so an untapped list falls back to index 0.
					if (choice != -1) {
						nextNodeID = nextNodeIds[choice];
					} else {
						if ((nextNodeIds != null) && (nextNodeIds.length > 0)) {
							nextNodeID = nextNodeIds[0];
						}
					}
					// Sends the audit again with the chosen node; if nextNodeIds is empty,
					// nextNodeID keeps its previous value.
					connect();
				}
			});
			dialog = b.create();
			break;
		}
		return dialog;
	}
}
