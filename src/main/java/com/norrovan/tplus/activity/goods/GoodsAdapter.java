/*
 * Fills a goods list from a list of InventoryForReceipt in one of two row layouts, chosen once in
 * the constructor by the stored image-search preference. In the no-image layout opened from a
 * receipt flow, each row has a quantity field. Its watcher writes the typed quantity into the
 * item's values map and adds or drops that map in selectedGoods, keyed by goods ID. In the image
 * layout, each row shows the item in a primary and a "_1" set of views. A left swipe there plays a
 * removal animation and, 400 ms later, reports the row's screen position and list position to the
 * fragment through itemTouchRemove.
 */
package com.norrovan.tplus.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import norrovan.tplus.core.Image.ImageLoadUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.InventoryImage;
import com.norrovan.tplus.entity.T3.Precision;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.network.NetWorkConsts;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class GoodsAdapter extends BaseAdapter {
	/**
	 * Receives the itemTouchRemove callback once a row's removal animation has had time to run.
	 */
	private MiddleGoodsFragment mFragment;
	private Context mCtx;
	/**
	 * Stays false unless params carry a non-empty "call_back"; only then is "IsFromReceipt"
	 * parsed.
	 */
	private boolean mIsFromReceipt;
	private Class<?> mClazz;
	private int mRes;
	private List<InventoryForReceipt> mData;
	private LayoutInflater mInflater;

	private HashMap<String, Object> mParams;

	/**
	 * Decides the row layout, which views the holder looks up, and whether the quantity field or
	 * the add buttons are used.
	 */
	private Boolean mSearchImage;
	private String mCurrencyName;
	/**
	 * Together with quantityFilters and amountRegex, set only in no-image mode; they stay null
	 * when image search is on.
	 */
	private Precision precision;

	private InputFilters quantityFilters;
	private String amountRegex;

	/**
	 * Maps goods ID to that item's values map; a LinkedHashMap keeps the order in which goods were
	 * picked.
	 */
	private LinkedHashMap<String, HashMap<String, Object>> selectedGoods;

	public GoodsAdapter(MiddleGoodsFragment fragment, List<InventoryForReceipt> items, HashMap<String, Object> params,
			LinkedHashMap<String, HashMap<String, Object>> hasSelected) {
		mFragment = fragment;
		mData = items;
		this.mParams = params;
		this.mCtx = fragment.getActivity();
		this.mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new map is filled from hasSelected, so adding or removing keys here leaves the
		// caller's map alone; the inner value maps are the same objects.
		selectedGoods = new LinkedHashMap<String, HashMap<String, Object>>();
		if (hasSelected != null) {
			selectedGoods.putAll(hasSelected);
		}

		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "call_back"))) {
			this.mIsFromReceipt = Boolean.parseBoolean(this.mParams.get("IsFromReceipt").toString());
		}
		if (StringUtil.checkMapContains(params, "Clazz")) {
			this.mClazz = (Class<?>) this.mParams.get("Clazz");
		}
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "CurrencyName"))) {
			this.mCurrencyName = this.mParams.get("CurrencyName").toString();
		}

		this.mSearchImage = Preferences.getIsSearchGoodsImage();
		if (!mSearchImage) {
			this.mRes = R.layout.goods_list_item_noimage;
			precision = LoginService.getBusinessPrivObj().getPrecision();
			// 最大数位最多有9位
			quantityFilters = new InputFilters(9, precision.getQuantityPrecision());
			// amountRegex is used with Pattern.matches, so the whole string must match: one digit
			// plus up to eight more gives 1 to 9 integer digits. With a quantity precision of 2,
			// "123.45" matches, while "123.456" and "1234567890" do not.
			if (precision.getQuantityPrecision() == 0) {
				amountRegex = "^[-+]?[0-9]\\d{0,8}";
			} else {
				amountRegex = "^[-+]?[0-9]\\d{0,8}(\\.\\d{1," + precision.getQuantityPrecision() + "})?";
			}
		} else {
			this.mRes = R.layout.goods_list_item;
		}

	}

	public LinkedHashMap<String, HashMap<String, Object>> getSelectedGoods() {
		return selectedGoods;
	}

	public void clearSelectedGoods() {
		if (selectedGoods != null)
			selectedGoods.clear();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ID, so the position is used as the ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;

		// The watcher is added only when a view is first inflated, so a recycled view keeps
		// exactly one watcher. The position tag is refreshed on every bind so that watcher edits
		// the item now shown in the row.
		if (convertView == null) {
			convertView = mInflater.inflate(mRes, null);
			holder = new GoodsViewHolder(convertView);

			if (!mSearchImage && mIsFromReceipt) {
				holder.goods_num_edittext.setTag(position);
				holder.goods_num_edittext.addTextChangedListener(new GoodsNumTextWatcher(holder));
			}
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
			if (!mSearchImage && mIsFromReceipt) {
				holder.goods_num_edittext.setTag(position);

			}
		}
		// loadData runs before the quantity text is set, so mPosition and the tag already point at
		// this row.
		holder.loadData(mData.get(position), position);
		// 销售接单无图数量文本框
		if (!mSearchImage && mIsFromReceipt) {
			String goodsId = mData.get(position).getID();
			if (selectedGoods != null && selectedGoods.containsKey(goodsId)) {
				holder.goods_num_edittext.setTag(position);
				String quantityStr = StringUtil.getMapValue2String(selectedGoods.get(goodsId), "Quantity");

				if (!TextUtils.isEmpty(quantityStr)) {
					// setText fires the watcher. A stored quantity is written back into the map
					// and selectedGoods again, while setting "" removes Quantity and any selection
					// entry for this goods ID.
					holder.goods_num_edittext.setText(quantityStr);
				} else {
					holder.goods_num_edittext.setText("");
					holder.goods_num_edittext.setHint("数量");
				}
			} else {
				holder.goods_num_edittext.setText("");
				holder.goods_num_edittext.setHint("数量");
			}
		}

		return convertView;
	}

	/**
	 * Stored as the row view's tag and reused by getView. In no-image mode the "_1" views, icons
	 * and add buttons stay null; in image mode goods_num_edittext stays null.
	 */
	class GoodsViewHolder {
		EditText goods_num_edittext;
		ImageView icon;
		TextView name;
		TextView specification;
		ImageView new_good_type;
		TextView LatestSalePrice;
		TextView AvailableQuantity;
		TextView TotalStockNum;
		ImageView itemArrow;

		ImageView icon_1;
		TextView name_1;
		TextView specification_1;
		ImageView new_good_type_1;
		TextView LatestSalePrice_1;
		TextView AvailableQuantity_1;
		TextView TotalStockNum_1;
		ImageView itemArrow_1;

		ImageView addToOrderBtn;
		ImageView addToOrderBtn_1;

		View moveLayout;

		private View mConvertView;

		private Runnable animRunnable;

		public int mPosition;

		public GoodsViewHolder(View convertView) {
			this.mConvertView = convertView;
			this.mConvertView.setTag(this);

			moveLayout = mConvertView.findViewById(R.id.moveLayout);
			name = (TextView) mConvertView.findViewById(R.id.name);
			specification = (TextView) mConvertView.findViewById(R.id.specification);
			new_good_type = (ImageView) mConvertView.findViewById(R.id.new_good_type);
			LatestSalePrice = (TextView) mConvertView.findViewById(R.id.LatestSalePrice);
			AvailableQuantity = (TextView) mConvertView.findViewById(R.id.AvailableQuantity);
			TotalStockNum = (TextView) mConvertView.findViewById(R.id.TotalStockNum);
			itemArrow = (ImageView) mConvertView.findViewById(R.id.itemArrow);

			if (mSearchImage) {
				this.icon = (ImageView) mConvertView.findViewById(R.id.icon);
				icon_1 = (ImageView) mConvertView.findViewById(R.id.icon_1);
				name_1 = (TextView) mConvertView.findViewById(R.id.name_1);
				specification_1 = (TextView) mConvertView.findViewById(R.id.specification_1);
				new_good_type_1 = (ImageView) mConvertView.findViewById(R.id.new_good_type_1);
				LatestSalePrice_1 = (TextView) mConvertView.findViewById(R.id.LatestSalePrice_1);
				AvailableQuantity_1 = (TextView) mConvertView.findViewById(R.id.AvailableQuantity_1);
				TotalStockNum_1 = (TextView) mConvertView.findViewById(R.id.TotalStockNum_1);
				itemArrow_1 = (ImageView) mConvertView.findViewById(R.id.itemArrow_1);
				addToOrderBtn = (ImageView) mConvertView.findViewById(R.id.add_to_order_btn);
				addToOrderBtn_1 = (ImageView) mConvertView.findViewById(R.id.add_to_order_btn_1);

				animRunnable = new Runnable() {
					@Override
					public void run() {
						onRemoveAnimationEnd();
					}
				};

			} else {
				goods_num_edittext = (EditText) mConvertView.findViewById(R.id.goods_num_edittext);
				// The filter limits what can be typed: up to 9 integer digits and
				// quantityPrecision decimals.
				goods_num_edittext.setFilters(new InputFilter[] { quantityFilters });
			}

			// Receipt mode hides the detail arrows and shows the add buttons or the quantity
			// field; otherwise the reverse.
			if (mIsFromReceipt) {
				itemArrow.setVisibility(View.GONE);
				if (mSearchImage) {
					itemArrow_1.setVisibility(View.GONE);
					addToOrderBtn.setVisibility(View.VISIBLE);
					addToOrderBtn_1.setVisibility(View.VISIBLE);
				} else {
					goods_num_edittext.setVisibility(View.VISIBLE);
				}

			} else {
				itemArrow.setVisibility(View.VISIBLE);
				if (mSearchImage) {
					itemArrow_1.setVisibility(View.VISIBLE);
					addToOrderBtn.setVisibility(View.GONE);
					addToOrderBtn_1.setVisibility(View.GONE);
				} else {
					goods_num_edittext.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Records the position that the click listener, the swipe and onRemoveAnimationEnd read
		 * later.
		 */
		public void loadData(InventoryForReceipt inventory, int position) {
			mPosition = position;
			name.setText(inventory.getName());
			specification.setText(inventory.getSpecification());

			boolean isNew = inventory.getIsNew();
			new_good_type.setVisibility(isNew ? View.VISIBLE : View.GONE);
			LatestSalePrice.setText(StringUtil.toHtmlWithColor("", inventory.getLatestSalePrice(),
					" " + mCurrencyName, TplusApplication.amountColor));

			String baseUnitName = inventory.getBaseUnit().getName();
			AvailableQuantity.setText(StringUtil.toHtmlWithColor("", inventory.getAvailableQuantity(),
					" " + baseUnitName, TplusApplication.amountColor));
			TotalStockNum.setText(StringUtil.toHtmlWithColor("", inventory.getTotalStockNum(), " " + baseUnitName,
					TplusApplication.amountColor));

			if (mSearchImage) {
				// Clears both icons first so a recycled row does not show the previous item's
				// picture while a new one loads, or when this item has no image.
				this.icon.setImageBitmap(null);
				this.icon_1.setImageBitmap(null);
				name_1.setText(inventory.getName());
				specification_1.setText(inventory.getSpecification());
				new_good_type_1.setVisibility(isNew ? View.VISIBLE : View.GONE);
				LatestSalePrice_1.setText(StringUtil.toHtmlWithColor("", inventory.getLatestSalePrice(),
						" " + mCurrencyName, TplusApplication.amountColor));
				AvailableQuantity_1.setText(StringUtil.toHtmlWithColor("", inventory.getAvailableQuantity(),
						" " + baseUnitName, TplusApplication.amountColor));
				TotalStockNum_1.setText(StringUtil.toHtmlWithColor("", inventory.getTotalStockNum(),
						" " + baseUnitName, TplusApplication.amountColor));

				String iconUrl = "";
				List<InventoryImage> imageList = inventory.getImageList();
				if (!StringUtil.checkListIsNull(imageList)) {
					for (InventoryImage imageItem : imageList) {
						if (imageItem.getIsDefault()) {
							iconUrl = imageItem.getSmallImageUrl();
							break;
						}
					}
					if (!TextUtils.isEmpty(iconUrl) && !LoginService.isVirtual()) {
						if (iconUrl.indexOf("http://") == -1 && iconUrl.indexOf("https://") == -1) {
							iconUrl = LoginService.getBaseUrl() + iconUrl;
						}
					} else if (!TextUtils.isEmpty(iconUrl)) {
						iconUrl = NetWorkConsts.SERVICE_ROOT_URL + iconUrl;
					}

					if (!TextUtils.isEmpty(iconUrl)) {
						ImageLoadUtils.loadImage(iconUrl, icon);
						ImageLoadUtils.loadImage(iconUrl, icon_1);
					}
				}
			}

			// Listeners are set again on every bind; they read mPosition from this holder, so they
			// act on the item currently shown.
			if (mIsFromReceipt && mSearchImage) {
				addToOrderBtn.setVisibility(View.VISIBLE);
				addToOrderBtn_1.setVisibility(View.VISIBLE);

				addToOrderBtn_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With image search on, this path clears the item's Quantity, marks it as
						// not a promotion present, and opens mClazz with the params and the item's
						// values map.
						if (mSearchImage || goods_num_edittext.getVisibility() != View.VISIBLE) {
							mData.get(mPosition).getValuesMap().put(
									"IsPromotionPresent", false);
							mData.get(mPosition).getValuesMap()
									.remove("Quantity");
							Intent intent = new Intent();
							intent.setClass(mCtx, mClazz);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("ParamsMap", mParams);
							intent.putExtra("DetailItem", mData.get(mPosition).getValuesMap());
							mCtx.startActivity(intent);
						} else {
							// An empty field skips the check; anything else must match amountRegex
							// or an alert is shown and nothing is added.
							String amountStr = goods_num_edittext.getText().toString();
							if (!TextUtils.isEmpty(amountStr) && !Pattern.matches(amountRegex, amountStr)) {
								Utils.alert(mCtx, "商品数量必须满足小于等于9位的整数或小于等于" + precision.getQuantityPrecision()
										+ "位小数的浮点数,请重新输入");
								return;
							}

							addGoodsAnim(moveLayout);
						}
					}
				});
				moveLayout.setOnTouchListener(layoutOnTouchListener);
			}
		}

		/**
		 * Touch state kept per holder. Pos is filled with the row's screen coordinates on
		 * ACTION_DOWN and stays {-1, -1} until the first touch.
		 */
		float DownX = 0, UpX = 0;
		int[] Pos = { -1, -1 };
		int itemHeight = 0;
		/**
		 * Returning true claims the whole gesture, so ACTION_UP reaches this listener. A press at
		 * x=300 released at x=200 gives -100, which is below -80 and starts the animation.
		 */
		private View.OnTouchListener layoutOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getLocationOnScreen(Pos);
					itemHeight = v.getMeasuredHeight();
					DownX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					UpX = event.getX();
					float move_dx = UpX - DownX;
					// 当手指滑动超过一定的距离时就做一下过滤处理操作
					if (mSearchImage && move_dx < -80) {
						addGoodsAnim(v);
					}
					break;
				}
				return true;
			}
		};

		/**
		 * Only used to post animRunnable on the thread that created the holder; it handles no
		 * messages.
		 */
		Handler mhHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

		public void addGoodsAnim(View v) {
			Animation animation = AnimationUtils.loadAnimation(mCtx, R.anim.goods_item_remove_anim);
			v.startAnimation(animation);
			// Removing any pending run first means repeated triggers within 400 ms lead to a
			// single onRemoveAnimationEnd.
			mhHandler.removeCallbacks(animRunnable);
			mhHandler.postDelayed(animRunnable, 400);
		}

		private void onRemoveAnimationEnd() {
			// The Y passed is the row's screen top minus 1.5 row heights; for Pos[1]=600 and
			// itemHeight=120 that is 420.
			int posY = Pos[1];// 可视区域条目Y坐标
			// 调用回调函数处理动画后的操作
			mFragment.itemTouchRemove((int) (posY - 1.5 * itemHeight), mPosition);
		}
	}

	/**
	 * 数量EditText的监听方法，监听对集中处理
	 */
	class GoodsNumTextWatcher implements TextWatcher {
		/**
		 * Shared per holder; the position comes from the EditText's tag at each change, not from
		 * when the watcher was created.
		 */
		private GoodsViewHolder mHolder;

		public GoodsNumTextWatcher(GoodsViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A lone "." is cleared. That setText("") runs this method again with empty text,
			// which removes the item's quantity and selection.
			if (s.length() == 1 && s.toString().indexOf(".") > -1) {
				mHolder.goods_num_edittext.setText("");
				mHolder.goods_num_edittext.setHint("数量");
			} else {
				int position = (Integer) mHolder.goods_num_edittext.getTag();
				String goodsId = mData.get(position).getID();
				String quantityStr = s.toString();
				if (!TextUtils.isEmpty(quantityStr)) {
					// Numeric text marks the item as neither present nor promotion present, stores
					// the raw string as Quantity, and puts the values map in selectedGoods.
					// Non-numeric text removes those three keys and drops the item from the
					// selection.
					if (Utils.isNumeric(quantityStr)) {
						mData.get(position).getValuesMap().put(
								"IsPresent", false);
						mData.get(position).getValuesMap().put(
								"IsPromotionPresent", false);
						mData.get(position).getValuesMap().put("Quantity",
								s.toString());
						selectedGoods.put(goodsId, mData.get(position).getValuesMap());
					} else {
						mData.get(position).getValuesMap().remove("IsPresent");
						mData.get(position).getValuesMap().remove("IsPromotionPresent");
						mData.get(position).getValuesMap().remove("Quantity");

						if (selectedGoods != null) {
							selectedGoods.remove(goodsId);
						}
					}

				} else {
					// Emptied field: the same keys are removed, so the item no longer counts as
					// selected.
					mData.get(position).getValuesMap().remove("IsPresent");
					mData.get(position).getValuesMap().remove("IsPromotionPresent");

					mData.get(position).getValuesMap().remove("Quantity");
					if (selectedGoods != null) {
						selectedGoods.remove(goodsId);
					}
				}

			}
		}
	}

}
