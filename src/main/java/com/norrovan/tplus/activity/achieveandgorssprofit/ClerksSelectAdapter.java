/*
 * Binds a list of clerks to rows, each with a name and a check box. Which clerks are checked lives
 * in a map that the caller supplies through setSelectedEntitys. Each row shows whether the clerk's
 * ID is in that map, and tapping the row toggles the box and adds or removes the ID, so the
 * caller's map holds the selection without any copy back.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;

import java.util.List;
import java.util.Map;

/**
 * 职员多选列表：勾选的职员按ID放入选中集合，取消勾选时移除
 */
public class ClerksSelectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BasicArchivesEntity> mData;
	/**
	 * Keyed by clerk ID. It must be set before the list is first drawn, because getView reads it
	 * without a null check.
	 */
	private Map<String, BasicArchivesEntity> mSelectedEntitys;

	public ClerksSelectAdapter(Context ctx, List<BasicArchivesEntity> data) {
		this.mData = data;
		this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 选中集合由调用方持有，勾选变化直接写入该集合
	 */
	public void setSelectedEntitys(Map<String, BasicArchivesEntity> selectedEntitys) {
		this.mSelectedEntitys = selectedEntitys;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.clerks_list_item, null);
		}
		final BasicArchivesEntity clerk = mData.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_clerk_name);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
		name.setText(clerk.getName());
		// Recycled rows are re-bound from the map each time, so a check never carries over from
		// the clerk the row showed before.
		check.setChecked(mSelectedEntitys.containsKey(clerk.getID()));
		// The listener is replaced on every bind so that it captures the clerk now at this
		// position, not the one the recycled view held earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is toggled first and the map then follows its new state. Putting the
				// same ID twice just replaces the entry, so the map never holds duplicates.
				check.setChecked(!check.isChecked());
				if (check.isChecked()) {
					mSelectedEntitys.put(clerk.getID(), clerk);
				} else {
					mSelectedEntitys.remove(clerk.getID());
				}
			}
		});
		return convertView;
	}
}
