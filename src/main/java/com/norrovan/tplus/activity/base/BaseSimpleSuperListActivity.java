/*
 * Base activity for a sortable grid (SuperlistView). Subclasses fill columns and rows and override
 * the empty initSuperListHeader hook. initSuperListView creates the view, registers this activity
 * as its listener and then calls that hook. The listener callbacks add thousands separators to
 * number cells and show a tapped cell as "column title:value" in an alert. Those callbacks index
 * columns and rows directly, so both must stay aligned with the data shown.
 */
package com.norrovan.tplus.activity.base;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

public class BaseSimpleSuperListActivity extends BaseActivity implements SuperListListener{

    
    //存放列
    public List<String> namelist = new ArrayList<String>();
    public List<String> valuelist = new ArrayList<String>();
    public ChartView chart; 
    
    //初始化列
    public SuperlistView view = null;
    public List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
    public List<List<String>> rows = new ArrayList<List<String>>();
    public DisplayMetrics dm ;
    
    /**
     * 清空所有集合
     */
    public void cleanCollection(){
    	 //存放列
	    namelist = new ArrayList<String>();
	    // New lists are created rather than cleared, so any holder of the old lists keeps their
	    // contents.
	    valuelist = new ArrayList<String>();
	        
	    //初始化列
	    columns = new ArrayList<SuperListColumn>();
	    rows = new ArrayList<List<String>>();
    }
    
    
    @Override
    public void setHeaderBar() {
    
    }

    @Override
    public void init() {
        
    }
    
    
    public void initSuperListView(){
        //参数
    	view = new SuperlistView(this);
    	view.setListener(this);
    	view.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
    	view.enableHighlight(true, Color.rgb(240, 189, 113));
    	view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	// The 12 dip text size is converted to pixels for the current screen density.
    	view.setTextSize(dip2Px(12));
        initSuperListHeader();
    }
    
    public void initSuperListHeader(){
        
    }

    
    
    public int dip2Px(int dip){
        // At density 2.0, 12 dip gives 24.0 and casts to 24; fractional results are truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
    
    
    //回调函数
    @Override
    public void formatCell(int rowIndex, int columnIndex,
    		SuperListFormattedCell cell) {
    	switch (cell.getDataType()) {
    	case TYPE_NUMBER:
    		// Only number cells are reformatted; all other types keep the view's default
    		// rendering.
    		cell.setFormattedValue(Utils.formatThousandSeparators(cell.getValue().toString()));
    		break;
    	default:
    		break;
    	}
    }

	@Override
	public void onClickAtCell(int row, int col) {
		// rows must be row-major with one string per column, as in rows.get(row).get(col).
		String tip = columns.get(col).getTitle() + ":" + rows.get(row).get(col);
		Utils.alert(this, tip);
	}


	
}
