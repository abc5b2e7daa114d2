/*
 * Hosts this board's pages in a ViewPager with a PagerTabStrip. init sets the layout, finds both
 * views and calls createViewPager, which attaches a new PioneerAdapter. The header's refresh
 * button calls createViewPager again, replacing the adapter.
 */
package com.norrovan.tplus.activity.pioneer;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragmentActivity;

/**
 * 先锋榜
 */
public class PioneerActivity extends BaseFragmentActivity {

    private ViewPager       viewPager ;
    private PagerTabStrip   tabStrip ;

    private PioneerAdapter mAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    private void createViewPager(){
        // Each call builds a new adapter from the support fragment manager and viewPager, so init
        // must have found viewPager and tabStrip first.
        mAdapter = new PioneerAdapter(getSupportFragmentManager(),viewPager) ;
        tabStrip.setTabIndicatorColorResource(R.color.gray);
        viewPager.setAdapter(mAdapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        // Moves to page 1 and then back, so the pager ends on page 0.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);
    }

    /**
     * Left empty: the activity itself parses no reply.
     */
    @Override
    public void parseData(String ret) {
    }

    @Override
    public void init() {
        setContentView(R.layout.pioneer);
        viewPager = (ViewPager)findViewById(R.id.viewpager) ;
        tabStrip = (PagerTabStrip)findViewById(R.id.pagertab) ;
        createViewPager() ;
    }

    @Override
    public void setHeaderBar() {
        setHeaderLeft(true);
        setHeaderTitle("先锋榜");
        setHeaderRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PioneerActivity.this.createViewPager() ;
            }
        });
    }

}
