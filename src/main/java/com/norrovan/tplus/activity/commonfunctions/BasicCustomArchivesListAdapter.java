/*
 * Binds BasicArchivesEntity rows to inflated list items, keeping one holder per recycled view in
 * the view's tag. Each bind clears the row's detail layout. When the entity has titles, it asks
 * BasicArchivesDetailTools to build lines from the entity's parallel title and value lists.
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

public class BasicCustomArchivesListAdapter extends BaseAdapter {
	private List<BasicArchivesEntity> mData;
	private LayoutInflater mInflater;
	private Context mCtx;

	public BasicCustomArchivesListAdapter(Context ctx, List<BasicArchivesEntity> data) {
		this.mCtx = ctx;
		this.mData = data;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.basic_archives_list_item, null);
			holder = new DetailViewHolder(convertView);
		} else {
			// A recycled view already carries its holder, which the holder constructor stored in
			// the tag.
			holder = (DetailViewHolder) convertView.getTag();
		}

		holder.loadData(mData.get(position));

		return convertView;
	}

	class DetailViewHolder {
		private View mConvertView;
		private LinearLayout detail_layout;

		public DetailViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);
			detail_layout = (LinearLayout) mConvertView.findViewById(R.id.detail_layout);
		}

		public void loadData(BasicArchivesEntity item) {

			// Clearing first stops lines from an entity bound earlier from showing in a reused
			// view.
			detail_layout.removeAllViews();
			// The page-one marker row has its ID set to null and onInitObject called. After that
			// it gets detail lines only if it still has titles.
			if (item.getID() == "clearDataCloum") {
				item.setID(null);
				item.onInitObject();
			}
			if (!StringUtil.checkListIsNull(item.getTitlesList())) {
				BasicArchivesDetailTools.createDetailLayout(mCtx, item.getTitlesList(), item.getValuesList(), detail_layout);
			}

		}
	}
}
