/*
 * Dialog-style activity that picks a start and an end date and saves them in the SharedPreferences
 * file named by the "PreferenceName" extra. onCreate loads saved dates into both buttons and their
 * calendars. Each button opens a date picker that also has a clear button, and the confirm button
 * checks the range, saves it and finishes with RESULT_OK. The placeholder text "请选择" marks an
 * unset date; it is saved as an empty string and an empty saved value is not loaded.
 */
package com.norrovan.tplus.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BaseCommonListDateRangeActivity extends BaseActivity {
	
	@ViewInject(R.id.endDate_button)
	Button btnEndDate;
	@ViewInject(R.id.startDate_button)  
	Button btnStartDate;
	@ViewInject(R.id.sure_btn)
	Button btnSure;
	
	private String preferenceName;
	/**
	 * Each calendar holds the date shown on its button and seeds the picker opened for that
	 * button.
	 */
	private Calendar startCal = Calendar.getInstance();  
	private Calendar endCalendar = Calendar.getInstance();
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set by the picker's clear button so that onDateSet does not write a date over the cleared
	 * button; reset before each picker opens and after each onDateSet.
	 */
	private boolean isDateClear = false;
	
	@Override
	@SuppressLint("NewApi")  
	protected void onCreate(Bundle savedInstanceState) {  
	   super.onCreate(savedInstanceState);  
	   // getExtras must be non-null and carry "PreferenceName", or this line throws.
	   preferenceName = getIntent().getExtras().getString("PreferenceName");
	   // setDefaultValue writes into the injected buttons, so they must already be bound by the
	   // time super.onCreate returns.
	   setDefaultValue();
	   setFinishOnTouchOutside(true); //点击窗口外部关闭Activity
	} 
	
	
	@Override
	public void init() {
		setContentView(R.layout.common_list_filter_date_selector);
		ViewUtils.inject(this);
	}


	@Override
	public void setHeaderBar() {
		
	}
	
	
	@OnClick(R.id.startDate_button)
	public void startDateSelector(View view)  {  
		onClick(view, startCal);
	}
	
	@OnClick(R.id.endDate_button)
	public void endDateSelector(View view) {
		onClick(view,endCalendar);
	}
	
	@OnClick(R.id.sure_btn)
	public void sure(View view) 
	{
		if(!this.checkDateRange())
		{
			Dialog alertDialog = new AlertDialog.Builder(BaseCommonListDateRangeActivity.this)
	        .setMessage("开始日期不能小于结束日期，请重新录入")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        })
	        .create();
			alertDialog.show();
		}
		else
		{
			saveDateSelectorDefaultValue();
			setResult(Activity.RESULT_OK);
			finish();	
		}
	}
	
	
	private boolean checkDateRange()
	{
		String startStr = btnStartDate.getText().toString();
		String endStr = btnEndDate.getText().toString();
		
		// If either date is unset the range counts as valid, so a one-sided range can be saved.
		if(startStr.equals("请选择") || endStr.equals("请选择"))
		{
			return true;
		}
		
		try
		{
			Date dateStart = simpleDateFormat.parse(startStr);
			Date dateEnd = simpleDateFormat.parse(endStr);
			// Date.after is strict, so equal start and end dates pass.
			if(dateStart.after(dateEnd))
			{
				return false;
			}
		}
		catch(Exception e)
		{
			
		}
		// A date that fails to parse also ends here and counts as valid.
		return true;
	}
	
	private void saveDateSelectorDefaultValue()
	{
		SharedPreferences settings = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    String text = btnStartDate.getText().toString();
	    if(text.equals("请选择"))
	    	text = "";
	    
	    editor.putString("DateSelectorStrart", text);
	    
	    text =btnEndDate.getText().toString();
	    if(text.equals("请选择"))
	    	text = "";
	    
	    editor.putString("DateSelectorEnd", text);
	    // commit writes synchronously and finishes before setResult and finish in sure.
	    editor.commit();
	}
	
	private void setDefaultValue()
	{
		SharedPreferences settings = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		String text = settings.getString("DateSelectorStrart", "");
		
		try
		{
			// Start and end share one try block, so a start value that fails to parse also skips
			// loading the end value.
			if(!text.equals(""))
			{
				Date date = simpleDateFormat.parse(text);
				startCal.setTime(date);
				btnStartDate.setText(text);
			}
			
			text = settings.getString("DateSelectorEnd", "");
			if(!text.equals(""))
			{
				Date date = simpleDateFormat.parse(text);
				endCalendar.setTime(date);
				btnEndDate.setText(text);
			}
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void onClick(View v, Calendar cal)  
	{  
		final Button dateBtn = (Button) v;  
		MyOnDateSetListener listener = new MyOnDateSetListener(dateBtn, cal);  
		isDateClear = false;
		DatePickerDialog datePicker = new MyDatePickerDialog(BaseCommonListDateRangeActivity.this, 
				listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal  
				.get(Calendar.DAY_OF_MONTH));  

		datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "清空", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dateBtn.setText("请选择");
				// The flag is only raised on Ice Cream Sandwich and later; on older versions
				// onDateSet can still write a date after a clear.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					isDateClear = true;
				}
			}
		});
		datePicker.show();
	}
	
	public class MyDatePickerDialog extends DatePickerDialog
    {
		@SuppressLint("SimpleDateFormat")
		public MyDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			// Forces the Holo light theme whatever the activity's own theme is.
			super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		}
		@Override  
		protected void onCreate(Bundle savedInstanceState) 
		{  
			super.onCreate(savedInstanceState);  
			// 关闭软键盘  
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}  
		
    }
	
	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
		private Button mDateBtn;  
		private Calendar mCal;  

		public MyOnDateSetListener(final Button dateBtn, final Calendar cal) 
		{  
			this.mDateBtn = dateBtn;  
			this.mCal = cal;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{  
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged and the
			// button then shows the calendar in yyyy-MM-dd form.
			if (!isDateClear)
			{
				mCal.set(Calendar.YEAR, year);  
			
				mCal.set(Calendar.MONTH, monthOfYear);  
			
				mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				mDateBtn.setText(simpleDateFormat.format(mCal.getTime()));  
		    
			}
			isDateClear = false;
		}
	}
}
