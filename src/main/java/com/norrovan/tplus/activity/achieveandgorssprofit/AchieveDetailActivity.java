/*
 * Hosts a drill-down report of sales performance and gross profit as a stack of table fragments,
 * showing only the top one. The starting param comes from the intent and builds the bottom
 * fragment. Each drillable cell click delivers a new param through mRowClickListener, and
 * viewParam pushes a fragment built for it and shows it. The return button pops the top fragment,
 * and emptying the stack closes the activity. The header also offers a filter exit, a help popup,
 * a first-use guide overlay and a dismissible share banner.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.inparam.AchieveAndGrossProfitInParam;
import com.norrovan.tplus.tracer.impl.AchieveViewFunctionClicked;
import com.norrovan.tplus.tracer.impl.ShareClicked;
import com.norrovan.tplus.util.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 业绩毛利List详情视图
 */
public class AchieveDetailActivity extends FragmentActivity  {
	
	/**
	 * Extra key under which the caller must put a Serializable AchieveAndGrossProfitInParam;
	 * onCreate reads the bottom level's param from it.
	 */
	public static final String PARAM_ACHIEVE_GROSS_PROFIT = "AchieveAndGrossProfitInParam";

	/**
	 * The last element is the fragment on screen; addParam pushes and the return button pops.
	 */
	public List<AchieveDetailFragmentBase> listFragment = new ArrayList<AchieveDetailFragmentBase>();	// 维护一个fragment栈

	/**
	 * Gets one entry per addParam call, pushed together with that call's fragment.
	 */
	public List<AchieveAndGrossProfitInParam> listParam = new ArrayList<AchieveAndGrossProfitInParam>();

	/**
	 * Set once any category fragment (query table 2) has been built; from then on showStackTop
	 * stops retitling deeper levels.
	 */
	private boolean isCategoryDetail = false; //标识是否已经到最后一列了

	@ViewInject(R.id.fragement_layout)
	LinearLayout llFragementLayout;				// fragement容器

	private PopupWindow headerPopwindow;    //header帮助搜索的pop_window

	private View popwindow_view;

	@ViewInject(R.id.headerBar_title)
	TextView tvHeaderBarTitle;				// 标题

	@ViewInject(R.id.headerBar_return)
	ImageView ivReturnButton;				// 返回上一级界面按钮

	@ViewInject(R.id.add_new_button)
	ImageView ivRightButton;				// 筛选按钮

	@ViewInject(R.id.second_right_button)
	ImageView helperButton;					// 帮助按钮

	@ViewInject(R.id.closeShare)
	ImageView closeShare;					// 关闭分享

	@ViewInject(R.id.shareLayout)
	View shareLayout;    					// 分享的下载

	@ViewInject(R.id.guid_view)
	View guid_view;   						// 引导用户使用功能,进入页面的第一个页面
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.achieve_detail_fragement);
		ViewUtils.inject(this);
		// The intent must carry extras holding this key, and the param read here becomes the
		// bottom of the stack.
		AchieveAndGrossProfitInParam param = (AchieveAndGrossProfitInParam) this.getIntent().getExtras()
				.getSerializable(PARAM_ACHIEVE_GROSS_PROFIT);
		// Views are wired before the first fragment is shown, because showStackTop writes into the
		// title view.
		InitComponents();			// 初始化控件
		viewParam(param);			// 展示第一个fragement
	}

	/**
	 * 展示第一个fragement
	 */
	public void viewParam(AchieveAndGrossProfitInParam param) {
		addParam(param);
		showStackTop();
	}

	protected void addParam(AchieveAndGrossProfitInParam param) {
		listParam.add(param);
		listFragment.add(buildFragment(param));
	}
	
	/**
	 * 使用哪个fragmentt
	 */
	private AchieveDetailFragmentBase buildFragment(AchieveAndGrossProfitInParam param) {
		// The query table value picks the fragment class; a value outside 0 to 5 matches no case
		// and the result is null.
		int dim_count = param.getQueryTable(); //获得当前使用的维度
		AchieveDetailFragmentBase fragment = null; //当前显示的表格
		switch (dim_count) { // 第几个维度
		case 0: // 时间
			fragment = new AchieveTimeDetailFragment();
			break;

		case 1: // 业务员
			fragment = new AchieveClerkDetailFragment();
			break;

		case 2: // 商品分类
			fragment = new AchieveCategoryDetailFragment();
			//标识已经到最后一列了
			isCategoryDetail = true;
			break;
		case 3: // 商品
			fragment = new AchieveGoodsDetailFragment();
			break;

		case 4: // 客户
			fragment = new AchieveCustomerDetailFragment();
			break;
			
		case 5: // 最末SO_SearchPublic
			fragment = new BillDetailFragment();
			break;

		default:
			break;
		}

		// Each built fragment gets its own param and the activity's drill-down listener, so a
		// click inside it can push the next level.
		if (fragment != null) {
			fragment.setParam(param);
			fragment.setOnRowClickListener(mRowClickListener);
		}

		return fragment;
	}

	/**
	 * 展示栈顶
	 */
	protected void showStackTop() {
		// An empty stack means the user returned past the first level, so the activity closes
		// instead of showing a fragment.
		if (listFragment.size() == 0) {
			this.finish();
		} else {
			// Uses replace, so only the top fragment is attached to the container.
			changeToFragment(listFragment.get(listFragment.size() - 1));
			// Example: at size 1 the report title is set; at size 3 with no category level built
			// it reads "单据明细"; once a category level was built the title is left unchanged.
			if (listFragment.size() == 1) { //代表还是第一个界面
				tvHeaderBarTitle.setText("销售业绩毛利表 ");
			} else if (listFragment.size() > 1) { //代表是第一个筛选提交后的界面
				if (!isCategoryDetail) { //没有到达最后一列
					tvHeaderBarTitle.setText("单据明细");
				}
			}
		}
	}

	private View.OnClickListener headerBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pops only the top fragment; showStackTop then shows the one below or finishes when
			// none remain.
			if (v.getId() == R.id.headerBar_return) {
				if (listFragment.size() > 0) {
					listFragment.remove(listFragment.size() - 1);

				}

				showStackTop();
				return;
			}
		}
	};

	private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Records the filter click, then closes this activity together with its whole fragment
			// stack.
			new AchieveViewFunctionClicked("筛选漏斗").onEventOccourred(this);
			AchieveDetailActivity.this.finish();
		}
	};

	private View.OnClickListener helperIconOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new view and popup are built on every click, each with the fixed help text.
			popwindow_view = getLayoutInflater().inflate(R.layout.report_helper_popwindow,null,false);
			headerPopwindow = new PopupWindow(popwindow_view);
			TextView textView = (TextView) popwindow_view.findViewById(R.id.ruleTextView);
			textView.setText("取自T+【销售管理】-【销售毛利分析表】；\n\n" +
					"筛选页面中的条件对应报表的条件，“未出库、未记账成本、成本取值”条件取报表默认值；\n\n" +
					"筛选页面中“业绩毛利查看角度”条件=报表的分组条件,指按什么角度查看结果；");
			showHeaderPopwindow();
		}
	};

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Persists that the guide was seen, so InitComponents keeps it hidden on later visits.
			Preferences.setFirstUseAchieve(false);
			guid_view.setVisibility(View.GONE);
		}
	};

	/**
	 * PopupWindow数据显示
	 */
	private void showHeaderPopwindow() {
		// With a background set and outside touch enabled, a tap outside the 320 dp wide popup
		// dismisses it.
		headerPopwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_transparent));
		headerPopwindow.setWidth(Utils.dip2px(this, 320));
		headerPopwindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		headerPopwindow.setAnimationStyle(R.style.popwindow_anim_style);
		headerPopwindow.setFocusable(true);
		headerPopwindow.setTouchable(true);
		headerPopwindow.setOutsideTouchable(true);
		// Centered over the fragment container, shifted 30 px down.
		headerPopwindow.showAtLocation(llFragementLayout, Gravity.CENTER, 0, 30);
	}

	/**
	 * 初始化控件 
	 */
	private void InitComponents() {
		tvHeaderBarTitle.setText("销售业绩毛利表 ");
		ivReturnButton.setOnClickListener(headerBtnClickListener);

		ivRightButton.setVisibility(View.VISIBLE);
		ivRightButton.setImageResource(R.drawable.report_filter_selector);
		ivRightButton.setOnClickListener(rightBtnClickListener);

		// The guide overlay shows only while the first-use preference is still true; tapping it
		// clears the preference.
		if (Preferences.getFirstUseAchieve()) {
			guid_view.setVisibility(View.VISIBLE);
		} else {
			guid_view.setVisibility(View.GONE);
		}
		guid_view.setOnClickListener(onClickListener);

		helperButton.setVisibility(View.VISIBLE);
		helperButton.setBackgroundResource(R.drawable.report_help_selector);
		helperButton.setOnClickListener(helperIconOnclick);

		shareLayout.setVisibility(View.VISIBLE);
		// The banner shows only while this static flag is true; closing it clears the flag for the
		// rest of the process.
		if (!Constants.SHOW_ACHIEVE_SHAREVIEW) {
			shareLayout.setVisibility(View.GONE);
		}

		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = "推荐T+移动端给小伙伴，帮助企业做生意、盯管理，实现移动办公，提升人员技能！";
				String url = "http://download.example:9191/tplus/index.html";

				Utils.share(AchieveDetailActivity.this,R.drawable.icon,
						"用手机就能管理企业，想知道我怎么管的吗？",
						content,url);
			}
		});

		closeShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shareLayout.setVisibility(View.GONE);
				Constants.SHOW_ACHIEVE_SHAREVIEW = false;    							//本次取消分享按钮
				// Stores today's date in the device's short locale format together with the close
				// event.
				String todayDate = (DateFormat.getDateInstance(DateFormat.SHORT)).format(new Date());
				Preferences.setAchieveCloseShareDate(todayDate); 				//保存当前日期
				new ShareClicked("关闭分享").onEventOccourred(view);
			}
		});
	}

	/**
	 * Swaps the container's content for the given fragment with a fade; commit only schedules the
	 * change.
	 */
	private void changeToFragment(AchieveDetailFragmentBase fragment) {//修改视图层次
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画效果
		transaction.replace(R.id.fragement_layout, fragment);				 //模块化
		transaction.commit();
	}

	/**
	 * Drill-down handler: each click that delivers a non-null param pushes a new level on top of
	 * the current one.
	 */
	protected AchieveDetailTableListener mRowClickListener = new AchieveDetailTableListener() {
		// 点击单元格后下钻到下一层
		@Override
		public void onCellClicked(int nColumn, int nRow, List<String> rowData, AchieveAndGrossProfitInParam param) {
			if (param != null) {
				viewParam(param);
			}
		}
	};

}
