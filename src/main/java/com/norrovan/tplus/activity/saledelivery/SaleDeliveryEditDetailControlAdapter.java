/*
 * Backs a list of sale delivery detail rows, each a key-value map, with editable item views in one
 * of two modes: handle type 0 edits quantities and any other value edits prices. getView picks a
 * layout per row from the parallel inventory lists that the activity supplies through the two
 * setters. It then builds a DetailViewHolder, which finds that layout's widgets, and calls
 * loadData, which fills them and attaches listeners. Each text watcher writes the typed value, the
 * derived quantity or tax-inclusive price, and the amount rounded to two decimals straight back
 * into the row's map, so the activity's list reflects the edits. The delete button plays a removal
 * animation and then asks the owning activity to drop the row.
 */
package com.norrovan.tplus.activity.saledelivery;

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
import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.outparam.PriceSubmitInventory;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.CommonReceiptDetailTools;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.business.SaleBatchUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SaleDeliveryEditDetailControlAdapter extends BaseAdapter {
	/**
	 * Scale of each amount computed by the watchers, rounded half up; for example 3 × 3.335 =
	 * 10.005 is stored as 10.01.
	 */
	private final int totalPrecision = 2;
	/**
	 * The list reference is kept as given, so the watchers change the caller's own row maps in
	 * place, and getCount follows that list's size.
	 */
	private List<HashMap<String, Object>> mDetailList;
	private LayoutInflater mInflater; // 用于获取新的布局
	private Context mContext;
	/**
	 * 0 selects the quantity-editing layouts and watchers; any other value selects price editing.
	 */
	private int mHandleType;
	/**
	 * Field template for the generic detail layout; each row appends its free items to a copy, so
	 * this list itself is never changed here.
	 */
	private List<DetailItem> mDetailTemplateList;
	private SaleDeliveryEditDetailControlActivity mActivity;
	/**
	 * Whether amounts are shown, read once at construction from the login's sale delivery field
	 * rights; later changes to those rights are not picked up.
	 */
	private boolean amountFieldAuth;
	/**
	 * Whether the price may be edited; when false the price field is disabled and no price watcher
	 * is attached.
	 */
	private boolean amountFieldAuthEdit;
	private CommonReceiptDetailTools commonReceiptDetailTools;
	private Precision precision;
	/**
	 * Patterns that typed text must match in full before it is used in arithmetic; text that fails
	 * is treated as zero.
	 */
	private String quantityRegex;
	private String priceRegex;
	
	private InputFilters quantityFilters;
	private InputFilters priceFilters;
	
	/**
	 * Indexed by the same position as mDetailList; it must be set before rows are drawn in
	 * quantity mode, because getView indexes it directly.
	 */
	private List<AvailableSubmitInventory> mAvailableSubmitInventoryList;
	/**
	 * Same rule as above for price mode.
	 */
	private List<PriceSubmitInventory> mPriceSubmitInventoryList;

	public SaleDeliveryEditDetailControlAdapter(Context context, List<HashMap<String, Object>> detailList, List<DetailItem> detailTemplateList, int handleType) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDetailList = detailList;
		mDetailTemplateList = detailTemplateList;
		mHandleType = handleType;
		// The context must be the edit detail activity, because deletes are forwarded to it; any
		// other context makes this cast throw.
		mActivity = (SaleDeliveryEditDetailControlActivity) mContext;
		amountFieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth().getIsAmountFieldAuth();
		amountFieldAuthEdit = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth().getIsAmountFieldAuthEdit();
		precision = LoginService.getBusinessPrivObj().getPrecision();
		
		// The same 7 and 9 appear below as integer digit limits in the price and quantity
		// patterns, and the configured precisions are passed as the second argument.
		priceFilters = new InputFilters(7 ,precision.getPricePrecision());
		quantityFilters = new InputFilters(9, precision.getQuantityPrecision());
		
		// With zero precision only whole numbers of up to 9 digits match; otherwise a fraction of
		// 1 to precision digits is allowed, so with precision 2 the text 12.5 matches but 12.345
		// and 12. do not.
		if(precision.getQuantityPrecision() == 0){
			quantityRegex = "[0-9]\\d{0,8}";
		}else{
			quantityRegex = "[0-9]\\d{0,8}(\\.\\d{1,"+ precision.getQuantityPrecision() +"})?";
		}
		// Prices follow the same rule with at most 7 integer digits.
		if(precision.getPricePrecision() == 0){
			priceRegex = "[0-9]\\d{0,6}";
		}else{
			priceRegex = "[0-9]\\d{0,6}(\\.\\d{1,"+ precision.getPricePrecision() +"})?";
		}
		
		commonReceiptDetailTools = new CommonReceiptDetailTools(context);
	}

	public void setAvailableSubmitInventoryList(List<AvailableSubmitInventory> mAvailableSubmitInventoryList) {
		this.mAvailableSubmitInventoryList = mAvailableSubmitInventoryList;
	}
	
	public void setPriceSubmitInventoryList(List<PriceSubmitInventory> mPriceSubmitInventoryList) {
		this.mPriceSubmitInventoryList = mPriceSubmitInventoryList;
	}

	public int getCount() {
		return mDetailList.size();
	}

	public Object getItem(int position) {
		return mDetailList.get(position);
	}

	/**
	 * The position doubles as the row id.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used: a fresh view is inflated on each call, so the watchers attached
		// in loadData are never shared between rows.
		View view = null;
		if (mHandleType == 0) {
			// Rows with a base quantity get the two-unit layout; in price mode, tax-inclusive and
			// tax-exclusive rows get different layouts, and only the tax-exclusive one has the
			// extra tax-inclusive price label.
			if(mAvailableSubmitInventoryList.get(position).getIsHaveBaseQuantity()){
				view = mInflater.inflate(R.layout.sale_delivery_edit_quantity2_control_item, null);
			}else{
				view = mInflater.inflate(R.layout.sale_delivery_edit_quantity_control_item, null);
			}
		} else {
			if(mPriceSubmitInventoryList.get(position).getIsPriceWithTax()){
				view = mInflater.inflate(R.layout.sale_delivery_edit_price_control_item, null);
			}else{
				view = mInflater.inflate(R.layout.sale_delivery_edit_price2_control_item, null);
			}
		}
		// The holder must be built for the same position before loadData, since it looks up only
		// the widgets that this layout contains.
		DetailViewHolder holder = new DetailViewHolder(view, position);
		holder.loadData(mDetailList.get(position), position);
		return view;
	}

	/**
	 * Holds the widgets of one inflated row; which fields are non-null depends on the layout
	 * chosen in getView, and loadData tests the same conditions so that it touches only those.
	 */
	class DetailViewHolder {
		private View mConvertView;
		private TextView name, specification, present, price, amount, quantity, availableQuantity, quantity2_unit, availableQuantity2, batch_info;
		private TextView old_price_text;
		private EditText quantity_editText, quantity2_editText, price_editText;
		private LinearLayout free_layout, detail_layout;
		private LinearLayout price_amount_layout;
		private ImageView delete_button;

		public DetailViewHolder(View convertView, int position) {
			mConvertView = convertView;

			// These three widgets are looked up for every layout; all the others only for the
			// layouts that have them.
			amount = (TextView) mConvertView.findViewById(R.id.amount);
			batch_info = (TextView) mConvertView.findViewById(R.id.batch_info);
			delete_button = (ImageView) mConvertView.findViewById(R.id.delete_button);

			if (mHandleType == 0) {
				if(mAvailableSubmitInventoryList.get(position).getIsHaveBaseQuantity()){
					name = (TextView) mConvertView.findViewById(R.id.name);
					specification = (TextView) mConvertView.findViewById(R.id.specification);
					present = (TextView) mConvertView.findViewById(R.id.present);
					price_amount_layout = (LinearLayout) mConvertView.findViewById(R.id.price_amount_layout);
					price = (TextView) mConvertView.findViewById(R.id.price);
					quantity = (TextView) mConvertView.findViewById(R.id.quantity);
					availableQuantity = (TextView) mConvertView.findViewById(R.id.availableQuantity);
					quantity2_editText = (EditText) mConvertView.findViewById(R.id.quantity2_editText);
					quantity2_unit = (TextView) mConvertView.findViewById(R.id.quantity2_unit);
					availableQuantity2 = (TextView) mConvertView.findViewById(R.id.availableQuantity2);
					free_layout = (LinearLayout) mConvertView.findViewById(R.id.free_layout);
					
					// In the base-quantity layout the whole price and amount block is hidden
					// without amount rights, while in the single-quantity layout only the amount
					// text is hidden.
					quantity2_editText.setFilters(new InputFilter[]{quantityFilters});
					
					if (amountFieldAuth) {
						price_amount_layout.setVisibility(View.VISIBLE);
					} else {
						price_amount_layout.setVisibility(View.GONE);
					}
				}else{
					detail_layout = (LinearLayout) mConvertView.findViewById(R.id.detail_layout);
					quantity_editText = (EditText) mConvertView.findViewById(R.id.quantity_editText);
					
					quantity_editText.setFilters(new InputFilter[]{quantityFilters});
					
					if (amountFieldAuth) {
						amount.setVisibility(View.VISIBLE);
					} else {
						amount.setVisibility(View.GONE);
					}
				}
			} else {
				detail_layout = (LinearLayout) mConvertView.findViewById(R.id.detail_layout);
				price_editText = (EditText) mConvertView.findViewById(R.id.price_editText);
				
				// old_price_text is looked up only for tax-exclusive rows and stays null for
				// tax-inclusive rows.
				price_editText.setFilters(new InputFilter[]{priceFilters});
				if (!mPriceSubmitInventoryList.get(position).getIsPriceWithTax()) {
					old_price_text = (TextView) mConvertView.findViewById(R.id.old_price_text);
				} 

				// Without edit rights the price is shown but cannot take focus or input, and
				// loadData adds no watcher.
				if (!amountFieldAuthEdit) {
					price_editText.setEnabled(false);
					price_editText.setFocusable(false);
				}
			}
		}

		/**
		 * Fills the row from its map and wires the listeners; the map is written both here and by
		 * the watchers, so it must be the same instance that the activity later reads.
		 */
		public void loadData(HashMap<String, Object> valuesMap, final int position) {
			// 处理自由项
			List<DetailItem> freeDetailItemList = new ArrayList<DetailItem>();
			ArrayList<FreeItem> freeList = new ArrayList<FreeItem>();
			// Each free item becomes a String-typed template entry, and its value is copied into
			// the map under its name, so the generic layout can show it like any other field; this
			// adds keys to the row map.
			if (StringUtil.checkMapContains(valuesMap, CommonReceiptDetailFields.FreeItems)) {
				freeList = (ArrayList<FreeItem>) valuesMap.get(CommonReceiptDetailFields.FreeItems);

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

			// The base-quantity layout has fixed widgets that are filled directly; every other
			// layout is built into detail_layout from the template plus the free items.
			if (mHandleType == 0 && mAvailableSubmitInventoryList.get(position).getIsHaveBaseQuantity()) {
				name.setText((position + 1) + ". " + StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Inventory_Name)); 
				specification.setText(StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Inventory_Specification));

				// A missing or empty flag counts as not present; otherwise only the text true, in
				// any case, shows yes.
				String presentStr = StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.IsPresent);
				boolean isPresent = false;
				if (!TextUtils.isEmpty(presentStr)) 
					isPresent = Boolean.parseBoolean(presentStr);
				if (isPresent){
					present.setText("是");
				}else{
					present.setText("否"); 
				}
				
				price.setText(StringUtil.toHtmlWithColor("", StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.OrigTaxPrice), "", TplusApplication.amountColor));
				amount.setText(StringUtil.toHtmlWithColor("", StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.OrigTaxAmount), "", TplusApplication.amountColor));
				quantity.setText(StringUtil.toHtmlWithColor("", StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Quantity), StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Unit_Name), TplusApplication.amountColor));
				
				AvailableSubmitInventory subInventory = mAvailableSubmitInventoryList.get(position);
				availableQuantity.setText(StringUtil.toHtmlWithColor("", subInventory.getAvailableQuantity(), "", TplusApplication.amountColor));
				// The base quantity comes from the inventory entry, not the map; the watcher added
				// later recomputes the map from it.
				quantity2_editText.setText(subInventory.getQuantity2());
				quantity2_unit.setText(subInventory.getBaseUnit().getName());
				availableQuantity2.setText(StringUtil.toHtmlWithColor("", subInventory.getAvailableBaseQuantity(),  subInventory.getBaseUnit().getName(), TplusApplication.amountColor));

				free_layout.removeAllViews();
				if (!StringUtil.checkListIsNull(freeList)) {
					createFreeLayout(freeList, free_layout);
				}
			} else {
				detail_layout.removeAllViews();
				if (!StringUtil.checkListIsNull(mDetailTemplateList)) {
					// A copy, so that appending this row's free items leaves the shared template
					// untouched.
					List<DetailItem> showDetailList = new ArrayList<DetailItem>(mDetailTemplateList);

					if (!StringUtil.checkListIsNull(freeDetailItemList)) { // 存在自由项
						showDetailList.addAll(freeDetailItemList);
					}

					commonReceiptDetailTools.createDetailLayout(showDetailList,valuesMap,detail_layout, amountFieldAuth,position,false);
				}
			}

			// The inventory's batch and shelf-life flags count only when the account also manages
			// batches or shelf life; Boolean.valueOf gives false for anything but true.
			boolean isBatch = false;
			if (!TextUtils.isEmpty(StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Inventory_IsBatch))) {
				isBatch = Boolean.valueOf(valuesMap.get(SaleDeliveryDetailFields.Inventory_IsBatch).toString());
			}
			boolean isQualityPeriod = false;
			if (!TextUtils.isEmpty(StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Inventory_IsQualityPeriod))) {
				isQualityPeriod = Boolean.valueOf(valuesMap.get(SaleDeliveryDetailFields.Inventory_IsQualityPeriod).toString());
			}
			
			final boolean isBatchManage = (LoginService.getBusinessPrivObj().getAccountInfo().getIsBatchNumberManage() && isBatch);
			final boolean isQualityPeriodManage = (LoginService.getBusinessPrivObj().getAccountInfo().getIsQualityPeriodManage() && isQualityPeriod);
			
			// Captured once per bind. The watchers test this original value, so quantity edits
			// never add batch text to a row that started without any, although they do update the
			// map's SpecialValue.
			final String specialValue = StringUtil.getMapValue2String(valuesMap, CommonReceiptDetailFields.SpecialValue);
			if(TextUtils.isEmpty(specialValue)){
				batch_info.setVisibility(View.GONE);;
			}else{
				batch_info.setVisibility(View.VISIBLE);
				batch_info.setText(specialValue);
			}

			// position is fixed when the row is bound, and the activity receives that index only
			// after the animation ends.
			delete_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.goods_item_remove_anim);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mActivity.deleteDetail(position);
						}
					});
					mConvertView.startAnimation(animation);
				}
			});
			
			if (mHandleType == 0) {
				if(mAvailableSubmitInventoryList.get(position).getIsHaveBaseQuantity()){
					//只支持数量修改，子表Index为0，如果有多行，取第一行的数据字段
					final String unitExchangeRate = mAvailableSubmitInventoryList.get(position).getUnitExchangeRate();
					
					quantity2_editText.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
							String quantity2Text = s.toString();
							// Empty or non-matching input becomes 0 instead of failing the parse,
							// and that 0 is what gets stored as Quantity2.
							if(StringUtil.isEmpty(quantity2Text) || !Pattern.matches(quantityRegex, quantity2Text) ){
								quantity2Text = "0";
							}
							String quantityStr = "0";
							// quantity = quantity2 / rate, rounded half up to the quantity
							// precision and passed through subZeroAndDot; for example 25 with rate
							// 12 and precision 2 gives 2.08, and a price of 10 then gives an
							// amount of 20.80. A rate of zero or less leaves the quantity at 0.
							if(new BigDecimal(unitExchangeRate).compareTo(new BigDecimal(0))>0){
								quantityStr = StringUtil.subZeroAndDot(new BigDecimal(quantity2Text).divide(new BigDecimal(unitExchangeRate), precision.getQuantityPrecision(), BigDecimal.ROUND_HALF_UP).toString());
							}
							
							// The stored tax-inclusive price must be numeric or empty; empty
							// counts as 0.
							String priceText = StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.OrigTaxPrice);
							if(TextUtils.isEmpty(priceText)){
								priceText = "0";
							}
							
							BigDecimal totalAmount = new BigDecimal(quantityStr).multiply(new BigDecimal(priceText)).setScale(totalPrecision, BigDecimal.ROUND_HALF_UP);
							
							valuesMap.put(SaleDeliveryDetailFields.Quantity2, quantity2Text);
							valuesMap.put(SaleDeliveryDetailFields.Quantity, quantityStr);
							
							valuesMap.put(SaleDeliveryDetailFields.OrigTaxAmount, totalAmount.toString());
							quantity.setText(StringUtil.toHtmlWithColor("", quantityStr, StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Unit_Name), TplusApplication.amountColor));
							amount.setText(StringUtil.toHtmlWithColor("", totalAmount.toString(), "", TplusApplication.amountColor));
							
							// With batch management on, the batch list is rebuilt to hold only a
							// copy of the first original batch, carrying the new base quantity and
							// unit. Any later batches are not carried over, and the new batch text
							// replaces both the label and SpecialValue.
							if(isBatchManage && !TextUtils.isEmpty(specialValue)){
								List<BatchSingleInfoOutParam> origBatchList = (List<BatchSingleInfoOutParam>) valuesMap.get(SaleDeliveryDetailFields.BatchList);
								List<BatchSingleInfoOutParam> batchList = new ArrayList<BatchSingleInfoOutParam>();
								
								if(!StringUtil.checkListIsNull(origBatchList)){
									BatchSingleInfoOutParam batchObj = new BatchSingleInfoOutParam(origBatchList.get(0));
									batchObj.setQuantity2(quantity2Text);
									batchObj.setBaseUnit(mAvailableSubmitInventoryList.get(position).getBaseUnit());
									batchList.add(batchObj);
								}
								
								String batchValues = SaleBatchUtil.getBatchInfo(batchList, isQualityPeriodManage, true);
								if(!TextUtils.isEmpty(batchValues)){
									batch_info.setVisibility(View.VISIBLE);;
									batch_info.setText(batchValues);
								}else{
									batch_info.setVisibility(View.GONE);;
								}
								
								valuesMap.put(SaleDeliveryDetailFields.BatchList, batchList);
								valuesMap.put(SaleDeliveryDetailFields.SpecialValue, batchValues);
							}
						}
					});
					
					// Setting the text to itself fires the watcher just added, so Quantity, amount
					// and batch data are recomputed from the loaded base quantity before any edit;
					// this call must come after addTextChangedListener.
					quantity2_editText.setText(quantity2_editText.getText());
				}else{
					// The text is set before the watcher is attached, so loading the stored
					// quantity does not recompute the amount.
					quantity_editText.setText(StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Quantity));
					amount.setText(StringUtil.toHtmlWithColor("", StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.OrigTaxAmount), "", TplusApplication.amountColor));
					
					quantity_editText.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
							String priceText = StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.OrigTaxPrice);
							if(TextUtils.isEmpty(priceText)){
								priceText = "0";
							}
							
							String quantityText = s.toString();
							if(StringUtil.isEmpty(quantityText) || !Pattern.matches(quantityRegex, quantityText) ){
								quantityText = "0";
							}
							
							// Amount is quantity times the stored tax-inclusive price, e.g. 3 ×
							// 12.50 = 37.50; invalid quantity text is stored as 0 with an amount
							// of 0.00.
							BigDecimal totalAmount = new BigDecimal(quantityText).multiply(new BigDecimal(priceText)).setScale(totalPrecision, BigDecimal.ROUND_HALF_UP);
							amount.setText(StringUtil.toHtmlWithColor("", totalAmount.toString(), "", TplusApplication.amountColor));
							valuesMap.put(SaleDeliveryDetailFields.OrigTaxAmount, totalAmount.toString());
							valuesMap.put(SaleDeliveryDetailFields.Quantity, quantityText);
							
							// Same batch rebuild as in the base-quantity path, but only the
							// quantity of the first batch is replaced.
							if(isBatchManage && !TextUtils.isEmpty(specialValue)){
								List<BatchSingleInfoOutParam> origBatchList = (List<BatchSingleInfoOutParam>) valuesMap.get(SaleDeliveryDetailFields.BatchList);
								List<BatchSingleInfoOutParam> batchList = new ArrayList<BatchSingleInfoOutParam>();
								
								if(!StringUtil.checkListIsNull(origBatchList)){
									BatchSingleInfoOutParam batchObj = new BatchSingleInfoOutParam(origBatchList.get(0));
									batchObj.setQuantity(quantityText);
									batchList.add(batchObj);
								}
								
								String batchValues = SaleBatchUtil.getBatchInfo(batchList, isQualityPeriodManage, false);
								if(!TextUtils.isEmpty(batchValues)){
									batch_info.setVisibility(View.VISIBLE);;
									batch_info.setText(batchValues);
								}else{
									batch_info.setVisibility(View.GONE);;
								}
								
								valuesMap.put(SaleDeliveryDetailFields.BatchList, batchList);
								valuesMap.put(SaleDeliveryDetailFields.SpecialValue, batchValues);
							}
						}
					});
				}
				
			} else {
				// Shows the stored amount first; it changes only when a price watcher runs.
				amount.setText(StringUtil.toHtmlWithColor("", StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.OrigTaxAmount), "", TplusApplication.amountColor));
				if (mPriceSubmitInventoryList.get(position).getIsPriceWithTax()) {
					//含税价格
					price_editText.setText(StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.OrigTaxPrice));

					// Only with edit rights does a price change recompute the amount, using the
					// row's stored Quantity.
					if (amountFieldAuthEdit) {
						price_editText.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							@Override
							public void afterTextChanged(Editable s) {
								String quantityText = StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Quantity);
								if(TextUtils.isEmpty(quantityText)){
									quantityText = "0";
								}

								String priceText = s.toString();
								if(StringUtil.isEmpty(priceText) || !Pattern.matches(priceRegex, priceText)){
									priceText = "0";
								}

								// Price text that fails priceRegex is stored as 0, which gives an
								// amount of 0.00.
								BigDecimal totalAmount = new BigDecimal(quantityText).multiply(new BigDecimal(priceText)).setScale(totalPrecision, BigDecimal.ROUND_HALF_UP);
								valuesMap.put(SaleDeliveryDetailFields.OrigTaxPrice, priceText);
								amount.setText(StringUtil.toHtmlWithColor("", totalAmount.toString(), "", TplusApplication.amountColor));
								valuesMap.put(SaleDeliveryDetailFields.OrigTaxAmount, totalAmount.toString());
							}
						});
					}
				} else {
					//未税价格
					old_price_text.setText(mPriceSubmitInventoryList.get(position).getOrigTaxPrice());
					// The edit field holds the tax-exclusive discount price and the label holds
					// the tax-inclusive one; both are set before any watcher is attached, so
					// loading triggers no recomputation.
					price_editText.setText(mPriceSubmitInventoryList.get(position).getOrigDiscountPrice());
					if (amountFieldAuthEdit) {
						price_editText.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							@Override
							public void afterTextChanged(Editable s) {
								String quantityText = StringUtil.getMapValue2String(valuesMap, SaleDeliveryDetailFields.Quantity);
								if(TextUtils.isEmpty(quantityText)){
									quantityText = "0";
								}
								
								String priceText = s.toString();
								if(StringUtil.isEmpty(priceText) || !Pattern.matches(priceRegex, priceText)){
									priceText = "0";
								}
								// 由未税单价和税率算出含税单价，按单价精度保留小数
								String taxRate = mPriceSubmitInventoryList.get(position).getTaxRate();
								// Tax-inclusive price = typed price × (1 + taxRate), rounded half
								// up to the price precision, and the amount uses that rounded
								// price: 100 with taxRate 0.13 and precision 2 gives 113.00, and
								// quantity 3 then gives 339.00. taxRate must be numeric text.
								BigDecimal oldPrice = new BigDecimal(priceText).multiply(new BigDecimal(1).add(new BigDecimal(taxRate))).setScale(precision.getPricePrecision(), BigDecimal.ROUND_HALF_UP);

								BigDecimal totalAmount = new BigDecimal(quantityText).multiply(oldPrice).setScale(totalPrecision, BigDecimal.ROUND_HALF_UP);

								old_price_text.setText(StringUtil.toHtmlWithColor("", oldPrice.toString(), "", TplusApplication.amountColor));
								// OrigTaxPrice gets the derived tax-inclusive value and
								// OrigDiscountPrice gets the typed value.
								valuesMap.put(SaleDeliveryDetailFields.OrigTaxPrice, oldPrice.toString());
								valuesMap.put(SaleDeliveryDetailFields.OrigDiscountPrice, priceText);

								amount.setText(StringUtil.toHtmlWithColor("", totalAmount.toString(), "", TplusApplication.amountColor));
								valuesMap.put(SaleDeliveryDetailFields.OrigTaxAmount, totalAmount.toString());
							}
						});
					}
				}
			}
		}

		/**
		 * Lays out free items two per row: an even index opens a new horizontal row and adds it to
		 * the container at once, and an odd index joins that row, so three items give rows [0, 1]
		 * and [2]. The parameter hides the holder's detail_layout field; the caller passes
		 * free_layout.
		 */
		public void createFreeLayout(List<FreeItem> freeList, LinearLayout detail_layout) {
			LinearLayout row_layout = null;
			boolean isOddIndex;
			
			for (int i = 0; i < freeList.size(); i++) {
				isOddIndex = false;
				if (i % 2 == 0) {
					row_layout = new LinearLayout(mContext);
					row_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					row_layout.setOrientation(LinearLayout.HORIZONTAL);
					row_layout.setGravity(Gravity.CENTER_VERTICAL);
					isOddIndex = false;
				} else {
					isOddIndex = true;
				}
				FreeItem freeItem = freeList.get(i);
				TextView textView = createFreeTextView(mContext, freeItem.getTitle() + ": " + freeItem.getValue(), isOddIndex);
				textView.setSingleLine(true);
				row_layout.addView(textView);
				if (i % 2 == 0) {
					detail_layout.addView(row_layout);
				}
			}
		}

		/**
		 * Each label gets layout weight 1 in its row and a 2 dp top margin, and the second label
		 * of a row also gets a 10 dp left gap from the first.
		 */
		private TextView createFreeTextView(Context ctx, String text, boolean isOddIndex) {
			TextView textView = new TextView(ctx);
			LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			if (isOddIndex) {
				label_lp.setMargins(Utils.dip2px(ctx, 10), Utils.dip2px(ctx, 2), 0, 0);
			} else {
				label_lp.setMargins(0, Utils.dip2px(ctx, 2), 0, 0);
			}

			textView.setLayoutParams(label_lp);
			textView.setText(text);
			textView.setTextSize(14);
			textView.setTextColor(ctx.getResources().getColor(R.color.gray));

			return textView;
		}
	}
}
