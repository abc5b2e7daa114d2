/*
 * Lists the user's shop-visit tracks for the current week, month or season, grouped under sign-in
 * dates, while paging comes from the BaseCommonListActivity base. Each reply is parsed into
 * RunshopTrack items, which are merged into timeTitles (the distinct dates in order) and
 * trackListMap (the tracks for each date). The adapter receives references to these same two
 * collections, so changes made here in place are visible to it. The period buttons set
 * runShopDate, clear the grouping and refresh, and scrolling updates the head_timeline label from
 * timeTitles.
 */
package com.norrovan.tplus.activity.runshoptrack;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import norrovan.tplus.core.util.JSONUtil;
import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.ui.listview.pull.SyncScrollStateListener;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.runshoptrack.RunshopTrack;
import com.norrovan.tplus.entity.runshoptrack.RunshopTrackList;
import com.norrovan.tplus.entity.runshoptrack.RunshopTrackListParam;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RunshopTrackActivity extends
		BaseCommonListActivity<RunshopTrack> implements SyncScrollStateListener {
	@ViewInject(R.id.cur_week_btn)
	Button cur_week_btn;
	@ViewInject(R.id.cur_month_btn)
	Button cur_month_btn;
	@ViewInject(R.id.cur_season_btn)
	Button cur_season_btn;
	@ViewInject(R.id.head_timeline)
	TextView head_timeline;
	@ViewInject(R.id.root_layout)
	View root_layout;
	/**
	 * Tracks keyed by sign-in date; they build up across pages and start over on page 1.
	 */
	private HashMap<String, ArrayList<RunshopTrack>> trackListMap = new HashMap<String, ArrayList<RunshopTrack>>();
	/**
	 * Distinct sign-in dates in the order first seen; entry n is shown by adapter row n.
	 */
	private List<String> timeTitles = new ArrayList<String>();
	/**
	 * Period sent with the request: 1 for the week button, 2 for month, 3 for season, set in
	 * btn_onclick.
	 */
	private int runShopDate = 1;
	private int btn_press = R.color.color_level1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request();
	}

	@Override
	public void init() {
		setContentView(R.layout.runshop_track);
		ViewUtils.inject(this);
		initListView(R.id.list, SearchHints.hintList.get(getClass().getName()));
		listView.setSyncScrollStateListener(this);
	}
	
	@Override
	public void onScollStateChange(int firstVisibleItem) {
		// Positions 0 and 1 both map to the first date, and any position n above 0 maps to date
		// n-1. The bound check keeps the shifted index inside timeTitles; e.g. with 3 dates,
		// positions 0 to 3 give indexes 0, 0, 1, 2.
		if(timeTitles.size()>0 && firstVisibleItem<=timeTitles.size()){
			if(firstVisibleItem>0){
				firstVisibleItem -= 1;
			}
			head_timeline.setText(timeTitles.get(firstVisibleItem));
		}
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle(ServerControl.serverMsg.get(getClass().getName())[1]);
		setHeaderLeft(true);
	}

	@Override
	protected void request() {
		RunshopTrackListParam listParam = new RunshopTrackListParam();
		listParam.setRunShopDate(runShopDate);
		this.setListParam(listParam);
		BaseParam baseParam = getBaseParam(getClass().getName());
		networkInvoke(baseParam);
	}

	@Override
	public void parseData(String ret) {
		RunshopTrackList trackList = (RunshopTrackList) JSONUtil
				.parseJsonToObj(ret, RunshopTrackList.class);
		List<RunshopTrack> tracks = trackList.getRunShopQueryList();
		setPullUpEnable(trackList.getIsNextPage());
		loadData(tracks);
		// A first-page reply starts the grouping over, and it hides the floating date header when
		// the reply has no tracks.
		if (getPage() == 1) {
			trackListMap.clear();
			timeTitles.clear();
			if (StringUtil.checkListIsNull(tracks)) {
				head_timeline.setVisibility(View.GONE);
			}else {
				head_timeline.setVisibility(View.VISIBLE);
			}
		}
		// New dates are appended in reply order, so a date already seen on an earlier page keeps
		// its position.
		for (RunshopTrack track : tracks) {
			String signInDate = track.getSignInDate();
			if (!timeTitles.contains(signInDate)) {
				timeTitles.add(signInDate);
			}
		}
		// Each known date, including dates from earlier pages, is rebuilt from a copy of its
		// existing list plus this page's tracks for that date. For example, page 1 with dates A,
		// A, B gives A→2 and B→1; a page 2 with B, C then gives B→2 and C→1, while A stays at 2.
		for (String dateItem : timeTitles) {
			ArrayList<RunshopTrack> dateTrackList = null;
			if (trackListMap.containsKey(dateItem)) {
				dateTrackList = new ArrayList<RunshopTrack>(
						trackListMap.get(dateItem));
			} else {
				dateTrackList = new ArrayList<RunshopTrack>();
			}
			for (RunshopTrack track : tracks) {
				if (track.getSignInDate().equals(dateItem)) {
					dateTrackList.add(track);
				}
			}
			trackListMap.put(dateItem, dateTrackList);
		}
		// Shows the header again whenever any rows are loaded, even if this page brought none.
		if (listViewData.size() > 0) {
			head_timeline.setVisibility(View.VISIBLE);
		} 
		fillListView();
	}

	private void resetSearchData() {
		trackListMap.clear();
		timeTitles.clear();
	}

	@Override
	public void fillListView() {
		// A new adapter is attached only when getMix() is false; onLoad() runs in both cases.
		if (!getMix()) {
			adapter = new RunshopTrackAdapter(this, timeTitles, trackListMap);
			this.getListView().setAdapter(adapter);
		}

		onLoad();
	}

	public void btn_onclick(View v) {
		int btnId = v.getId();
		switch (btnId) {
		case R.id.cur_week_btn:
			runShopDate = 1;
			break;
		case R.id.cur_month_btn:
			runShopDate = 2;
			break;
		case R.id.cur_season_btn:
			runShopDate = 3;
			break;

		default:
			break;
		}
		// An unknown id keeps the previous runShopDate but still removes the highlight from all
		// three buttons.
		setButtonBg(btnId);
		// The grouping is cleared before the refresh so that tracks from the previous period are
		// not merged with the new ones.
		resetSearchData();
		isShowWaiting = true;
		onRefresh();
	}

	/**
	 * The pressed button gets the color_level1 resource as its background and white text; the
	 * others get the normal drawable and gray text.
	 */
	private void setButtonBg(int button_id) {
		cur_week_btn
				.setBackgroundResource(button_id == R.id.cur_week_btn ? btn_press
						: R.drawable.order_manage_btn_nomal);
		cur_week_btn.setTextColor(button_id == R.id.cur_week_btn ? getResources()
				.getColor(R.color.white) : getResources().getColor(
				R.color.order_btn_color_gray));
		cur_month_btn
				.setBackgroundResource(button_id == R.id.cur_month_btn ? btn_press
						: R.drawable.order_manage_btn_nomal);
		cur_month_btn.setTextColor(button_id == R.id.cur_month_btn ? getResources()
				.getColor(R.color.white) : getResources().getColor(
				R.color.order_btn_color_gray));
		cur_season_btn
				.setBackgroundResource(button_id == R.id.cur_season_btn ? btn_press
						: R.drawable.order_manage_btn_nomal);
		cur_season_btn.setTextColor(button_id == R.id.cur_season_btn ? getResources()
				.getColor(R.color.white) : getResources().getColor(
				R.color.order_btn_color_gray));
	}
}
