/*
 * Shows the daily report menu as a list built from the second-level entries for "MB1005002", with
 * one entry highlighted. The host activity must implement OnMenuSelectedListener, and onAttach
 * casts it. Each tap moves the highlight, redraws the list, passes the position to the host and
 * records the click with the tracer. The adapter keeps the highlight in each entity's clicked flag
 * and draws the pressed or normal icon, background and text color from it.
 */
package com.norrovan.tplus.activity.dailyreport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.DairlyReportClicked;
import com.norrovan.tplus.tracer.impl.PageFragmentBase;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class DailyReportMenuFragment extends ListFragment {
    //--处理分页导航栏的手动埋点
	protected ITracePageHandler handler;
	/**
	 * The host activity, set in onAttach; onListItemClick calls it on every tap.
	 */
	OnMenuSelectedListener mCallback;
	public interface OnMenuSelectedListener{
		public void onMenuSelected(int position);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//监听左侧菜单栏的选择
		DailyReportMenuAdapter dma=new DailyReportMenuAdapter(getActivity());
		setListAdapter(dma);
		//--设置分页手动埋点初始化，此处不涉及扩展属性
		handler=new PageFragmentBase(getClass().getName());
	}
	@Override
	public void onStart() {
		super.onStart();
		// Single choice mode is switched on only when the content pane already holds a fragment.
		if (getFragmentManager().findFragmentById(R.id.dailyreport_content) != null) {
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		getListView().setFadingEdgeLength(0);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time if the host does not implement the listener, rethrowing with
			// the activity's text in the message.
			mCallback = (OnMenuSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		((DailyReportMenuAdapter) getListAdapter()).menuClick(position)
				.notifyDataSetChanged();
		mCallback.onMenuSelected(position);
		// getItem returns the entity whose flag was just set, and that entity is passed to the
		// click tracker.
		new DairlyReportClicked((SecondLevelMenuEntity) getListAdapter().getItem(position)).onEventOccourred(v);
    }
	
    //--处理fragment的手动埋点，因为是Fragment，所以参数为null
    @Override
    public void onResume() {
        super.onResume();
        handler.onPageResume(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.onPagePause(null);
    }

	/**
	 * Adapter over the menu entries. If the list is null, getCount returns 0.
	 */
	class DailyReportMenuAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<SecondLevelMenuEntity> list;
		private Context mContext;
		public BaseAdapter menuClick(int position){
			// Marks exactly one entry. For position 2 in a list of 4, entries 0, 1 and 3 are
			// cleared and entry 2 is set; a position outside the list clears all of them.
			int len=list.size();
			for (int i=0;i<len;i++){
				SecondLevelMenuEntity entity=list.get(i);
				if (i==position){
					entity.setIsClicked(true);
				}else{
					entity.setIsClicked(false);
				}
			}
			return this;
		}
		public DailyReportMenuAdapter(Context context) {
			this.mContext = context;
			this.layoutInflater = LayoutInflater.from(mContext);
	    	this.list = LoginService.getSecondLevelMenuEntitys("MB1005002");
	    	// When checkListIsNull flags the list, the constructor stops before the default
	    	// highlight below, which needs get(0).
	    	if(StringUtil.checkListIsNull(list))
	    		return;
	    	for(SecondLevelMenuEntity dme:list){
	    		dme.setIsClicked(false);
	    	}
	    	// Entry 0 starts highlighted, matching the activity, which shows entry 0 on create.
	    	list.get(0).setIsClicked(true);
		}

		@Override
		public int getCount() {
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused. Both branches below reset the
				// background, icon and text color, so a reused row shows only its own entry's
				// state.
				convertView = layoutInflater.inflate(R.layout.dailyreport_left_menu_item, null);
			}
		    SecondLevelMenuEntity dme=list.get(position);
			ImageView menuImage = (ImageView) convertView
					.findViewById(R.id.menu_image);
			TextView menuText=(TextView)convertView.findViewById(R.id.menu_text);
			menuText.setText(dme.getName());
			if(dme.getIsClicked()){
				convertView.setBackgroundResource(R.color.dailyreport_press_color);
				menuImage.setBackgroundResource(dme.getResPress());
				menuText.setTextColor(mContext.getResources().getColor(R.color.detail_amount_color));
			}else{
				convertView.setBackgroundResource(R.color.dailyreport_normal_color);
				menuImage.setBackgroundResource(dme.getResNomal());
				menuText.setTextColor(mContext.getResources().getColor(R.color.white));
			}
            return convertView;
		}
	}
}
