/*
 * Renders one level of customer categories for AccountTypeActivity, reading rows from the
 * activity's own goodsClassList, which it holds by reference so the activity's in-place edits show
 * after a notify. Each row shows the category name, a first-row or divider image, and a focused
 * look when its non-empty ID equals mSelectId. Clicks on any row but the first go back to
 * updateMenuListByEntity, which drills down or selects.
 */
package com.norrovan.tplus.activity.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;

import java.util.List;

/**
 * 客户分类列表 adapter
 */
public class AccountTypeAdapter extends BaseAdapter {

	private AccountTypeActivity mActivity;
	private LayoutInflater listInflater;
	private List<BaseLeftClassEntity> mDataList;

	/** 记录当前选中的分类id值*/
	private String mSelectId;

	public AccountTypeAdapter(AccountTypeActivity accountTypeActivity,
			List<BaseLeftClassEntity> goodsClassList, String selectId) {
		mActivity = accountTypeActivity;
		mSelectId = selectId;
		mDataList = goodsClassList;
		listInflater = LayoutInflater.from(mActivity.getApplicationContext());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Returns the position itself, not the entity; rows read mDataList directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuHolderView holder;
		if (convertView == null) {
			holder = new MenuHolderView();
			convertView = listInflater.inflate(R.layout.menu_list_item_1, null);
			holder.menuText = (TextView) convertView
					.findViewById(R.id.menuText);
			holder.img = (ImageView) convertView
					.findViewById(R.id.line_iamgeview);
			convertView.setTag(holder);
		} else {
			holder = (MenuHolderView) convertView.getTag();
		}
		// 分割线
		convertView.findViewById(R.id.body).setBackgroundResource(
				R.drawable.touming);
		// Row 0 gets the first-cell image, and every other row gets a divider line.
		if (position == 0) {
			holder.img.setImageResource(R.drawable.list_firstcell_bg);
		} else {
			holder.img.setImageResource(R.drawable.goods_menu_line);
		}

		// 设置显示的数据
		final BaseLeftClassEntity category = mDataList.get(position);
		holder.menuText.setText(category.getName());
		String id = category.getID();
		// 如果选择的数据相同，那么背景设置深色
		if (!TextUtils.isEmpty(id) && id.equals(mSelectId)) {
			convertView.setBackgroundResource(R.drawable.category_item_focus_bg);
			holder.menuText.setTextColor(mActivity.getResources().getColor(
					R.color.white));
		} else {
			// 否则背景色
			convertView.setBackgroundResource(R.drawable.category_item_bg);
			holder.menuText.setTextColor(mActivity.getResources().getColor(
					R.color.category_text_nomal));
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 0 is the "all" entry or, after drilling down, the parent header, so it
				// ignores clicks.
				if (0 != position) {

					mActivity.updateMenuListByEntity(category);
				}
			}
		});
		return convertView;
	}

	/**
	 * 更换客户分类选择框背景
	 * 
	 * @param category
	 *            客户分类
	 */
	public void changeState(BaseLeftClassEntity category) {
		// Only the ID is recorded; the caller must notify or invalidate for the highlight to
		// change.
		mSelectId = category.getID();
	}

	public final class MenuHolderView {
		public TextView menuText;
		public ImageView img;
	}
}
