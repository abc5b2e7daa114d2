/*
 * Lets the user choose a start date and sends a tally report for it, with today's date fixed as
 * the end date. The report parameter comes in through the launching Intent. Tapping the start
 * field opens a date picker that fills the field. Confirm checks that both fields are filled and
 * that the start date is not after the end date, then asks again in an alert that shows how many
 * entries will go out. Only after that does doReport fill in the parameter and call invokeInf.
 * parseData then sets the result and closes the screen.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.TallyReportParam;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.Calendar;

public class ReportDialogActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Dialog ids that go through showDialog and onCreateDialog; each one picks its own date
	 * listener, so the two values only need to differ.
	 */
	private static final int START_TIME_FLAG = 0x113;
	private static final int END_TIME_FLAG = 0x115;
	private EditText start_time_edittext;
	private EditText end_time_edittext;
	private Button sure_btn;
	private Button cancle_btn;
	private TallyReportParam trp;
	/**
	 * Today's date, stored once by initViews and used as the opening date of both pickers; month
	 * is zero-based as Calendar gives it, e.g. March is 2.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		setContentView(R.layout.report_dialog_activity);
		this.initViews();
		this.setOnClickListener();
	}

	@Override
	public void setHeaderBar() {

	}

	private void initViews() {
		// A blank parameter stays in use when the Intent has no extras; otherwise the serialized
		// "object" extra replaces it.
		trp=new TallyReportParam();
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			trp = (TallyReportParam) this.getIntent().getExtras().getSerializable("object");
		}
		start_time_edittext = (EditText) this.findViewById(R.id.start_time_edittext);
		end_time_edittext = (EditText) this.findViewById(R.id.end_time_edittext);
		sure_btn = (Button) this.findViewById(R.id.sure_btn);
		cancle_btn = (Button) this.findViewById(R.id.cancle_btn);
		Calendar calendar = Calendar.getInstance();
		year=calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// The end field starts with today's date; the start field stays empty until a date is
		// picked.
		end_time_edittext.setText(DateTime.getDateString(year, month, day));
	}

	private void setOnClickListener() {
		sure_btn.setOnClickListener(this);
		cancle_btn.setOnClickListener(this);
		start_time_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(START_TIME_FLAG);
			}
		});
		// The end field gets no click listener and cannot take focus, so the keyboard cannot
		// change it and today's date stays unless code elsewhere sets it.
		end_time_edittext.setClickable(false);
		end_time_edittext.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_btn:
			this.finishActivity();
			break;
		case R.id.sure_btn: 
			String start_time=start_time_edittext.getText().toString();
			String end_time=end_time_edittext.getText().toString();
			// Both fields must be filled before the dates are compared, so compareDate never sees
			// an empty string from here.
			if(( StringUtil.isEmpty(start_time)||StringUtil.isEmpty(end_time))){
				Utils.alert(this, "上报日期和结束日期均不能为空");
			}else{
				//check 时间的合法性
				if(!DateTime.compareDate(start_time, end_time)){
					Utils.alert(this, "上报日期不能晚于结束日期");
				}else {
					// The confirmation alert is reached only when both dates are present and
					// compareDate accepts their order.
					this.reportAlertDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets RESULT_OK with an intent naming GoodsCheckActivity as the result data. That
	 * activity is not started here; the caller reads the result.
	 */
	private void startActivity() {
		Intent intent = new Intent(this, GoodsCheckActivity.class);
		this.setResult(RESULT_OK, intent);
		this.finishActivity();
	}

	/**
	 * The animation override is called right after finish so the scale transition is used when
	 * this screen closes.
	 */
	private void finishActivity() {
		this.finish();
		overridePendingTransition(R.anim.scale_out_enter, R.anim.scale_out_exit);
	}

	@Override
	public void parseData(String ret) {
		// Handles the response text: it first sets RESULT_OK and closes the screen, then shows ret
		// in an alert.
		startActivity();
		alert(ret);
	}

	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			start_time_edittext.setText(DateTime.getDateString(year, month, dayOfMonth));
		}
	};
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			end_time_edittext.setText(DateTime.getDateString(year, month, dayOfMonth));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than the two flags, so no dialog is built for those ids.
		Dialog dialog = null;
		switch (id) {
		case START_TIME_FLAG:
			dialog = new DatePickerDialog(this, startDateListener, year, month, day);
			break;
		case END_TIME_FLAG:
			dialog = new DatePickerDialog(this, endDateListener, year, month, day);
			break;
		default:

		}
		return dialog;

	}

	/**
	 * Asks for a final confirmation; the count in the message is the size of the report's
	 * inventory list, e.g. 5 entries gives "当前已经编辑 5 条数据…".
	 */
	private void reportAlertDialog(){
		int dSize=trp.getReportInvInfos().size();
		String titleStr="当前已经编辑 "+dSize+" 条数据,您确定要上报吗?上报后不可修改!";
		AlertDialog alertDialog=new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(titleStr)
		.setPositiveButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Both fields are read again when the button is tapped rather than taken from
		    	// onClick. The negative button starts the report, and the positive one only
		    	// dismisses the alert.
		    	doReport(start_time_edittext.getText().toString(), end_time_edittext.getText().toString()); 
		    }
		})
		.create();
		alertDialog.show();
	}




	/**
	 * Sets the parameter to not create a sale order, stores both dates in it, wraps it in a
	 * BaseParam tagged with this class name plus ".doReport", and sends it through invokeInf.
	 */
	private synchronized void doReport(String startDate,String endDate) {
		BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass().getName() + ".doReport");
		trp.setIsCreateSaleOrder(false);
		trp.setBeginDate(startDate);
		trp.setEndDate(endDate);
		baseParam.setParam(trp);
		invokeInf(baseParam);
	}

}
