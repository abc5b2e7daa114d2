/*
 * Report-center screen: it sets up a header bar and loads one report fragment at a time into
 * R.id.dailyreport_content. The menu entries come from LoginService under the code "MB1005011",
 * and onMenuSelected is the path both at startup and from the menu fragment's callback. For the
 * chosen entry it instantiates the class named by getClickclass through reflection and swaps it
 * in. If the entry has details, it wires the header's right button to the fragment's
 * getRightBtnListener. A page tracer created at the end of onCreate is told about resume and
 * pause.
 */
package com.norrovan.tplus.activity.reportcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.tracer.impl.ReportCenterClicked;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 报表中心左侧菜单activity
 */
public class ReportCenterLeftMenuActivity extends FragmentActivity implements ReportCenterMenuFragment.OnMenuSelectedListener{

    /**
     * This is assigned at the end of onCreate and used in onResume and onPause, which the
     * lifecycle runs after onCreate.
     */
    protected ITracePageHandler handler;

    public View headBar;
    // 标题栏的中间的文字
    public TextView headerTitleView;
    // 标题栏的返回按钮
    public ImageView headerReturnButton;
    // 标题栏的右按钮
    public ImageView headerRightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initHeaderBar looks up the header views
        // with findViewById.
        setContentView(R.layout.reportcenter_landscope);
        initView();
        // Opens the first menu entry. onMenuSelected indexes the list without checking, so it is
        // only called when the menu list holds at least one entry.
        List<SecondLevelMenuEntity> menuEntities = LoginService.getSecondLevelMenuEntitys("MB1005011");
        if (menuEntities != null && menuEntities.size() > 0) {
            onMenuSelected(0);
        }

        // The click event is recorded with a null entry for the screen opening, unlike menu
        // clicks, which pass the clicked entry.
        new ReportCenterClicked(null).onEventOccourred(this);

        handler = new PageActivityBase(this);
    }

    private void initView() {
        initHeaderBar();
        setHeaderLeft(true);
        List<SecondLevelMenuEntity> menuEntities = LoginService.getSecondLevelMenuEntitys("MB1005011");
        if(menuEntities != null && menuEntities.size() >0){
            // The title is the first entry's name, which matches the fragment opened by
            // onMenuSelected(0). With no entries a fixed title is used.
            setHeaderTitle(LoginService.getSecondLevelMenuEntitys("MB1005011").get(0).getName());
        }else{
            setHeaderTitle("利润变动分析");
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back finishes the activity rather than popping the back stack, so the reports
        // added by earlier selections are not stepped through.
        finish();
    }
    /**
     * @param back
     *            是否显示返回键
     */
    public void setHeaderLeft(boolean back) {

        // When true, the return button is shown and closes the activity. When false, it is hidden
        // and keeps whatever listener it had.
        if (back) {
            headerReturnButton.setVisibility(View.VISIBLE);
            headerReturnButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            headerReturnButton.setVisibility(View.GONE);
        }
    }

    /**
     * headbar的相关view赋值
     */
    private void initHeaderBar() {
        headBar = findViewById(R.id.head_bar);
        headerTitleView = (TextView) findViewById(R.id.headerBar_title);
        headerReturnButton = (ImageView) findViewById(R.id.headerBar_return);
        headerRightButton = (ImageView) findViewById(R.id.add_new_button);
    }

    /**
     * 设置标题
      */
    public void setHeaderTitle(String title) {
        headerTitleView.setText(title);
    }

    /**
     * 显示标题栏右按钮并设置背景和点击事件
     */
    public void setHeaderRight(int res, View.OnClickListener listener) {
        headerRightButton.setVisibility(View.VISIBLE);
        // A res of 0 keeps the current background, and a null listener keeps the current click
        // handler.
        if (res != 0) {
            headerRightButton.setBackgroundResource(res);
        }

        if (listener != null) {
            headerRightButton.setOnClickListener(listener);
        }
    }

    /**
     * 隐藏右边按钮
     */
    public void hideHeaderRight() {
        headerRightButton.setVisibility(View.GONE);
    }

    @Override
    public void onMenuSelected(int position) {
        //通过反射的机制来加载对应类型的报表数据
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        List<SecondLevelMenuEntity> entities = LoginService.getSecondLevelMenuEntitys("MB1005011");
        // The list is fetched again on each call. position must be a valid index into it, because
        // get is not range-checked here.
        SecondLevelMenuEntity entity = entities.get(position);
        String clickClassName = entity.getClickclass();
        String menuName = entity.getName();
        Boolean havedetail = entity.getHavedetail();
        try {
            // The class name must name a Fragment subclass with a public no-argument constructor.
            // If it does not, the exception is printed and neither the content nor the title
            // changes, because setHeaderTitle comes after the commit.
            Class<?> className = Class.forName(clickClassName);
            Fragment newFragement = (Fragment) className.newInstance();
            fragmentTransaction.replace(R.id.dailyreport_content, newFragement);
            // Each selection is pushed onto the back stack, but onBackPressed finishes the
            // activity instead of popping it.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            setHeaderTitle(menuName);

            if(havedetail){
                // The button is hidden first, then setHeaderRight makes it visible again with the
                // list icon and the fragment's listener.
                hideHeaderRight();
                //havedetail为true需要显示详情按钮,点击后调用相应的自定义Listener
                Method method = className.getMethod("getRightBtnListener");
                setHeaderRight(R.drawable.stock_capital_occupy_list, (View.OnClickListener) method.invoke(newFragement));
            }else{
                hideHeaderRight();
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.onPageResume(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        handler.onPagePause(null);
    }
}
