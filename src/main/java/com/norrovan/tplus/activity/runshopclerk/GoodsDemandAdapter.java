/*
 * Binds GoodsCheck rows to a list where each row can slide open to reveal a delete button. The
 * adapter tracks one open row in shared fields. Each row's ViewHolder writes its position and
 * SplitLayout into those fields from its split callbacks, and closes any previously open layout
 * first. Row taps and delete taps go to the hosting GoodsDemandActivity with the row position.
 * Recycled views restore their split state from the shared position before new data is bound.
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

public class GoodsDemandAdapter extends BaseAdapter {

	private GoodsDemandActivity	mActivity;
	private List<GoodsCheck>	mDataList;
	private Context				mCtx;
	private LayoutInflater		mInflater;

	// 当前侧滑展开的行及其布局
	private int					mCurrentScrollIndex	= -1;
	private SplitLayout			mCurrentLayout		= null;

	/**
	 * The context must be a GoodsDemandActivity, because the cast runs here and fails at
	 * construction otherwise. The display metrics are read once and used to size every row.
	 */
	public GoodsDemandAdapter(Context ctx, List<GoodsCheck> dataList) {
		super();
		this.mCtx = ctx;
		this.mDataList = dataList;
		this.mInflater = LayoutInflater.from(ctx);
		this.mActivity = (GoodsDemandActivity) this.mCtx;
		dm = mCtx.getResources().getDisplayMetrics();
	}

	@Override
	public int getCount() {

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
	 * Clears the open-row record without closing any layout. After a delete the positions shift,
	 * so a kept index could match a different item at that position.
	 */
	public void resetSplitStatus() {

		mCurrentScrollIndex = -1;
		mCurrentLayout = null;
	}

	private DisplayMetrics	dm;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;

		// Only recycled views go through reset, because a freshly inflated row has no split state
		// to restore. Both paths then bind the item at this position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_demand_item, null);
			vh = new ViewHolder(convertView);
		} else {
			vh = (ViewHolder) convertView.getTag();
			vh.reset(position);
		}
		vh.loadData(mDataList.get(position), position);

		return convertView;
	}

	class ViewHolder {

		View			mConvertView;

		/**
		 * Position the holder is currently bound to. The listeners read it at click time, so it
		 * must be updated on every bind and every reuse.
		 */
		int				mPosition;

		TextView		name, code, xiancun_keyong_liang, max_amount_text, specification, inventory_limit_text,
				need_amount_text;

		Button			delete_button;

		SplitLayout		split_layout;

		RelativeLayout	goods_info_layout;

		public ViewHolder(View convertView){
			this.mConvertView = convertView;
			this.mConvertView.setTag(this);
			name = (TextView) mConvertView.findViewById(R.id.name);
			code = (TextView) mConvertView.findViewById(R.id.code);
			xiancun_keyong_liang = (TextView) mConvertView.findViewById(R.id.xiancun_keyong_liang);
			max_amount_text = (TextView) mConvertView.findViewById(R.id.max_amount_text);
			specification = (TextView) mConvertView.findViewById(R.id.specification);
			inventory_limit_text = (TextView) mConvertView.findViewById(R.id.inventory_limit_text);
			need_amount_text = (TextView) mConvertView.findViewById(R.id.need_amount_text);

			delete_button = (Button) mConvertView.findViewById(R.id.delete_button);

			split_layout = (SplitLayout) mConvertView.findViewById(R.id.split_layout);
			// The split layout and the info panel are both sized to the screen width in pixels,
			// taken from the metrics read in the adapter constructor.
			split_layout.setScreenWidth(dm.widthPixels);
			goods_info_layout = (RelativeLayout) mConvertView.findViewById(R.id.goods_info_layout);
			goods_info_layout.getLayoutParams().width = dm.widthPixels;
			goods_info_layout.invalidate();
			split_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap while a different row is open only closes that row. A tap with no row
					// open opens the item. A tap on the row that is itself open does nothing.
					if (mCurrentLayout != null && mCurrentScrollIndex != mPosition) {
						mCurrentLayout.reset(false);
						mCurrentLayout = null;
					} else {
						if (mCurrentLayout == null) {
							mActivity.itemClick(mPosition);
						}
					}
				}
			});

			split_layout.setOnSplitStateListener(new SplitLayout.OnSplitStateListener() {

				@Override
				public void onSplitOut() {

					// Closes whatever row was open before and makes this row the tracked open one.
					mCurrentScrollIndex = mPosition;
					if (mCurrentLayout != null) {
						mCurrentLayout.reset(false);
					}
					mCurrentLayout = split_layout;
				}

				@Override
				public void onSplitOff() {

					// Closes the layout stored as open, which may be this row's own, and forgets
					// it.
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

					// The activity is told first, with the current position; then the shared
					// open-row record is cleared without calling reset on the layout.
					mActivity.itemDelete(mPosition);
					resetSplitStatus();
				}
			});
		}

		public void loadData(GoodsCheck goodsItem, int position) {

			split_layout.setSplitEnable(true);
			mPosition = position;
			name.setText(goodsItem.getName());

			code.setText(mCtx.getString(R.string.goods_code, goodsItem.getCode()));

			// Empty quantity strings fall back to "0.00" before thousands formatting. Existing and
			// available stock are both shown in the base unit.
			String xiancunStr = "0.00";
			String keyongStr = "0.00";

			if (!TextUtils.isEmpty(goodsItem.getExistingQuantity())) {
				xiancunStr = goodsItem.getExistingQuantity();
			}
			if (!TextUtils.isEmpty(goodsItem.getAvailableQuantity())) {
				keyongStr = goodsItem.getAvailableQuantity();
			}

			xiancun_keyong_liang.setText("现存量: " + Utils.formatThousandSeparators(xiancunStr) + " "
					+ goodsItem.getBaseUnit() + "  可用量: " + Utils.formatThousandSeparators(keyongStr) + " "
					+ goodsItem.getBaseUnit());

			// 安全库存
			double safeQuantity = goodsItem.getSafeQuantity();
			// 库存上限
			double topQuantity = goodsItem.getTopQuantity();
			// 库存下限
			double lowQuantity = goodsItem.getLowQuantity();

			// A stored zero shows a placeholder word instead of a number, so a real quantity of
			// zero cannot be displayed. Other values are concatenated into a string first, for
			// example 1500.0 becomes "1500.0", and are labelled with getUnit rather than the base
			// unit.
			max_amount_text.setText("安全库存:"
					+ (safeQuantity == 0 ? "未定" : Utils.formatThousandSeparators(safeQuantity + "") + " "
							+ goodsItem.getUnit()));

			if (!TextUtils.isEmpty(goodsItem.getSpecification())) {
				specification.setText(mCtx.getString(R.string.specification, goodsItem.getSpecification()));
			} else {
				specification.setText("");
			}

			inventory_limit_text.setText("库存上限:"
					+ (topQuantity == 0 ? "未定" : Utils.formatThousandSeparators(topQuantity + "") + " "
							+ goodsItem.getUnit()) + "  库存下限:"
					+ (lowQuantity == 0 ? "未定" : Utils.formatThousandSeparators(lowQuantity + "") + " "
							+ goodsItem.getUnit()));

			// The line is hidden rather than blanked when no need amount is set, so it takes no
			// space in the row.
			if (!TextUtils.isEmpty(goodsItem.getNeedAmount())) {
				need_amount_text.setVisibility(View.VISIBLE);
				need_amount_text.setText(mCtx.getString(R.string.need_amount,
						StringUtil.format(goodsItem.getNeedAmount()), goodsItem.getUnit()));
			} else {
				need_amount_text.setVisibility(View.GONE);
			}
		}

		/**
		 * Called only for recycled views. It passes true to the split layout exactly when this
		 * position is the one recorded as open.
		 */
		public void reset(int position) {

			mPosition = position;
			split_layout.reset(mCurrentScrollIndex == mPosition);
		}
	}
}
