/*
 * Binds each BasicArchivesEntity to a row whose content is built at bind time. The holder clears a
 * LinearLayout and fills it with title/value views from BasicArchivesDetailTools. The holder
 * stores itself in the row's tag, so recycled rows reuse it.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.util.BasicArchivesDetailTools;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * @description 基础档案列表
 * 
 */
public class BasicArchivesListAdapter extends BaseAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;
	private List<BasicArchivesEntity> mData;
	
	
	public BasicArchivesListAdapter(Context ctx, List<BasicArchivesEntity> data) {
	    this.mCtx = ctx;
	    this.mData = data;
	    this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
	    // A null list shows no rows rather than throwing.
	    return mData == null ? 0 : mData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.basic_archives_list_item, null);
			
			// The holder constructor sets itself as the view's tag, which getTag reads back for
			// recycled views.
			holder = new DetailViewHolder(convertView);
			
		}else{
			holder = (DetailViewHolder)convertView.getTag();
		}
		
		BasicArchivesEntity c = mData.get(position);
		holder.loadData(c);
		
		return convertView;
	}
	
	class DetailViewHolder{

		private View mConvertView;
		private LinearLayout detail_layout;
		
		public DetailViewHolder(View mConvertView){
			this.mConvertView = mConvertView;
			this.mConvertView.setTag(this);
			
			detail_layout = (LinearLayout)mConvertView.findViewById(R.id.detail_layout);
		}
		
		public void loadData(BasicArchivesEntity item){
			// Clearing is required because a recycled row still holds the detail views of the row
			// it showed before.
			detail_layout.removeAllViews();
			
			// onInitObject is called before the title list is read. An entity with no titles, such
			// as the blank first row, leaves the layout empty.
			item.onInitObject();
			if(!StringUtil.checkListIsNull(item.getTitlesList())){
				BasicArchivesDetailTools.createDetailLayout(mCtx, item.getTitlesList(), item.getValuesList(), detail_layout);
			}
			
		}
	}
}
