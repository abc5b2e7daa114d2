/*
 * Lets the user pick a forecast start and end date, sends them as a capital forecast request, and
 * fills a result panel with three available-capital totals. Tapping either date field opens the
 * nested DatePickerFragment, which writes the chosen date back into that field by its view id. The
 * header button calls connect, which checks the two dates before handing the request to invokeInf.
 * The response comes back through parseData, which fills the amounts and date labels and only then
 * makes the panel visible. initComponent must run first, since it looks up every view the other
 * methods use.
 */
package com.norrovan.tplus.activity.reportcenter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CaptialForecastParam;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptialForecastFragment extends BaseFragment{

	/**
	 * Result panel; initComponent hides it and parseData shows it once a response has been read.
	 */
	private LinearLayout forecast_show;
	/**
	 * Today's date as read in initComponent, with the month zero-based as Calendar gives it; it is
	 * only used to prefill the end date.
	 */
	private int year;
	private int month;
	private int day;
	private EditText end_date_text;
	private EditText start_date_text;
	/**
	 * Colour string passed to StringUtil.toHtmlWithColor for every amount; it is read once in
	 * initComponent.
	 */
	private String dataColor;
	private TextView tv_startDate_capital_text;
	private TextView tv_toEndDate_capital_text;
	private TextView tv_afterEndDate_capital_text;
	private TextView startDate_capital_label;
	private TextView toEndDate_capital_label;
	private TextView afterEndDate_capital_label;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.captial_forecast, null);
		initComponent(root);
		showWaiting = true;

		return root;
	}
	
	
    
    public void connect(){
    	String t_forecastBeginDate = start_date_text.getText().toString();
		String t_forecastEndDate = end_date_text.getText().toString();
		// After initComponent the start date is still empty, so this alert is what the user gets
		// until a start date has been picked.
		if(StringUtil.isEmpty(t_forecastBeginDate)||StringUtil.isEmpty(t_forecastEndDate)){
			Utils.alert(getActivity(), "开始日期和结束日期均不能为空");
		}else if (!DateTime.compareDate(t_forecastBeginDate, t_forecastEndDate)){
			Utils.alert(getActivity(), "开始日期不能晚于结束日期");
		}else{
			// Only input that passed both checks reaches the network; the base parameters are
			// built with this class's name and carry the two date strings as the forecast
			// parameter.
			BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(),getClass().getName());
			CaptialForecastParam captialForecastParam = new CaptialForecastParam();
			captialForecastParam.setForecastBeginDate(t_forecastBeginDate);
			captialForecastParam.setForecastEndDate(t_forecastEndDate);
			baseParam.setParam(captialForecastParam);
			invokeInf(baseParam);
		}		
    }

    @Override
	public void parseData(String retMsg) {
    	try {
			JSONObject captialForecastJson = new JSONObject(retMsg).getJSONObject("CaptialForecast");
			String currentName = captialForecastJson.getJSONObject("Currency").getString("Name");
			// The three amounts come from TotalCaptialBefore, TotalCaptial and TotalCaptialAfter,
			// each shown with the currency name from the same response; a missing key throws
			// JSONException, which is printed, and the panel stays as it was.
			tv_startDate_capital_text.setText(StringUtil.toHtmlWithColor("", captialForecastJson.getString("TotalCaptialBefore"), currentName, dataColor));
			tv_toEndDate_capital_text.setText(StringUtil.toHtmlWithColor("", captialForecastJson.getString("TotalCaptial"), currentName, dataColor));
			tv_afterEndDate_capital_text.setText(StringUtil.toHtmlWithColor("", captialForecastJson.getString("TotalCaptialAfter"), currentName, dataColor));
			
			// The labels read the fields when the response arrives, not the values that were sent,
			// so a date changed while the request is pending shows next to amounts for the old
			// range.
			String startDate = start_date_text.getText().toString();
			String endDate = end_date_text.getText().toString();
			startDate_capital_label.setText(startDate+"之前可用资金");
			toEndDate_capital_label.setText("截止到"+endDate+"可用资金");
			afterEndDate_capital_label.setText(endDate+"之后可用资金");
			
			forecast_show.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    	
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's date every time, not on the date already in the field.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
        	// The field is looked up in the forecast's view, found again after the screen is
        	// recreated; it has none when the recreated screen shows another report.
        	View forecast = getTargetFragment().getView();
        	if (forecast != null) {
        		((EditText) forecast.findViewById(getArguments().getInt("field"))).setText(DateTime.getDateString(year, month, day));
        	}
        }
    }
    
    public void initComponent(ViewGroup viewGroup){
    	dataColor = getResources().getString(R.color.white);
    	forecast_show = (LinearLayout) viewGroup.findViewById(R.id.forecast_show);
    	// Kept invisible until parseData has filled it, so no empty totals are shown.
    	forecast_show.setVisibility(View.INVISIBLE);
    	start_date_text = (EditText) viewGroup.findViewById(R.id.start_date_text);
        end_date_text = (EditText) viewGroup.findViewById(R.id.end_date_text);
        tv_startDate_capital_text = (TextView) viewGroup.findViewById(R.id.startDate_capital_text);
        tv_toEndDate_capital_text = (TextView) viewGroup.findViewById(R.id.toEndDate_capital_text);
        tv_afterEndDate_capital_text = (TextView) viewGroup.findViewById(R.id.afterEndDate_capital_text);
        startDate_capital_label = (TextView) viewGroup.findViewById(R.id.startDate_capital_label);
        toEndDate_capital_label = (TextView) viewGroup.findViewById(R.id.toEndDate_capital_label);
        afterEndDate_capital_label = (TextView) viewGroup.findViewById(R.id.afterEndDate_capital_label);
        
        // Calendar.MONTH is zero-based, like the month DatePickerDialog reports to onDateSet, so
        // DateTime.getDateString gets the same convention from both places.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        end_date_text.setText(DateTime.getDateString(year, month, day));

        end_date_text.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	showDatePickerDialog(end_date_text);
	        }
	    });
        
        start_date_text.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	showDatePickerDialog(start_date_text);
	        }
	    });
        // rightBtnListener is a field initializer, so it is already set when this runs from
        // onCreateView.
        setHeaderRight("预测", R.drawable.header_sure_selector,rightBtnListener);
    }

    
	
	View.OnClickListener rightBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			connect();
		}
	};
	
	public View.OnClickListener getRightBtnListener(){
		return rightBtnListener;
	}
	
	private void startAnimation(){
		DisplayMetrics dm = getResources().getDisplayMetrics();  
        final int h = dm.heightPixels;
        final int animationTop = forecast_show.getTop();
        // The panel starts dY pixels lower and 10 pixels to the left, then slides into place; on a
        // 1920-pixel-high screen with a panel top of 600, dY is 1320.
        final float dY = h-animationTop;
        
        forecast_show.setVisibility(View.VISIBLE);
        
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation anim = new TranslateAnimation(-10,0,dY,0);
        // The panel grows from half width and zero height to full size and fades from 0.8 to full
        // opacity, over 700 ms on an accelerating curve.
        ScaleAnimation anim1= new ScaleAnimation(0.5f, 1.0f, 0, 1.0f);
        AlphaAnimation anim2 = new AlphaAnimation(0.8f, 1.0f);
        
        set.addAnimation(anim1);
        set.addAnimation(anim2);
        set.addAnimation(anim);
        
        set.setDuration(700);
        set.setFillAfter(true);
        set.setInterpolator(new AccelerateInterpolator());
        // Applied as a layout animation, the set runs on the panel's children the next time it
        // lays them out, one after another in normal order.
        LayoutAnimationController lac =
            new LayoutAnimationController(set);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);      // 动画顺序　正序
        forecast_show.setLayoutAnimation(lac);
	}
	
	/**
	 * The picker sets its date into the EditText of v's id in this fragment's view.
	 */
	public void showDatePickerDialog(View v) {
    	
        // Only v's id is stored, not the view, so the dialog can find the field again in the
        // target fragment's view after being recreated; the id must be unique within that view.
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("field", v.getId());
        newFragment.setArguments(args);
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), "datePicker");
    }
    
}
