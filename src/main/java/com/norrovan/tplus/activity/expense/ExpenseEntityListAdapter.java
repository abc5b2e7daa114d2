/*
 * Lists expense items that can be added to the current expense. Each row shows the item's name in
 * two fields and offers two ways to add it. Tapping the add button opens ExpenseEntityEditActivity
 * with the item as an extra. Swiping the move layout left appends a copy of the item to the
 * app-wide expense list. The holder is stored as the view's tag so recycled rows reuse it.
 */
package com.norrovan.tplus.activity.expense;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.expense.ExpenseItem;

import java.util.List;

/**
 * 费用项 Adapter
 * 
 */
public class ExpenseEntityListAdapter extends BaseAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;
	private List<ExpenseItem> mData;

	public ExpenseEntityListAdapter(Context context, List<ExpenseItem> data) {
		this.mCtx = context;
		this.mData = data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expense_entity_list_item,
					null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position));

		return convertView;
	}

	class ViewHolder {
		TextView expense_entity_name;
		View moveLayout;
		TextView expense_entity_name_1;
		ImageView add_to_expense_btn_1;
		View mConvertView;

		ExpenseItem mEntity;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);

			expense_entity_name = (TextView) mConvertView
					.findViewById(R.id.expense_entity_name);
			moveLayout = mConvertView.findViewById(R.id.moveLayout);
			expense_entity_name_1 = (TextView) mConvertView
					.findViewById(R.id.expense_entity_name_1);
			add_to_expense_btn_1 = (ImageView) mConvertView
					.findViewById(R.id.add_to_expense_btn_1);
		}

		/**
		 * @param entity
		 *            每一个子项
		 */
		public void loadData(ExpenseItem entity) {
			// mEntity is replaced on each bind, and the touch and click handlers read it when they
			// fire, so a recycled row acts on the item it now shows.
			mEntity = entity;

			expense_entity_name.setText(mEntity.getName());
			expense_entity_name_1.setText(mEntity.getName());
			moveLayout.setOnTouchListener(layoutOnTouchListener);
			add_to_expense_btn_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mCtx, ExpenseEntityEditActivity.class);
					// No isItemEdit extra is sent, so the edit screen opens in add mode and
					// appends the item only after its amount is confirmed.
					intent.putExtra("expenseEntity", mEntity);
					mCtx.startActivity(intent);

				}
			});
		}

		/**
		 * Kept per holder; the down position is held until the matching up event arrives.
		 */
		float DownX = 0;
		float UpX = 0;
		// 左滑超过80像素时将该费用项加入费用列表
		private View.OnTouchListener layoutOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					DownX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					UpX = event.getX();
					// Only left swipes count. A press at 300 released at 200 gives -100, which
					// adds the item; a release at 250 gives -50 and does nothing.
					if (UpX - DownX < -80.0F) {
						Animation animation = AnimationUtils.loadAnimation(
								mCtx, R.anim.goods_item_remove_anim);
						v.startAnimation(animation);

						// The copy carries the name, ID and use but no amount. A new object is
						// added on every qualifying swipe, so repeated swipes add repeated
						// entries.
						ExpenseItem item = new ExpenseItem();
						item.setName(mEntity.getName());
						item.setID(mEntity.getID());
						item.setUse(mEntity.getUse());
						TplusApplication.getInstance().expenseEntityList
								.add(item);

					}
					break;
				}

				// Returning true consumes every touch event on the move layout, including the down
				// event, which is what lets the up event reach this listener.
				return true;
			}
		};
	}

}
