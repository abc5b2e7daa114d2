/*
 * Renders a category column in which each row shows an entity's name and the row whose ID matches
 * the selected ID gets the focus background and white text. Taps go back to the owning fragment.
 * Row 0 selects itself and reports state 3 with its ID through the fragment's state listener.
 * Other rows ask the fragment to drill into their children, and the fragment may call changeState
 * here when a row has none. The list is the fragment's own object, so the fragment changes it in
 * place and then notifies.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;

import java.util.List;

public class BaseLeftClassAdapter extends BaseAdapter {
	private Context mCtx;
	private BaseLeftClassFragment mFragment;
	private List<BaseLeftClassEntity> mDataList;
	/**
	 * ID of the highlighted row, compared with each entity's ID in getView. The fragment passes
	 * the same value it gives its synthetic first entry, so that entry starts highlighted.
	 */
	private String mSelectId;

	private LayoutInflater listInflater;

	public final class MenuHolderView {
		public TextView menuText;
		public ImageView img;
	}

	public BaseLeftClassAdapter(BaseLeftClassFragment fragment,
			List<BaseLeftClassEntity> goodsClassList, String selectId) {
		this.mFragment = fragment;
		this.mCtx = this.mFragment.getActivity();
		this.mSelectId = selectId;
		// Kept by reference, so refills done by the fragment appear here after a notify call.
		this.mDataList = goodsClassList;
		listInflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuHolderView holder = null;

		if (convertView == null) {
			holder = new MenuHolderView();
			convertView = listInflater.inflate(R.layout.menu_list_item,
					null);

			holder.menuText = (TextView) convertView
					.findViewById(R.id.menuText);
			holder.img = (ImageView) convertView
					.findViewById(R.id.line_iamgeview);

			convertView.setTag(holder);
		} else {
			holder = (MenuHolderView) convertView.getTag();
		}
		// The first row gets a different divider image from the rows below it.
		if (position == 0) {
			holder.img.setImageResource(R.drawable.list_firstcell_bg);
		} else {
			holder.img.setImageResource(R.drawable.goods_menu_line);
		}
		final BaseLeftClassEntity category = mDataList.get(position);
		holder.menuText.setText(category.getName());
		String id = category.getID();
		if (id.equals(this.mSelectId)) {
			convertView.setBackgroundResource(R.drawable.category_item_focus_bg);
			holder.menuText.setTextColor(mCtx.getResources().getColor(
					R.color.white));
		} else {
			convertView.setBackgroundResource(R.drawable.category_item_bg);
			holder.menuText.setTextColor(mCtx.getResources().getColor(
					R.color.category_text_nomal));
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Row 0 is the top of the current level: the synthetic entry or the parent the
				// fragment put first after drilling in. Tapping it selects it instead of drilling
				// further.
				if (position == 0) {
					changeState(category);
					// Forces every row to rebind so the highlight moves to the new selection.
					notifyDataSetInvalidated();

					mFragment.getOnStateListener().onStateChange(
							3, category.getID());
				} else {
					mFragment.updateMenuListByEntity(category);
				}
			}
		});
		return convertView;
	}

	/**
	 * Only records the ID; the caller must notify the adapter for the highlight to change.
	 */
	public void changeState(BaseLeftClassEntity category) {
		this.mSelectId = category.getID();
	}
}
