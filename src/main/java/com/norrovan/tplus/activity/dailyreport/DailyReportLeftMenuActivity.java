/*
 * Hosts the daily report as a left menu beside a content pane. On create it builds the header bar
 * and titles it from the first second-level menu entry for "MB1005002". It then shows entry 0.
 * Each menu selection looks up that entry's class name and creates the fragment by reflection. It
 * swaps the fragment into the content area and retitles the header. For entries with detail, it
 * fetches the fragment's right-button listener by reflection and wires the header's right button
 * to it. A page tracer created in onCreate receives the resume and pause calls.
 */
package com.norrovan.tplus.activity.dailyreport;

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
import com.norrovan.tplus.tracer.impl.DairlyReportClicked;
import com.norrovan.tplus.tracer.impl.PageActivityBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DailyReportLeftMenuActivity extends FragmentActivity implements
		DailyReportMenuFragment.OnMenuSelectedListener {
    //--处理分页导航栏的开始及结束埋点
    protected ITracePageHandler handler;
	public TextView headerTitleView;
	public ImageView headerReturnButton;
	public ImageView headerRightButton;
	public View headBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailyreport_landscope);
		initView();
		// Shows entry 0 so the content pane starts filled. It must come after initView, because it
		// sets the header title and the right button that initView looks up.
		onMenuSelected(0);
		// Records the opening of the report with a null entry, since no menu item was tapped.
		new DairlyReportClicked(null).onEventOccourred(this);
		//--设置第一个埋点修改
		handler=new PageActivityBase(this);
	}
	
	private void initView(){
		initHeaderBar();
		setHeaderLeft(true);
		//set menu_name
		List<SecondLevelMenuEntity> secondMenus=LoginService.getSecondLevelMenuEntitys("MB1005002");
		// Requires the menu list for "MB1005002" to hold at least one entry.
		setHeaderTitle(secondMenus.get(0).getName());
	}
	
	@Override
    public void onBackPressed() {
        // Finishes the activity at once instead of popping the back stack that onMenuSelected adds
        // to.
        finish();
    }
	
	public void setHeaderLeft(boolean hasHeaderLeft) {
		if (hasHeaderLeft) {
			headerReturnButton.setVisibility(View.VISIBLE);
			headerReturnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} else {
			headerReturnButton.setVisibility(View.GONE);
		}
	}
	
	private void initHeaderBar() {
		headBar = findViewById(R.id.head_bar);
		headerTitleView = (TextView) findViewById(R.id.headerBar_title);
		headerReturnButton = (ImageView) findViewById(R.id.headerBar_return);
		headerRightButton = (ImageView) findViewById(R.id.add_new_button);
	}
	
	public void setHeaderTitle(String title) {
		headerTitleView.setText(title);
	}
	
	/**
	 * A resId of 0 keeps the current background, and a null listener keeps the current listener;
	 * the button is made visible either way.
	 */
	public void setHeaderRight(int resId, View.OnClickListener onclick) {
		headerRightButton.setVisibility(View.VISIBLE);
		if (resId != 0)
			headerRightButton.setBackgroundResource(resId);
		if (onclick != null)
			headerRightButton.setOnClickListener(onclick);
	}
	
	public void hideHeaderRight() {
		headerRightButton.setVisibility(View.GONE);
	}

	@Override
	public void onMenuSelected(int position) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The list is fetched again on each selection, and position indexes into it, so its order
		// must match the menu adapter, which reads the same code.
		List<SecondLevelMenuEntity> secondMenus=LoginService.getSecondLevelMenuEntitys("MB1005002");
		SecondLevelMenuEntity drme = secondMenus.get(position);
		String FragmentClass = drme.getClickclass();
		String menuName = drme.getName();
		Boolean havedetail = drme.getHavedetail();
		Class<Fragment> clazz;
		try {
			// The click class must name a Fragment with a public no-argument constructor. If the
			// class is missing or cannot be built, the error is printed and the pane and title
			// stay as they were.
			clazz = (Class<Fragment>) Class.forName(FragmentClass);
			Fragment newFragment = clazz.newInstance();
			ft.replace(R.id.dailyreport_content, newFragment);
			ft.addToBackStack(null);
			// Lets the swap run even after the activity's state has been saved, instead of
			// throwing.
			ft.commitAllowingStateLoss();
			setHeaderTitle(menuName);
			// The fragment is already shown before this branch, so a failed listener lookup only
			// leaves the right button hidden.
			if (havedetail) {
				// Hiding first means that if getRightBtnListener cannot be found or invoked, the
				// button stays hidden rather than keeping the previous fragment's listener.
				hideHeaderRight();
				// Entries with detail must point to a fragment that declares a public no-argument
				// getRightBtnListener, as FeeDailyFragment and IncomeDailyFragment do.
				Method method = clazz.getMethod("getRightBtnListener");
				View.OnClickListener rightBtnListener = (View.OnClickListener) method
						.invoke(newFragment);
				setHeaderRight(R.drawable.stock_capital_occupy_list, rightBtnListener);
			} else {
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
	
	//--处理分页导航栏的手动埋点
    @Override
    protected void onResume() {
        super.onResume();
        // handler is set in onCreate, which runs before onResume, so it is not null here.
        handler.onPageResume(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.onPagePause(null);
    }

}
