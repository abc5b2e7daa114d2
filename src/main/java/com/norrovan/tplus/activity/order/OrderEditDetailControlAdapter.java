/*
 * Builds one row per order detail map for an order review screen, in quantity mode (handle type 0)
 * or unit price mode (any other value). getView picks one of four layouts from the inventory list
 * that matches the mode, read at the row's position. It then makes a DetailViewHolder, which finds
 * the views, and calls loadData to fill them. loadData attaches text watchers that recompute the
 * line amount and write Quantity, Quantity2, Price, OrigDiscountPrice or Amount back into the same
 * row map. The delete icon plays a removal animation and then asks the hosting activity to delete
 * that position.
 */
package com.norrovan.tplus.activity.order;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.Precision;
import com.norrovan.tplus.entity.commonreceipt.DetailItem;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.entity.outparam.PriceSubmitInventory;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptDetailFields;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.CommonReceiptDetailTools;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 订单审单页面的单据的商品明细适配器
 */
public class OrderEditDetailControlAdapter extends BaseAdapter {
	// 显示的跟单模板的详细属性
	private List<DetailItem> mDetailTemplateList;
	/**
	 * Parallel to mDetailList and read by row position only in quantity mode; its
	 * IsHaveBaseQuantity flag picks the layout and it supplies the exchange rate and available
	 * stock shown in the base-unit layout.
	 */
	private List<AvailableSubmitInventory> mAvailableSubmitInventoryList;
	/**
	 * Parallel to mDetailList and read by row position only in price mode; its IsPriceWithTax flag
	 * picks the layout, and it also supplies the original prices and the tax rate.
	 */
	private List<PriceSubmitInventory> mPriceSubmitInventoryList;// 审核价格
	// 显示的跟单的详细信息
	private List<HashMap<String, Object>> mDetailList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * 0 means quantity editing; any other value means price editing.
	 */
	private int mHandleType;
	// 是否有金额的查看、编辑权限
	private boolean amountFieldAuth;
	/**
	 * When false, the price field is disabled and unfocusable and no price watcher is attached, so
	 * the price cannot change here.
	 */
	private boolean amountFieldAuthEdit;
	private CommonReceiptDetailTools commonReceiptDetailTools;
	private Precision precision;
	private InputFilters priceFilters;
	private InputFilters quantityFilters;
	/**
	 * Base for the digit limits: the regexes below allow 1 + 8 = 9 integer digits for quantity and
	 * 1 + 6 = 7 for price.
	 */
	private final int totalPrecision = 2;
	private String quantityRegex;
	private String priceRegex;
	private OrderEditDetailControlActivity mActivity;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            Activity 类型参数；
	 * @param detailList
	 *            跟单的详细列表；
	 * @param detailTemplateList
	 *            跟单详细列表的属性；
	 * @param handleType
	 *            处理方式 0：数量 1:单价
	 */
	public OrderEditDetailControlAdapter(Context context,
			List<HashMap<String, Object>> detailList,
			List<DetailItem> detailTemplateList, int handleType) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDetailList = detailList;
		this.mDetailTemplateList = detailTemplateList;
		this.mHandleType = handleType;
		// The context must be an OrderEditDetailControlActivity, or this cast throws; deleteDetail
		// is later called on it.
		this.mActivity = ((OrderEditDetailControlActivity) mContext);
		this.amountFieldAuth = LoginService.getBusinessPrivObj()
				.getSaleOrderFieldAuth().getIsAmountFieldAuth();
		this.amountFieldAuthEdit = LoginService.getBusinessPrivObj()
				.getSaleOrderFieldAuth().getIsAmountFieldAuthEdit();
		this.precision = LoginService.getBusinessPrivObj().getPrecision();
		this.priceFilters = new InputFilters(totalPrecision + 5,
				precision.getPricePrecision());
		this.quantityFilters = new InputFilters(totalPrecision + 7,
				precision.getQuantityPrecision());
		// With quantity precision 0 only whole numbers match, e.g. "120". With precision 2 the
		// pattern is "[0-9]\d{0,8}(\.\d{1,2})?", which accepts "12.5" but rejects "12.555" and
		// "12.".
		if (precision.getQuantityPrecision() == 0) {
			quantityRegex = "[0-9]\\d{0," + (totalPrecision + 6) + "}";
		} else {
			quantityRegex = "[0-9]\\d{0," + (totalPrecision + 6) + "}"
					+ "(\\.\\d{1," + precision.getQuantityPrecision() + "})?";
		}
		// Same shape as the quantity pattern with a shorter integer part: for price precision 4,
		// "1234567.1234" matches but an eight-digit integer part does not.
		if (precision.getPricePrecision() == 0) {
			priceRegex = "[0-9]\\d{0," + (totalPrecision + 4) + "}";
		} else {
			priceRegex = "[0-9]\\d{0," + (totalPrecision + 4) + "}"
					+ "(\\.\\d{1," + precision.getPricePrecision() + "})?";
		}
		// Used in the layouts without a base-unit block to draw the template fields plus any free
		// items.
		commonReceiptDetailTools = new CommonReceiptDetailTools(context);
	}

	/**
	 * Must be set before the list is shown in quantity mode, since getView reads it by position
	 * without a null check.
	 */
	public void setAvailableSubmitInventoryList(
			List<AvailableSubmitInventory> list) {
		this.mAvailableSubmitInventoryList = list;
	}

	/**
	 * Must be set before the list is shown in price mode, for the same reason.
	 */
	public void setPriceSubmitInventoryList(List<PriceSubmitInventory> list) {
		this.mPriceSubmitInventoryList = list;
	}

	@Override
	public int getCount() {
		return mDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused: every call inflates a fresh layout and holder, so watchers from
	 * an earlier binding never pile up on a recycled EditText.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Quantity mode uses quantity2 (base-unit block) or quantity; price mode uses price
		// (tax-inclusive) or price2 (price before tax plus an old price line).
		if (mHandleType == 0) {
			if (this.mAvailableSubmitInventoryList.get(position)
					.getIsHaveBaseQuantity()) {
				convertView = mInflater.inflate(
						R.layout.sale_delivery_edit_quantity2_control_item,
						null);
			} else {
				convertView = mInflater.inflate(
						R.layout.sale_delivery_edit_quantity_control_item, null);
			}
		} else {
			if (this.mPriceSubmitInventoryList.get(position).getIsPriceWithTax()) {
				convertView = mInflater.inflate(
						R.layout.sale_delivery_edit_price_control_item, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.sale_delivery_edit_price2_control_item, null);
			}
		}
		// The holder's view lookups and loadData's branches both follow the same mode and flag
		// tests as above, so they match the layout just inflated.
		DetailViewHolder holder = new DetailViewHolder(convertView, position);
		holder.loadData(mDetailList.get(position), position);
		return convertView;
	}

	/**
	 * Only the fields present in the chosen layout are looked up; the others stay null, so
	 * loadData must touch only those its branch set.
	 */
	class DetailViewHolder {
		private TextView amount;
		private View mConvertView;
		private TextView name;
		private TextView specification;
		private TextView present;
		private LinearLayout price_amount_layout;
		private TextView price; 
		private TextView quantity;
		private TextView availableQuantity;

		private EditText quantity_editText; 
		private LinearLayout detail_layout;
		private EditText price_editText;
		private TextView old_price_text;

		private EditText quantity2_editText;
		private TextView quantity2_unit;
		private TextView availableQuantity2;
		private LinearLayout free_layout;

		private ImageView delete_button;

		/**
		 * amount and delete_button are looked up in every layout; the other lookups depend on the
		 * mode and the position's inventory flags.
		 */
		public DetailViewHolder(View convertView, final int position) {
			mConvertView = convertView;
			amount = (TextView) mConvertView.findViewById(R.id.amount);
			delete_button = (ImageView) mConvertView
					.findViewById(R.id.delete_button);
			if (OrderEditDetailControlAdapter.this.mHandleType == 0) {
				if (OrderEditDetailControlAdapter.this.mAvailableSubmitInventoryList
						.get(position).getIsHaveBaseQuantity()) {
					name = (TextView) mConvertView.findViewById(R.id.name);
					specification = (TextView) mConvertView
							.findViewById(R.id.specification);
					present = (TextView) mConvertView.findViewById(R.id.present);
					price_amount_layout = (LinearLayout) mConvertView
							.findViewById(R.id.price_amount_layout);
					price = (TextView) mConvertView.findViewById(R.id.price);
					quantity = (TextView) mConvertView.findViewById(R.id.quantity);
					availableQuantity = (TextView) mConvertView
							.findViewById(R.id.availableQuantity);

					quantity2_editText = (EditText) mConvertView
							.findViewById(R.id.quantity2_editText);
					quantity2_unit = (TextView) mConvertView
							.findViewById(R.id.quantity2_unit);
					availableQuantity2 = (TextView) mConvertView
							.findViewById(R.id.availableQuantity2);
					free_layout = (LinearLayout) mConvertView
							.findViewById(R.id.free_layout);

					// The filter limits what can be typed; the regex check in the watcher still
					// covers text that fails the pattern.
					quantity2_editText
							.setFilters(new InputFilter[] { quantityFilters });

					// Without the amount view right the whole price and amount block is hidden,
					// though its text is still filled in.
					if (amountFieldAuth) {
						price_amount_layout.setVisibility(View.VISIBLE);
					} else {
						price_amount_layout.setVisibility(View.GONE);
					}
				} else {
					detail_layout = (LinearLayout) mConvertView
							.findViewById(R.id.detail_layout);
					quantity_editText = (EditText) mConvertView
							.findViewById(R.id.quantity_editText);

					quantity_editText
							.setFilters(new InputFilter[] { quantityFilters });
					if (amountFieldAuth) {
						amount.setVisibility(View.VISIBLE);
					} else {
						amount.setVisibility(View.GONE);
					}
				}
			} else {
				detail_layout = (LinearLayout) mConvertView
						.findViewById(R.id.detail_layout);
				price_editText = (EditText) mConvertView
						.findViewById(R.id.price_editText);
				price_editText.setFilters(new InputFilter[] { priceFilters });

				// The old price line is present only in the layout used when the price is not
				// tax-inclusive.
				if (!OrderEditDetailControlAdapter.this.mPriceSubmitInventoryList
						.get(position).getIsPriceWithTax()) {
					old_price_text = (TextView) mConvertView
							.findViewById(R.id.old_price_text);
				}
				// Without the amount edit right the price can be seen but not typed into.
				if (!amountFieldAuthEdit) {
					price_editText.setEnabled(false);
					price_editText.setFocusable(false);
				}
			}
		}

		/**
		 * Fills the views for one row and attaches the listeners that keep the row map in step
		 * with edits. position is captured by the closures, so the delete and rate lookups use the
		 * index at bind time.
		 */
		public void loadData(final HashMap<String, Object> valuesMap, final int position) {
			List<DetailItem> freeDetailItemList = new ArrayList<DetailItem>();
			ArrayList<FreeItem> freeList = new ArrayList<FreeItem>();

			// Each free item is also stored in the row map under its own name, with a String
			// template entry, so the generic detail layout can show it like any other field; this
			// changes the shared row map.
			if (StringUtil.checkMapContains(valuesMap,
					CommonReceiptDetailFields.FreeItems)) {
				freeList = (ArrayList<FreeItem>) valuesMap
						.get(CommonReceiptDetailFields.FreeItems);

				for (FreeItem freeItem : freeList) {
					DetailItem freeDetailItem = new DetailItem();

					freeDetailItem.setName(freeItem.getName());
					freeDetailItem.setUploadParamName(freeItem.getName());
					freeDetailItem.setTitle(freeItem.getTitle());
					freeDetailItem.setFieldType("String");
					freeDetailItemList.add(freeDetailItem);

					valuesMap.put(freeItem.getName(), freeItem.getValue());

				}
			}

			// The base-unit layout has fixed views; every other layout draws its fields from the
			// template list.
			if (OrderEditDetailControlAdapter.this.mHandleType == 0
					&& OrderEditDetailControlAdapter.this.mAvailableSubmitInventoryList
							.get(position).getIsHaveBaseQuantity()) {

				name.setText((position + 1)
						+ ". "
						+ StringUtil.getMapValue2String(valuesMap,
								OrderDetailFields.Inventory_Name));
				specification.setText(StringUtil.getMapValue2String(valuesMap,
						OrderDetailFields.Inventory_Specification));
				boolean isPresent = false;
				String presentStr = StringUtil.getMapValue2String(valuesMap,
						OrderDetailFields.IsPresent);
				// An absent or empty IsPresent shows "否"; otherwise the text is parsed as a
				// boolean, so anything but "true" (case ignored) is also "否".
				if (!TextUtils.isEmpty(presentStr)) {
					isPresent = Boolean.parseBoolean(presentStr);
				}
				if (isPresent) {
					present.setText("是");
				} else {
					present.setText("否");
				}

				price.setText(StringUtil.toHtmlWithColor("",
						StringUtil.getMapValue2String(valuesMap,
								OrderDetailFields.Price), "",
						TplusApplication.amountColor));
				amount.setText(StringUtil.toHtmlWithColor("",
						StringUtil.getMapValue2String(valuesMap,
								OrderDetailFields.Amount), "",
						TplusApplication.amountColor));
				quantity.setText(StringUtil.toHtmlWithColor("", StringUtil
						.getMapValue2String(valuesMap, OrderDetailFields.Quantity),
						StringUtil.getMapValue2String(valuesMap,
								OrderDetailFields.Unit_Name),
						TplusApplication.amountColor));
				// 可用库存 基本单位数量
				final AvailableSubmitInventory subInventory = OrderEditDetailControlAdapter.this.mAvailableSubmitInventoryList
						.get(position);
				availableQuantity.setText(StringUtil.toHtmlWithColor("",
						subInventory.getAvailableQuantity(), "",
						TplusApplication.amountColor));
				// 基本单位及数量
				quantity2_editText.setText(subInventory.getQuantity2());
				quantity2_unit.setText(subInventory.getBaseUnit().getName());
				availableQuantity2.setText(StringUtil.toHtmlWithColor("",
						subInventory.getAvailableBaseQuantity(),
						subInventory.getBaseUnit().getName(),
						TplusApplication.amountColor));
				// 设置跟随明细
				free_layout.removeAllViews();
				if (!StringUtil.checkListIsNull(freeList)) {
					createFreeLayout(freeList, free_layout);
				}

			} else {
				detail_layout.removeAllViews();
				if (!StringUtil
						.checkListIsNull(OrderEditDetailControlAdapter.this.mDetailTemplateList)) {
					// A copy is used so adding the free items does not grow the shared template
					// list for later rows.
					List<DetailItem> showDetailList = new ArrayList<DetailItem>(
							OrderEditDetailControlAdapter.this.mDetailTemplateList);
					if (!StringUtil.checkListIsNull(freeDetailItemList)) {
						showDetailList.addAll(freeDetailItemList);
					}
					commonReceiptDetailTools.createDetailLayout(showDetailList,
							valuesMap, detail_layout,
							OrderEditDetailControlAdapter.this.amountFieldAuth,
							position, false);
				}

			}

			// Removal waits for the animation to finish, then the activity deletes by the position
			// captured at bind time.
			delete_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Animation animation = AnimationUtils.loadAnimation(
							OrderEditDetailControlAdapter.this.mContext,
							R.anim.goods_item_remove_anim);
					animation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									OrderEditDetailControlAdapter.this.mActivity
											.deleteDetail(position);
								}
							});
					mConvertView.startAnimation(animation);
				}
			});
			if (OrderEditDetailControlAdapter.this.mHandleType == 0) {
				if (OrderEditDetailControlAdapter.this.mAvailableSubmitInventoryList
						.get(position).getIsHaveBaseQuantity()) {
					// Parsed with BigDecimal on every edit, so it must be a numeric string.
					final String unitExchangeRate = OrderEditDetailControlAdapter.this.mAvailableSubmitInventoryList
							.get(position).getUnitExchangeRate();
					quantity2_editText.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							String quantity2Text = s.toString();
							// Empty or badly formed input is computed as 0, while the field keeps
							// what was typed.
							if (StringUtil.isEmpty(quantity2Text)
									|| !Pattern
											.matches(
													OrderEditDetailControlAdapter.this.quantityRegex,
													quantity2Text)) {
								quantity2Text = "0";
							}
							String quantityStr = "0";
							// Only a positive rate is used as a divisor; a zero or negative rate
							// leaves the quantity at "0" instead of dividing by zero.
							if ((new BigDecimal(unitExchangeRate))
									.compareTo(new BigDecimal(0)) > 0) {
								// Converts base units to order units: 25 with a rate of 12 at
								// quantity precision 2 gives 25 / 12 = 2.08 (half up), then passes
								// through subZeroAndDot.
								quantityStr = StringUtil
										.subZeroAndDot((new BigDecimal(
												quantity2Text))
												.divide(new BigDecimal(
														unitExchangeRate),
														OrderEditDetailControlAdapter.this.precision
																.getQuantityPrecision(),
														BigDecimal.ROUND_HALF_UP)
												.toString());
							}
							String priceText = StringUtil.getMapValue2String(
									valuesMap, OrderDetailFields.Price);
							if (TextUtils.isEmpty(priceText)) {
								priceText = "0";
							}

							// Amount is quantity times the stored price, rounded half up to 2
							// places: 2.08 × 3.5 = 7.28. A missing price counts as 0.
							BigDecimal totalAmount = (new BigDecimal(
									quantityStr))
									.multiply(new BigDecimal(priceText))
									.setScale(2, BigDecimal.ROUND_HALF_UP);
							// Quantity2 is stored as "0" when the input failed the pattern, not as
							// the typed text.
							valuesMap.put(OrderDetailFields.Quantity2,
									quantity2Text);
							valuesMap.put(OrderDetailFields.Quantity,
									quantityStr);
							valuesMap.put(OrderDetailFields.Amount,
									totalAmount.toString());

							quantity.setText(StringUtil.toHtmlWithColor("",
									quantityStr, StringUtil
											.getMapValue2String(valuesMap,
													OrderDetailFields.Unit_Name),
									TplusApplication.amountColor));
							amount.setText(StringUtil.toHtmlWithColor("",
									totalAmount.toString(), "",
									TplusApplication.amountColor));
						}
					});
					// Setting the same text again fires the watcher once, so Quantity and Amount
					// in the map are recomputed from the inventory's base quantity as soon as the
					// row is bound.
					quantity2_editText.setText(quantity2_editText.getText());
				} else {
					// Here the text is set before the watcher is added, so binding shows the
					// stored quantity and amount without recomputing them.
					quantity_editText
							.setText(StringUtil.getMapValue2String(valuesMap,
									OrderDetailFields.Quantity));
					amount.setText(StringUtil.toHtmlWithColor("",
							StringUtil.getMapValue2String(valuesMap,
									OrderDetailFields.Amount), "",
							TplusApplication.amountColor));
					quantity_editText.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							String priceText = StringUtil.getMapValue2String(
									valuesMap, OrderDetailFields.Price);
							if (TextUtils.isEmpty(priceText)) {
								priceText = "0";
							}
							String quantityText = s.toString();
							if (StringUtil.isEmpty(quantityText)
									|| !Pattern
											.matches(
													OrderEditDetailControlAdapter.this.quantityRegex,
													quantityText)) {
								quantityText = "0";
							}
							// For example quantity "3" and price "2.5" give 7.50; an invalid
							// quantity gives 0.00.
							BigDecimal totalAmount = (new BigDecimal(
									quantityText))
									.multiply(new BigDecimal(priceText))
									.setScale(2, BigDecimal.ROUND_HALF_UP);
							amount.setText(StringUtil.toHtmlWithColor("",
									totalAmount.toString(), "",
									TplusApplication.amountColor));
							valuesMap.put(OrderDetailFields.Amount,
									totalAmount.toString());
							// An invalid entry is stored as "0", which then matches the amount
							// just computed.
							valuesMap.put(OrderDetailFields.Quantity,
									quantityText);
						}
					});

				}
			} else {
				// Both price layouts show the stored amount first; it changes only once the price
				// is edited.
				amount.setText(StringUtil.toHtmlWithColor("",
						StringUtil.getMapValue2String(valuesMap,
								OrderDetailFields.Amount), "",
						TplusApplication.amountColor));
				if (OrderEditDetailControlAdapter.this.mPriceSubmitInventoryList
						.get(position).getIsPriceWithTax()) {
					// Set before any watcher is attached, so binding does not rewrite Price or
					// Amount.
					price_editText
							.setText(StringUtil.getMapValue2String(valuesMap,
									OrderDetailFields.Price));
					if (OrderEditDetailControlAdapter.this.amountFieldAuthEdit) {
						price_editText
								.addTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										// Quantity is read from the map on each change, because in
										// price mode it is not editable here.
										String quantityText = StringUtil
												.getMapValue2String(valuesMap,
														OrderDetailFields.Quantity);
										if (TextUtils.isEmpty(quantityText)) {
											quantityText = "0";
										}
										String priceText = s.toString();
										if (StringUtil.isEmpty(priceText)
												|| !Pattern
														.matches(
																OrderEditDetailControlAdapter.this.priceRegex,
																priceText)) {
											priceText = "0";
										}
										// Amount is the stored quantity times the entered
										// tax-inclusive price, rounded half up to 2 places.
										BigDecimal totalAmount = (new BigDecimal(
												quantityText))
												.multiply(
														new BigDecimal(
																priceText))
												.setScale(
														2,
														BigDecimal.ROUND_HALF_UP);
										valuesMap.put(OrderDetailFields.Price,
												priceText);

										amount.setText(StringUtil
												.toHtmlWithColor("",
														totalAmount.toString(),
														"",
														TplusApplication.amountColor));
										valuesMap.put(
												OrderDetailFields.Amount,
												totalAmount.toString());

									}
								});
					}
				} else {
					// In this layout the field holds the original discount price before tax, and
					// the old price line shows the original tax-inclusive price.
					price_editText
							.setText(OrderEditDetailControlAdapter.this.mPriceSubmitInventoryList
									.get(position).getOrigDiscountPrice());
					old_price_text
							.setText(OrderEditDetailControlAdapter.this.mPriceSubmitInventoryList
									.get(position).getOrigTaxPrice());
					if (OrderEditDetailControlAdapter.this.amountFieldAuthEdit) {
						price_editText
								.addTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										String quantityText = StringUtil
												.getMapValue2String(valuesMap,
														OrderDetailFields.Quantity);
										if (TextUtils.isEmpty(quantityText)) {
											quantityText = "0";
										}
										String priceText = s.toString();
										if (StringUtil.isEmpty(priceText)
												|| !Pattern
														.matches(
																OrderEditDetailControlAdapter.this.priceRegex,
																priceText)) {
											priceText = "0";
										}
										// Added to 1 below, so it must be a numeric string holding
										// the rate as a fraction.
										String taxRate = OrderEditDetailControlAdapter.this.mPriceSubmitInventoryList
												.get(position).getTaxRate();

										// Converts the entered price to tax-inclusive: 100 with a
										// tax rate of "0.13" at price precision 2 gives 100 × 1.13
										// = 113.00.
										BigDecimal oldPrice = (new BigDecimal(
												priceText))
												.multiply(
														(new BigDecimal(1))
																.add(new BigDecimal(
																		taxRate)))
												.setScale(
														OrderEditDetailControlAdapter.this.precision
																.getPricePrecision(),
														BigDecimal.ROUND_HALF_UP);

										// The amount uses the tax-inclusive price: quantity 2 ×
										// 113.00 = 226.00.
										BigDecimal totalAmount = (new BigDecimal(
												quantityText))
												.multiply(oldPrice).setScale(2,
														BigDecimal.ROUND_HALF_UP);

										old_price_text
												.setText(StringUtil
														.toHtmlWithColor("",
																oldPrice
																		.toString(),
																"",
																TplusApplication.amountColor));
										// Price holds the computed tax-inclusive value and
										// OrigDiscountPrice the typed pre-tax value, so both stay
										// in step.
										valuesMap.put(OrderDetailFields.Price,
												oldPrice.toString());
										valuesMap.put(
												OrderDetailFields.OrigDiscountPrice,
												priceText);
										amount.setText(StringUtil
												.toHtmlWithColor("",
														totalAmount.toString(),
														"",
														TplusApplication.amountColor));
										valuesMap.put(
												OrderDetailFields.Amount,
												totalAmount.toString());

									}
								});
					}
				}
			}
		}

		/**
		 * 将跟随明细项动态生成布局
		 * 
		 * @param freeList
		 *            跟随明细列表；
		 * @param detail_layout
		 *            动态生成布局的容器
		 */
		public void createFreeLayout(List<FreeItem> freeList,
				LinearLayout detail_layout) {
			// Lays out the free items two per row; for example, three items give two rows, the
			// second holding one item.
			LinearLayout row_layout = null;
			boolean isOddIndex;
			for (int i = 0; i < freeList.size(); i++) {
				// Even indexes open a new horizontal row; odd indexes join the row the previous
				// item opened.
				if (i % 2 == 0) {
					row_layout = new LinearLayout(
							OrderEditDetailControlAdapter.this.mContext);
					row_layout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					row_layout.setOrientation(LinearLayout.HORIZONTAL);
					row_layout.setGravity(Gravity.CENTER_VERTICAL);
					// Marks the item as the first in its row, so it gets no left margin.
					isOddIndex = false;
				} else {
					isOddIndex = true;
				}

				FreeItem freeItem = freeList.get(i);
				TextView textView = createFreeTextView(
						OrderEditDetailControlAdapter.this.mContext,
						freeItem.getTitle() + ": " + freeItem.getValue(),
						isOddIndex);
				textView.setSingleLine(true);
				row_layout.addView(textView);

				// A row is attached as soon as its first item is in it; the second item is added
				// to the already attached row.
				if (i % 2 == 0) {
					detail_layout.addView(row_layout);
				}
			}
		}

		/**
		 * 创建一个跟随明细项的文本控件
		 * 
		 * @param ctx
		 * @param text
		 * @param isOddIndex
		 *            是否为一行中的第二项（带左边距）
		 * @return
		 */
		private TextView createFreeTextView(Context ctx, String text,
				boolean isOddIndex) {
			// Builds one label; the weight of 1 makes two labels in a row share its width equally.
			TextView textView = new TextView(ctx);
			LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// Only the second item in a row gets a 10 dp left gap; every item gets a 2 dp top
			// margin.
			if (isOddIndex) {
				label_lp.setMargins(Utils.dip2px(ctx, 10), Utils.dip2px(ctx, 2),
						0, 0);
			} else {
				label_lp.setMargins(0, Utils.dip2px(ctx, 2), 0, 0);
			}
			textView.setLayoutParams(label_lp);
			textView.setText(text);
			// TextView.setTextSize with a single float uses scaled pixels, so this is 14 sp.
			textView.setTextSize(14);
			textView.setTextColor(ctx.getResources().getColor(R.color.gray));
			return textView;
		}

	}

}
