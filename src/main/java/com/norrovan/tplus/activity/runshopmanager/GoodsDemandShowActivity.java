/*
 * Hosts a ViewPager of inventory pages for one shop, whose PersonRunShopInfoOutParam arrives in
 * the intent under "object". The pages read that object back through getPersonRunShopInfoOutParam
 * to build their requests. Setup happens in init, not onCreate: init sets the layout and finds the
 * pager and tab strip, then initViews sets the title from the shop name and picks the pager
 * adapter by shop type.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragmentActivity;
import com.norrovan.tplus.entity.outparam.PersonRunShopInfoOutParam;
import com.norrovan.tplus.constant.Constants;

public class GoodsDemandShowActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private PagerTabStrip tabStrip;
    private int shopType;
    /**
     * Set from the intent in initViews and read by the pager's fragments when they send requests.
     */
    private PersonRunShopInfoOutParam personRunShopInfoOutParam;

    public PersonRunShopInfoOutParam getPersonRunShopInfoOutParam() {
        return personRunShopInfoOutParam;
    }

    public void setPersonRunShopInfoOutParam(PersonRunShopInfoOutParam personRunShopInfoOutParam) {
        this.personRunShopInfoOutParam = personRunShopInfoOutParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates; the layout and pager are built in init.
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.headerBar_title);
        // Without extras or an "object" entry, the title stays as the layout sets it and no pager
        // adapter is created.
        if (null != getIntent().getExtras()) {
            personRunShopInfoOutParam = (PersonRunShopInfoOutParam) getIntent().getExtras().get("object");
            if (null != personRunShopInfoOutParam) {
                String shopName = personRunShopInfoOutParam.getName();
                shopType = personRunShopInfoOutParam.getShopType();
                // An empty shop name keeps the layout's default title.
                if (!TextUtils.isEmpty(shopName)) {
                    titleView.setText(shopName);
                }
                createViewPager();
            }
        }
    }

    private void createViewPager() {
        // A store uses the demand pages and a client the check pages. Any other value leaves the
        // pager without an adapter, though the tab strip is still styled.
        if (Constants.RUNSHOP_TYPE_STORE == shopType) {
            GoodsDemandShowAdapter demandAdapter = new GoodsDemandShowAdapter(getSupportFragmentManager(),
                                                                 viewPager);
            viewPager.setAdapter(demandAdapter);
        } else if (Constants.RUNSHOP_TYPE_CLIENT == shopType) {
            GoodsCheckShowAdapter checkAdapter = new GoodsCheckShowAdapter(getSupportFragmentManager(),
                                                                viewPager);
            viewPager.setAdapter(checkAdapter);
        }
        tabStrip.setTabIndicatorColorResource(R.color.gray);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate them and send their requests again.
        viewPager.setOffscreenPageLimit(2);
        // The pager moves to the second page and back, ending on page 0.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void init() {
        // The content view must be set before the findViewById calls below and before initViews
        // reads the header.
        this.setContentView(R.layout.goods_demand_show_activity);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabStrip=(PagerTabStrip)findViewById(R.id.pagertab);
        initViews();
    }

    @Override
    public void parseData(String ret) {

    }

    @Override
    public void setHeaderBar() {
        this.setHeaderLeft(true);
    }
}
