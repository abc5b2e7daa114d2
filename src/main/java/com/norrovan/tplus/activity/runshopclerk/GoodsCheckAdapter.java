/*
 * Adapter that shows each GoodsCheck entry as a row holding a SplitLayout, which can slide open to
 * show a delete button. getView creates or recycles a ViewHolder, restores its open or closed
 * state, then fills it from the entry. mCurrentScrollIndex and mCurrentLayout are shared by every
 * holder, so at most one row is tracked as open. Row clicks and deletes go to GoodsCheckActivity
 * by position. Entries found in the origin list cannot be slid open.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.order.SplitLayout;
import com.norrovan.tplus.entity.T3.GoodsCheck;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.List;

public class GoodsCheckAdapter extends BaseAdapter {

	private List<GoodsCheck> mDataList;
	private Context mCtx;
	private LayoutInflater mInflater;
	private GoodsCheckActivity mActivity;
	private DisplayMetrics dm;
	private List<GoodsCheck> mOriginDataList;

	public GoodsCheckAdapter(Context ctx, List<GoodsCheck> data,
			List<GoodsCheck> originDataList) {
		mCtx = ctx;
		mDataList = data;
		mOriginDataList = originDataList;
		mInflater = LayoutInflater.from(ctx);

		// The constructor's Context must be the GoodsCheckActivity itself, or this cast throws
		// ClassCastException.
		mActivity = (GoodsCheckActivity) mCtx;
		dm = mCtx.getResources().getDisplayMetrics();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * -1 means no row is open. Otherwise this holds the open row's position, and mCurrentLayout
	 * holds the view showing it.
	 */
	private int mCurrentScrollIndex = -1;
	private SplitLayout mCurrentLayout = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_check_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view may still be showing another row's open state, so reset rebinds it
			// to the new position before loadData fills it.
			holder.reset(position);
		}

		GoodsCheck goodsItem = mDataList.get(position);
		holder.loadData(goodsItem, position);
		return convertView;
	}

	/**
	 * Forgets the open row without animating any view closed, for use after the row's position
	 * stops being valid.
	 */
	public void resetSplitStatus() {
		mCurrentScrollIndex = -1;
		mCurrentLayout = null;
	}

	class ViewHolder {
		TextView name;
		TextView code;
		TextView count;
		TextView xiancun_keyong_liang;
		TextView specification;
		TextView current_amount_text;
		TextView need_amount_text;
		Button delete_button;
		SplitLayout split_layout;
		RelativeLayout goods_info_layout;

		View mConvertView;
		int mPosition;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);

			name = (TextView) mConvertView.findViewById(R.id.name);
			code = (TextView) mConvertView.findViewById(R.id.code);
			xiancun_keyong_liang = (TextView) mConvertView
					.findViewById(R.id.xiancun_keyong_liang);
			count = (TextView) mConvertView.findViewById(R.id.count);
			specification = (TextView) mConvertView
					.findViewById(R.id.specification);
			current_amount_text = (TextView) mConvertView
					.findViewById(R.id.current_amount_text);
			need_amount_text = (TextView) mConvertView
					.findViewById(R.id.need_amount_text);
			delete_button = (Button) mConvertView
					.findViewById(R.id.delete_button);

			split_layout = (SplitLayout) mConvertView
					.findViewById(R.id.split_layout);
			split_layout.setScreenWidth(dm.widthPixels);

			goods_info_layout = (RelativeLayout) mConvertView
					.findViewById(R.id.goods_info_layout);
			// Sizes the info block to the screen width, the same width passed to SplitLayout
			// above.
			goods_info_layout.getLayoutParams().width = dm.widthPixels;
			goods_info_layout.invalidate();

			split_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If a different row is open, the click only closes that row. If no row is
					// open, it opens the item. If this row is the open one, the click does
					// nothing.
					if (mCurrentLayout != null
							&& mCurrentScrollIndex != mPosition) {
						mCurrentLayout.reset(false);
						mCurrentLayout = null;
					} else if (mCurrentLayout == null) {
						mActivity.itemClick(mPosition);
					}
				}
			});

			split_layout
					.setOnSplitStateListener(new SplitLayout.OnSplitStateListener() {
						@Override
						public void onSplitOut() {
							mCurrentScrollIndex = mPosition;
							// Closes whichever row was open before, so only one row stays slid
							// out.
							if (mCurrentLayout != null) {
								mCurrentLayout.reset(false);
							}
							mCurrentLayout = split_layout;
						}

						@Override
						public void onSplitOff() {
							mCurrentScrollIndex = -1;
							if (mCurrentLayout != null) {
								mCurrentLayout.reset(false);
								mCurrentLayout = null;
							}
						}
					});

			delete_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.itemDelete(mPosition);
					// Clears the saved index, so the position of the deleted row is not reopened
					// on whatever row takes that position next.
					resetSplitStatus();
				}
			});
		}

		public void loadData(GoodsCheck goodsItem, int position) {
			if (mOriginDataList!=null&&mOriginDataList.size()>0) {
				// The contains check uses GoodsCheck.equals. Items that came from the origin list
				// get no slide, so they cannot be deleted from here.
				if (mOriginDataList.contains(goodsItem)) {
					split_layout.setSplitEnable(false);
				} else {
					split_layout.setSplitEnable(true);
				}
			}else{
				split_layout.setSplitEnable(true);
			}
			mPosition = position;
			name.setText(goodsItem.getName());

			code.setText(mCtx.getString(R.string.goods_code,
					goodsItem.getCode()));
			double count2 = goodsItem.getCusInSaleCount();
			count.setText(mCtx.getString(
					R.string.cusInSaleCount,
					count2 == 0 ? "未定" : Utils.formatThousandSeparators(count2
							+ "") + " " + goodsItem.getUnit()));

			//规格
			if (!TextUtils.isEmpty(goodsItem.getSpecification())) {
				specification
						.setText(mCtx.getString(R.string.specification, goodsItem.getSpecification()));
			} else {
				specification.setText("");
			}
			//现存量可用量
			String str1="0.00";
			// Empty quantities fall back to "0.00", so the line always shows both figures in the
			// base unit.
			String str2="0.00";
			if (!TextUtils.isEmpty(goodsItem.getExistingQuantity())) {
				str1 = goodsItem.getExistingQuantity();
			}
			if (!TextUtils.isEmpty(goodsItem.getAvailableQuantity())) {
				str2 = goodsItem.getAvailableQuantity();
			}
			xiancun_keyong_liang.setText("现存量: "+Utils.formatThousandSeparators(str1)+" "+
					goodsItem.getBaseUnit()+"  可用量: "+Utils.formatThousandSeparators(str2)+" "+goodsItem.getBaseUnit());
			
			//当前金额与需要金额
			if (TextUtils.isEmpty(goodsItem.getCurrAmount()) && TextUtils.isEmpty(goodsItem.getNeedAmount())
					&& TextUtils.isEmpty(goodsItem.getSalesAmount())) {
				current_amount_text.setVisibility(View.GONE);
				need_amount_text.setVisibility(View.GONE);
			} else {
				
				current_amount_text.setVisibility(View.VISIBLE);
				current_amount_text.setText(mCtx.getString(R.string.current_amount, StringUtil.format(goodsItem.getCurrAmount()), goodsItem.getUnit()));
				
				need_amount_text.setVisibility(View.VISIBLE);
				need_amount_text.setText(mCtx.getString(R.string.need_amount, StringUtil.format(goodsItem.getNeedAmount()), goodsItem.getUnit()));

			}
		}

		public void reset(int position) {
			mPosition = position;
			// A row is reopened only if its new position is the one saved as open. For example,
			// with index 3, a view recycled for position 3 is reopened.
			boolean open = mCurrentScrollIndex == mPosition;
			split_layout.reset(open);
			if (open) {
				mCurrentLayout = split_layout;
			} else if (mCurrentLayout == split_layout) {
				mCurrentLayout = null;
			}
		}
	}
}
