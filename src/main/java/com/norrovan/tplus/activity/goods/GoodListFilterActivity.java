/*
 * Shows the goods-list filter options in a list and saves the choices on confirm. init builds the
 * layout and then calls initFilter, which loads the filter list and hands that same list object to
 * the adapter. The adapter changes each filter's value as its checkbox is toggled. The confirm
 * button then writes every filter's name and value to preferences and returns RESULT_OK. The base
 * class's loading hooks stay empty because the list is built in initFilter rather than fetched.
 */
package com.norrovan.tplus.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.db.sp.Preferences;

import java.util.List;

/**
 * 物品列表过滤页面
 */
public class GoodListFilterActivity extends BasePullToRefreshListActivity implements View.OnClickListener {
    
    private GoodListFilterAdapter adapter;
    
    private Button sure_btn;
    
    private TextView txt_title;
    
    private List<GoodListFilter> filters;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void init() {
        
        setContentView(R.layout.stock_warehouses_list);
        // 设置是否需要点击事件
        setOnItemClick(false);
        initListView(R.id.warehousesList, false, null);
        // 不需要更多
        listView.setPullLoadEnable(false);
        // 设置标题栏的属性
        sure_btn = (Button) findViewById(R.id.sure_btn);
        // Clicks go to the anonymous listener below, not to this activity's own empty onClick.
        sure_btn.setOnClickListener(btn_OnClickListener);
        txt_title = (TextView) findViewById(R.id.item_title);
        txt_title.setVisibility(View.INVISIBLE);
        initFilter();
    }
    
    View.OnClickListener btn_OnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Walks the same list object the adapter edits, so each checkbox state the user left
            // is what gets stored.
            for (int i = 0; i < filters.size(); i++) {
                Preferences.setGoodListFilter(filters.get(i).getName(), filters.get(i).getValue());
            }
            // Lets the calling activity see that the stored filters were confirmed, not cancelled.
            GoodListFilterActivity.this.setResult(RESULT_OK);
            finish();
        }
    };
    
    private void initFilter() {
        filters = GoodsFragementActivity.getFilters(getApplicationContext());
        // The adapter keeps this list reference and changes its items in place, which is what the
        // confirm button later saves.
        adapter = new GoodListFilterAdapter(this, filters);
        getListView().setAdapter(adapter);
        getListView().setDivider(null);
        // Pull-to-load and pull-to-refresh are both turned off because the filter list is complete
        // once it is loaded.
        getListView().setPullLoadEnable(false);
        getListView().setPullRefreshEnable(false);
        onLoad();
    }
    
    @Override
    public void setHeaderBar() {
        
    }
    
    @Override
    public void connect() {
        
    }
    
    @Override
    public void parseData(String ret) {
        
    }
    
    @Override
    public void fillListView() {
        
    }
    
    @Override
    public void onClick(View arg0) {
    }
    
}
