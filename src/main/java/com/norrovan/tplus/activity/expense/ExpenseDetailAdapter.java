/*
 * Binds a list of expense items to rows that show a numbered name, the purpose and the amount.
 * Rows are recycled through a ViewHolder stored as the view's tag. In edit mode each row also gets
 * a delete button. It plays a removal animation and, when the animation ends, asks the hosting
 * ExpenseManageEditActivity to delete the row's current position.
 */
package com.norrovan.tplus.activity.expense;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class ExpenseDetailAdapter extends BaseAdapter {
	private Context mCtx;
	private LayoutInflater mInflater;
	private List<ExpenseItem> mData;
	/**
	 * Fixed for the adapter's life; it decides, when each holder is created, whether the delete
	 * button is shown and wired.
	 */
	private boolean mIsEdit;
	private String mCurrencyName;

	public ExpenseDetailAdapter(Context context, List<ExpenseItem> data,
			String currencyName, boolean isEdit) {
		this.mCtx = context;
		this.mData = data;
		this.mCurrencyName = currencyName;
		this.mIsEdit = isEdit;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of a crash.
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
			convertView = mInflater.inflate(R.layout.expense_list_item, null);
			holder = new ViewHolder(convertView);
		} else {
			// The tag was set in the ViewHolder constructor, so every view built above carries its
			// holder.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position), position);
		return convertView;
	}

	class ViewHolder {
		private View mConvertView;
		TextView expense_name;
		TextView expense_use;
		TextView expense_amount;
		ImageView delete_button;
		/**
		 * Updated on each bind, so a recycled row deletes the item it now shows, not the one it
		 * was first built for.
		 */
		private int mPosition;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);

			expense_name = (TextView) mConvertView
					.findViewById(R.id.expense_name);
			expense_use = (TextView) mConvertView
					.findViewById(R.id.expense_use);
			expense_amount = (TextView) mConvertView
					.findViewById(R.id.expense_amount);

			delete_button = (ImageView) mConvertView
					.findViewById(R.id.delete_button);
			if (mIsEdit) {
				delete_button.setVisibility(View.VISIBLE);
				delete_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Animation animation = AnimationUtils.loadAnimation(
								mCtx, R.anim.goods_item_remove_anim);
						animation
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										// The adapter's context must be an
										// ExpenseManageEditActivity; any other context makes this
										// cast throw.
										ExpenseManageEditActivity activity = (ExpenseManageEditActivity) mCtx;
										activity.itemDelete(mPosition);
									}
								});
						// Deletion waits for the animation to end, so the row visibly slides out
						// before the list changes.
						mConvertView.startAnimation(animation);
					}
				});
			}
		}

		/**
		 * @param expense
		 *            每一个子项
		 * @param position
		 *            每一个子项的位置
		 */
		public void loadData(ExpenseItem expense, int position) {
			mPosition = position;
			// Numbers start at one: position 0 with the name Taxi shows "1.Taxi".
			expense_name.setText((position + 1) + "." + expense.getName());
			if (!TextUtils.isEmpty(expense.getUse())) {
				expense_use.setText("用途: " + expense.getUse());
			} else {
				expense_use.setText("用途: ");
			}

			// A missing amount shows as plain 0.00. A present one is passed to toHtmlWithColor
			// with the app-wide amount colour.
			if (!TextUtils.isEmpty(expense.getAmount())) {
				expense_amount.setText(StringUtil.toHtmlWithColor("金额: ", expense.getAmount(), "",
						 TplusApplication.amountColor));
			} else {
				expense_amount.setText("金额: 0.00");
			}
		}

	}

}
