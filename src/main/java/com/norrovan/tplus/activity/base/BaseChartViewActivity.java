/*
 * Base for pages that flip between a sortable table (SuperlistView) and a chart inside a
 * ViewAnimator. init measures the screen and builds a pair of Y-axis rotations around its center
 * for the flip. Subclasses build both views, fill columns and rows for the table and namelist and
 * valuelist for the chart, and react to each flip in onChangDisplayView. Table taps and chart
 * point hits turn the matching name and value into a message; chart hits pass through a Handler to
 * showPointHitMsg.
 */
package com.norrovan.tplus.activity.base;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.norrovan.tplus.ui.Rotate3DY;
import com.norrovan.tplus.util.NumberUtils;
import com.norrovan.tplus.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * 容纳superlist和chartView的页面
 */
public abstract class BaseChartViewActivity extends BaseActivity implements SuperListListener{

	@Override
	public void init() {
		// Screen size in pixels; the rotation center is derived from it, so 1080 by 1920 gives a
		// center of 540, 960.
		dm = getResources().getDisplayMetrics(); 
		h = dm.heightPixels;
		w = dm.widthPixels;
		inflater = LayoutInflater.from(getApplicationContext());
		
		int mCenterX = w / 2 ;
        int mCenterY = h / 2 ;
        
        // The incoming view turns from -90 to 0 degrees and the outgoing one from 0 to 90;
        // setFillAfter keeps each at its final angle once the 300 ms run ends.
        animationIn = new Rotate3DY(mCenterX, mCenterY, -90.0f, 0.0f, 300);
        animationIn.setFillAfter(true);
        animationIn.setDuration(300);
        
        animationOut = new Rotate3DY(mCenterX, mCenterY, 0.0f, 90.0f, 0);
        animationOut.setFillAfter(true);
        animationOut.setDuration(300);
		
	}
	
	@Override
	public void setHeaderBar() {}
	/**
	 * 清除集合
	 */
	public void cleanCollection(){
		// Assigns new lists instead of clearing, so views or callers still holding the old lists
		// keep their contents.
		this.namelist = new ArrayList<String>();
		this.valuelist = new ArrayList<String>();
		this.columns = new ArrayList<SuperListColumn>();
		this.rows = new ArrayList<List<String>>();
	}
	
	
	
	
	//chart
	public List<String> namelist = new ArrayList<String>();
	public List<String> valuelist = new ArrayList<String>();
	
	//屏幕宽度
	public int w;
	public int h;
	public DisplayMetrics dm;
	public LayoutInflater inflater;
	
	//superlist
	public List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
	/**
	 * Indexed by row then column; onClickAtCell reads rows.get(row).get(column) alongside
	 * columns.get(column), so both must match the table's layout.
	 */
	public List<List<String>> rows = new ArrayList<List<String>>();
	
	//翻转动画
	public Rotate3DY animationIn;
	public Rotate3DY animationOut;
	/**
	 * Must be set by the subclass before changeViewlistener fires.
	 */
	public ViewAnimator root;
	
	//货币名称
	public String currencyName;
	
	public SuperlistView superlist;
	public View viewChart;
	public View viewSuper;
	
	public abstract void initSuperView();
	public abstract void initChartView();
	/**
	 * 初始化superlist的表头
	 */
	public void initSuperListHeader(){} 
	
	//变化监听
	public final View.OnClickListener changeViewlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With two children, showPrevious alternates between them on each click; the subclass
			// then reacts in onChangDisplayView.
			root.showPrevious();
			onChangDisplayView();
		}
	};
	
	/**
	 * 变化显示视图
	 */
	public abstract void onChangDisplayView();
	/**
	 * 初始化superlist
	 */
	public void initSuperListView(){
		superlist = new SuperlistView(this);
		superlist.setListener(this);
		superlist.setSortType(SuperListColumn.UFBISortType.SORT_AUTO); //点击列表排序
		superlist.enableHighlight(true, Color.rgb(240,189,113));
		superlist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// dip2Px(12) gives 24 pixels at density 2.0 and 18 at 1.5; the float from applyDimension
		// is truncated toward zero.
		superlist.setTextSize(dip2Px(12));
		// The header hook runs last, after the listener, sort mode and layout are set.
		initSuperListHeader();
	}
	
	public int dip2Px(int px){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
	}
	@Override
	public void formatCell(int row, int column, SuperListFormattedCell cell) {
		switch (cell.getDataType()) {
		case TYPE_NUMBER:
			// Only number cells are reformatted with thousand separators; other types keep their
			// default text.
			cell.setFormattedValue(Utils.formatThousandSeparators(cell.getValue().toString()));
			break;
		}
	}
	
	@Override
	public void onClickAtCell(int row, int column) {
		String tip = new StringBuilder().append(columns.get(column).getTitle()).append(":")
										.append(rows.get(row).get(column)).toString();
		Utils.alert(BaseChartViewActivity.this, tip);
	}
	
	//显示chart刷新ui
	public final int CHART_INIT_OK = 1;
	/**
	 * Inside this class the name refers to this Handler and hides BaseActivity's tracer field of
	 * the same name, which BaseActivity's lifecycle methods still use. Created without a Looper,
	 * it delivers on the thread that constructed the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgArg = msg.what;
			switch (msgArg) {
				case CHART_INIT_OK:
					showPointHitMsg(msg.obj.toString());
					break;
			}
		}
	};
	public void showPointHitMsg(String msg){
		
	}
	
	public final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
	public ChartView.OnDidSeriesPointHitedListener pieListener = new ChartView.OnDidSeriesPointHitedListener() {
		@Override
		public void onDidSeriesPointHited(ChartView chartView, SeriesPoint seriesPoint) {
			// namelist and valuelist are read at the hit point's index, so both must be filled in
			// the same order as the chart's points.
			String name = namelist.get(seriesPoint.index());
			decimalFormat.format(NumberUtils.StringToLong(valuelist.get(seriesPoint.index())));
			// The value is converted by NumberUtils.StringToLong and shown with two decimals, so a
			// long of 1234567 becomes 1,234,567.00.
			String val = decimalFormat.format(NumberUtils.StringToLong(valuelist.get(seriesPoint.index())));
			Message msg = handler.obtainMessage();
			msg.what = CHART_INIT_OK;
			// An empty or null name drops the name and colon, leaving only the value and currency
			// name.
			if(!TextUtils.isEmpty(name)){
				msg.obj = new StringBuilder().append(name).append(":").append(val).append(currencyName).toString();
			}else{
				msg.obj = new StringBuilder().append(val).append(currencyName).toString();
			}
			// Posting through the handler defers showPointHitMsg to the handler's thread instead
			// of running it inside the chart callback.
			handler.sendMessage(msg);
		}
	};
	
	
}
