/*
 * Binds a list of inventory items for receipt entry to goods rows. In receipt mode each row also
 * lets the user type a quantity and a price, mark the item as a gift, add it to the order or open
 * a detail screen. The constructor copies preselected goods into an insertion-ordered map keyed by
 * goods ID and hands both that map and the data list to the application object. It then derives
 * from the params which detail screen, price key, column visibility and amount permission apply.
 * The text watchers are attached once per row view and find their row through the position stored
 * as each EditText's tag, so tags must be refreshed before any setText on a recycled view.
 * Quantity edits add rows to or remove them from the selected map, price edits only update the
 * row's values map, and touches record the last edited field so the next bind restores focus
 * there.
 */
package com.norrovan.tplus.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.core.Image.ImageLoadUtils;
import norrovan.tplus.core.util.LogUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.order.OrderEditGoodsActivity;
import com.norrovan.tplus.activity.runshopmanager.RunshopManagerPhotoEnlargeActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryEditDetailActivity;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.entity.T3.InventoryImage;
import com.norrovan.tplus.entity.T3.Precision;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryDynamicField;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryFields;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.NumberUtils;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.UILayoutUtil;
import com.norrovan.tplus.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsDynamicAdapter extends BaseAdapter{
	/**
	 * Rows to show; positions in getView, in the listeners and in the EditText tags all index into
	 * this list.
	 */
	private List<InventoryForReceipt> mData;
	private Context mCtx;
	private LayoutInflater mInflater;
	/**
	 * Position of the row whose field was last touched, or -1 before any touch; this class never
	 * resets it.
	 */
	public int index = -1;
	/**
	 * True when the last touched field was the quantity, false when it was the price.
	 */
	private boolean isNumFocuse = true;
	private InputFilters quantityFilters, priceFilters;
	private Precision precision;
	/**
	 * 是否从单据行点进来
	 */
	private boolean mIsFromReceipt;
	/**
	 * Selected goods keyed by goods ID in insertion order, each value being that row's values map;
	 * filled by the add button and by the quantity watcher.
	 */
	private LinkedHashMap<String,HashMap<String,Object>> selectedGoods;
	private HashMap<String,Object> mParams;
	/**
	 * Detail activity opened from a row's arrow, taken from the Clazz param.
	 */
	private Class<?> mClazz;
	/**
	 * 0 for the order screen and 1 for sale delivery; passed to the visibility lookup and to the
	 * item's title and dynamic field builders.
	 */
	private int voucherTemplate = 0;
	/**
	 * Column visibility for the current template, keyed by field name.
	 */
	private Map<String, Boolean> isShowMap = new HashMap<String, Boolean>();
	private String[] dynamicTitleContent = { InventoryDynamicField.Specification,
			InventoryDynamicField.Code, InventoryDynamicField.BarCode };
	
	private String[] dynamicContent = { InventoryDynamicField.TotalStockNum,
			InventoryDynamicField.AvailableQuantity,
			InventoryDynamicField.RetailPriceNew,InventoryDynamicField.InvLSPrice,
			InventoryDynamicField.LatestCost,InventoryDynamicField.LatestSalePrice };
	/**
	 * 语言币别名字
	 */
	private String mCurrencyName;
	/**
	 * 要存储的那个单价
	 */
	private String priceName = OrderDetailFields.Price;
	/**
	 * 金额字段权限
	 */
	private boolean amountFieldAuth = true;
	
	private OnAddGoodToOrderListener addGoodToOrderListener;
	
	private boolean isRejected = false;
	
	/**
	 * Items whose preset quantity was already written to a quantity field; identity-based, so each
	 * list object counts once even if items compare equal.
	 */
	private Set<InventoryForReceipt> quantityShown = Collections.newSetFromMap(new IdentityHashMap<InventoryForReceipt, Boolean>());
	
	public GoodsDynamicAdapter(Context ctx,List<InventoryForReceipt> data,HashMap<String,Object> params,LinkedHashMap<String,HashMap<String,Object>> hasSelect,boolean isAmountAuth){
		this.mData = data;
		this.mCtx = ctx;
		this.mParams = params;
		
		mInflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The data list here and the selected map below are passed to the application object as
		// the same instances this adapter keeps changing.
		TplusApplication.getInstance().setReceiptData(mData);
		// Without amount permission the dynamic area shows only the two stock fields and drops the
		// price and cost fields.
		if (!isAmountAuth){
			dynamicContent = new String[] { InventoryDynamicField.TotalStockNum,
					InventoryDynamicField.AvailableQuantity };
		}
		
		// A fresh map is filled from hasSelect so this adapter's edits go to its own map; a null
		// hasSelect simply starts empty.
		selectedGoods = new LinkedHashMap<String,HashMap<String,Object>>();
		if (hasSelect != null){
			selectedGoods.putAll(hasSelect);
		}
		TplusApplication.getInstance().setSelectedGoods(selectedGoods);
		
		// IsFromReceipt is read only when call_back is non-empty; otherwise mIsFromReceipt stays
		// false and rows get no edit fields, gift box or add button.
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "call_back")))
			mIsFromReceipt = Boolean.parseBoolean(params.get("IsFromReceipt").toString());
		if (StringUtil.checkMapContains(params, "Clazz")){
			mClazz = (Class<?>) params.get("Clazz");
			if(OrderEditGoodsActivity.class.getName().equals(mClazz.getName())){
				voucherTemplate = 0;
				priceName = OrderDetailFields.Price;
				//金额字段权限
		        amountFieldAuth = LoginService.getBusinessPrivObj().getSaleOrderFieldAuth().getIsAmountFieldAuthEdit();
			}
			if(SaleDeliveryEditDetailActivity.class.getName().equals(mClazz.getName())){
				voucherTemplate = 1;
				priceName = SaleDeliveryDetailFields.OrigTaxPrice;
				//金额字段权限
		        amountFieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth().getIsAmountFieldAuthEdit();
			}
			// isShowMap is still empty here, so getTableShow runs in both branches;
			// voucherTemplate stays 0 when Clazz is absent or matches neither activity.
			if (isShowMap.size() == 0)
				isShowMap = DesignActivityBase.getTableShow(voucherTemplate);
		}else{
			if (isShowMap.size() == 0)
				isShowMap = DesignActivityBase.getTableShow(voucherTemplate);
		}
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "CurrencyName")))
			mCurrencyName = params.get("CurrencyName").toString();
		precision = LoginService.getBusinessPrivObj().getPrecision();
		// One filter instance per kind is shared by every row; the second argument is the
		// configured decimal precision.
		quantityFilters = new InputFilters(9, precision.getQuantityPrecision());
		priceFilters = new InputFilters(7, precision.getPricePrecision());
		// isRejected is set only when IdbusinessType is present and equals the string "66"; it
		// makes the quantity watcher turn positive entries negative.
		if (mParams.containsKey(SaleDeliveryFields.IdbusinessType) && mParams.get(SaleDeliveryFields.IdbusinessType) != null
				&& mParams.get(SaleDeliveryFields.IdbusinessType).toString().equals("66"))
			isRejected = true;
	}
	
	/**
	 * Returns the live map, so callers see later edits.
	 */
	public LinkedHashMap<String,HashMap<String,Object>> getSelectedGoods(){
		return selectedGoods;
	}
	
	/**
	 * Empties the map in place, so the reference held by the application object sees it empty as
	 * well.
	 */
	public void clearSelectedGoods(){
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
		return position;
	}

	/**
	 * A row and its holder are inflated only when no view is recycled. The watchers and touch
	 * listeners are attached at inflation and stay with the view, while the click and check
	 * listeners are replaced on each bind for the current position. In receipt mode, everything
	 * after loadData overrides the values it showed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.goods_add_list, null);
			holder = new GoodsViewHolder(convertView);
			
			if (mIsFromReceipt){
				holder.goods_num_edittext.setTag(position);
				holder.goods_num_edittext.addTextChangedListener(new GoodsNumTextWatcher(holder));
				holder.goods_num_edittext.setOnTouchListener(new GoodsNumTouchListener(holder,true));
				
				holder.goods_price_edittext.setTag(position);
				holder.goods_price_edittext.addTextChangedListener(new GoodsPriceTextWatcher(holder));
				holder.goods_price_edittext.setOnTouchListener(new GoodsNumTouchListener(holder,false));
			}
		}else{
			// On reuse the tags move to the new position before loadData and the setText calls
			// below, because those calls fire the attached watchers, which use the tag to pick the
			// row they write to.
			holder = (GoodsViewHolder) convertView.getTag();
			if (mIsFromReceipt){
				holder.goods_num_edittext.setTag(position);
				holder.goods_price_edittext.setTag(position);
			}
		}
		final GoodsViewHolder boundHolder = holder;
		final InventoryForReceipt inventory = mData.get(position);
		holder.loadData(inventory);
		if (mIsFromReceipt){
			// The listener is installed before setChecked below, so a state change during binding
			// already acts on this row; checking a selected row clears its price text and stored
			// price.
			holder.is_present.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String goodsId = mData.get(position).getID(); 
					inventory.setIsPresent(isChecked);
					// Clearing the price text fires the price watcher, which removes priceName
					// from the values map; the following put then stores an empty price instead.
					if (selectedGoods.containsKey(goodsId)){
							mData.get(position).getValuesMap().put("IsPresent", isChecked);
							if(isChecked){
								boundHolder.goods_price_edittext.setText("");
								mData.get(position).getValuesMap().put(priceName, "");
							}
					}else if(isChecked){//selectedGoods中没有该商品 
						boundHolder.goods_price_edittext.setText("");
					}
					// Unchecking restores both focusability and the enabled state; checking only
					// removes focusability, and the field is disabled when the row is next bound
					// with the gift flag set.
					boundHolder.goods_price_edittext.setFocusable(!isChecked);
					boundHolder.goods_price_edittext.setFocusableInTouchMode(!isChecked);
					if(!isChecked) boundHolder.goods_price_edittext.setEnabled(true);
				}
			});
			// The price field's enabled state follows the inventory's gift flag, which the check
			// listener keeps current.
			if (inventory.getIsPresent()){
				holder.is_present.setChecked(true);
				holder.goods_price_edittext.setEnabled(!inventory.getIsPresent());
			}
			else{
				holder.is_present.setChecked(false);
				holder.goods_price_edittext.setEnabled(!inventory.getIsPresent());
			}
			
			// The displayed quantity comes from the selected map entry rather than the inventory;
			// an unselected row gets empty text, which fires the quantity watcher for this row.
			String goodsId = mData.get(position).getID();
			if (selectedGoods != null && selectedGoods.containsKey(goodsId)){
			    
				holder.goods_num_edittext.setTag(position);
				String quantityStr = StringUtil.getMapValue2String(selectedGoods.get(goodsId), "Quantity");
				if (!TextUtils.isEmpty(quantityStr)){
					holder.goods_num_edittext.setText(quantityStr);
				}else{
					holder.goods_num_edittext.setText("");
					holder.goods_num_edittext.setHint("数量");
				}
			}else{
				holder.goods_num_edittext.setText("");
				holder.goods_num_edittext.setHint("数量");
			}
			// The price is read from the row's values map under priceName, so an entered price
			// survives scrolling even when the row is not selected.
			holder.goods_price_edittext.setTag(position);
			if (mData.get(position).getValuesMap() != null 
					&& mData.get(position).getValuesMap().containsKey(priceName)){
				
				String priceStr = StringUtil.getMapValue2String(mData.get(position).getValuesMap(), priceName);
				if (!TextUtils.isEmpty(priceStr)){
					holder.goods_price_edittext.setText(priceStr);
				}else{
					holder.goods_price_edittext.setText("");
					holder.goods_price_edittext.setHint("价格");
				}
			}else{
				holder.goods_price_edittext.setText("");
				holder.goods_price_edittext.setHint("价格");
			}
			// Focus is dropped on every bind and given back below only on the row recorded by
			// GoodsNumTouchListener, with the cursor moved to the end of the text.
			holder.goods_num_edittext.clearFocus();
			//下面是对光标的位置的存储  
		    if (index != -1 && index == position) {  
		        // 如果当前的行就是最后一次输入框被编辑的行,那就让他获得焦点  
		        if (isNumFocuse) {
		        	holder.goods_num_edittext.requestFocus();  
		        	Editable etext = holder.goods_num_edittext.getText();
		        	Selection.setSelection(etext, etext.length());
		        } else {
		        	holder.goods_price_edittext.requestFocus();
		        	Editable etext = holder.goods_price_edittext.getText();
		        	Selection.setSelection(etext, etext.length());
		        }
		    }
			
			// Copies the gift state and typed quantity into the values map, clears the
			// promotion-gift flag, stores the map under the goods ID and then notifies the
			// listener if one is set; the price is not written here because the price watcher
			// already stored it.
			boundHolder.addToOrderBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String goodsId = mData.get(position).getID();
					mData.get(position).getValuesMap().put("IsPresent", boundHolder.is_present.isChecked());
					mData.get(position).getValuesMap().put("IsPromotionPresent", false);
					mData.get(position).getValuesMap().put("Quantity", boundHolder.goods_num_edittext.getText().toString());
					selectedGoods.put(goodsId, mData.get(position).getValuesMap());
					if (addGoodToOrderListener != null)
						addGoodToOrderListener.AddGoodToOrderBtnClick(goodsId);
				}
			});
			
			// Saves quantity, price and gift flag into the values map first, so the detail screen
			// receives the current entries as DetailItem together with the params and the row
			// position.
			boundHolder.itemArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String goods_num_str = boundHolder.goods_num_edittext.getText().toString();
					String goods_price_str = boundHolder.goods_price_edittext.getText().toString();
					mData.get(position).getValuesMap().put("IsPresent", boundHolder.is_present.isChecked());
					mData.get(position).getValuesMap().put("Quantity", goods_num_str);
					mData.get(position).getValuesMap().put(priceName, goods_price_str);
					
					Intent intent = new Intent();
					intent.setClass(mCtx, mClazz);
					// Needed for startActivity to succeed when mCtx is not an Activity context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("ParamsMap", mParams);
					intent.putExtra("DetailItem", mData.get(position).getValuesMap());
					intent.putExtra("selectPosition", position);
					mCtx.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public void setAddGoodToOrderListener(OnAddGoodToOrderListener listener){
		addGoodToOrderListener = listener;
	}
	
	/**
	 * Called by the add button with the ID of the goods just stored in selectedGoods.
	 */
	interface OnAddGoodToOrderListener{
		public void AddGoodToOrderBtnClick(String goodsId);
	}
	
	/**
	 * Holds one row's views; its constructor stores it as the view's tag, which getView reads back
	 * on reuse.
	 */
	class GoodsViewHolder{
		TextView name;
		ImageView new_good_type;
		String  largeIconUrl;
		 ImageView icon;
		LinearLayout dynamicArea;
		EditText goods_num_edittext,goods_price_edittext;
		ImageView itemArrow;
		CheckBox is_present;
		LinearLayout operArea;
		ImageView addToOrderBtn;
		private View mConvertView;
		public GoodsViewHolder(View convertView){
			mConvertView = convertView;
			mConvertView.setTag(this);
			name = (TextView)mConvertView.findViewById(R.id.name);
			new_good_type = (ImageView)mConvertView.findViewById(R.id.new_good_type);
			icon = (ImageView)mConvertView.findViewById(R.id.icon);
			itemArrow = (ImageView)mConvertView.findViewById(R.id.itemArrow);
			operArea = (LinearLayout)mConvertView.findViewById(R.id.operArea);
			addToOrderBtn = (ImageView)mConvertView.findViewById(R.id.add_to_order_btn);
			// The edit fields are looked up only in receipt mode, so outside it they stay null and
			// loadData skips them.
			if(mIsFromReceipt){
				goods_num_edittext = (EditText) mConvertView.findViewById(R.id.goods_num_edittext);
				goods_num_edittext.setFilters(new InputFilter[]{quantityFilters});
				goods_num_edittext.setVisibility(View.VISIBLE);
				goods_price_edittext = (EditText) mConvertView.findViewById(R.id.goods_price_edittext);
				goods_price_edittext.setFilters(new InputFilter[]{priceFilters});
				// The price field is hidden when the template hides the Price column or amount
				// editing is not permitted; the gift box follows the IsPresent column.
				if(!isShowMap.get(InventoryDynamicField.Price) || !amountFieldAuth){
					goods_price_edittext.setVisibility(View.GONE);
				}
				is_present = (CheckBox)mConvertView.findViewById(R.id.present_checked);
				if (!isShowMap.get(InventoryDynamicField.IsPresent))
					is_present.setVisibility(View.GONE);
				
				addToOrderBtn.setVisibility(View.VISIBLE);
			}
			else{
				// Outside receipt mode the whole operation area is hidden.
				addToOrderBtn.setVisibility(View.GONE);
				operArea.setVisibility(View.GONE);
			}
			
			dynamicArea = (LinearLayout)mConvertView.findViewById(R.id.dynamicArea);
			// Opens the enlarged photo only when loadGoodsImage found a default image and set
			// largeIconUrl.
			icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!StringUtil.isEmpty(largeIconUrl)){
						Intent intent = new Intent();
						intent.setClass(mCtx, RunshopManagerPhotoEnlargeActivity.class);
						intent.putExtra("PhotoUrl", largeIconUrl);
						mCtx.startActivity(intent);	
					}
				}
			});
		}
		
		/**
		 * Fills the name, new badge, preset quantity and price, thumbnail and dynamic field rows
		 * from one inventory item, filtering titles and fields through the template's visibility
		 * map.
		 */
		public void loadData(InventoryForReceipt inventory){
			inventory.getImageList();
			
			this.name.setText(inventory.getInventoryTitleDesc(dynamicTitleContent, voucherTemplate, isShowMap));
			
			boolean isNew = inventory.getIsNew();
			this.new_good_type.setVisibility(isNew ? View.VISIBLE : View.GONE);
			// In receipt mode, getView overwrites these values right after loadData with the
			// selection and the values map. Only positive quantity and price from the inventory
			// are shown here, the quantity only on the row's first bind and the price only where
			// the row has none yet.
			if (goods_num_edittext != null && inventory.getQuantity() > 0 && quantityShown.add(inventory))
				this.goods_num_edittext.setText(String.valueOf(inventory.getQuantity()));
			if (goods_price_edittext != null && inventory.getPrice() > 0 && !inventory.getValuesMap().containsKey(priceName))
				this.goods_price_edittext.setText(String.valueOf(inventory.getPrice()));
			
			this.loadGoodsImage(inventory);
			
			// Rebuilds the dynamic area from the configured field list on every bind, so a
			// recycled view shows only this item's fields.
			UILayoutUtil.getLinearLayoutFromDataSource(mCtx,dynamicArea, inventory.getDynamicList(dynamicContent, voucherTemplate, isShowMap));
		}
		
		public void loadGoodsImage(InventoryForReceipt inventory){
			// A missing visibility entry counts as hidden, and hiding removes the icon's parent
			// layout.
			if(isShowMap.get(InventoryDynamicField.SmallImageUrl)!=null && isShowMap.get(InventoryDynamicField.SmallImageUrl)){
				// Resetting the bitmap and large URL first keeps a recycled row from showing or
				// enlarging the previous item's image when this item has no default image.
				icon.setImageBitmap(null);
				largeIconUrl = "";
				String iconUrl = "";
				List<InventoryImage> tempList = inventory.getImageList();
				if (!StringUtil.checkListIsNull(tempList)){
					for(InventoryImage item : tempList){
						// Only the first image marked default is used; with none, nothing loads
						// and tapping the icon does nothing.
						if (item.getIsDefault()){
							iconUrl = RestUtil.getImageUrl(item.getSmallImageUrl());
							largeIconUrl = RestUtil.getImageUrl(item.getLargeImageUrl());
							break;
						}
					}
						
					if(!TextUtils.isEmpty(iconUrl)){
						LogUtils.d("===============iconUrl===================="+iconUrl);
						ImageLoadUtils.loadImage(iconUrl, icon);
					}
				}
			}else{
				((View)icon.getParent()).setVisibility(View.GONE);
			}
		}
	}
	
	class GoodsNumTextWatcher implements TextWatcher{
		private GoodsViewHolder mHolder;
		public GoodsNumTextWatcher(GoodsViewHolder holder){
			mHolder = holder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Runs after every change, including setText calls made by getView and by this method
		 * itself; each such call re-enters here with the new text.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// A lone "." is cleared and the hint restored, which re-enters this method with empty
			// text.
			if (s.length() == 1 && s.toString().indexOf(".") > -1){
				mHolder.goods_num_edittext.setText("");
				mHolder.goods_num_edittext.setHint("数量");
			}
			else if(NumberUtils.isNumber(s.toString()) && isRejected && Float.valueOf(s.toString()) > 0){
				mHolder.goods_num_edittext.setText("-" + s.toString());
				mHolder.goods_num_edittext.setSelection(mHolder.goods_num_edittext.getText().length());
			}
			else {
				// The row is taken from the tag set in getView rather than from the holder,
				// because the holder is reused across positions.
				int position =(Integer) mHolder.goods_num_edittext.getTag(); 
				String goodsId = mData.get(position).getID();
				
				String quantityStr = s.toString();
				// Empty, non-numeric or exactly "0" input drops the row from selectedGoods and
				// clears its quantity and gift keys; only the exact text "0" matches that
				// comparison, so "0.0" is not caught by it.
				if (TextUtils.isEmpty(quantityStr) || !Utils.isNumeric(quantityStr) || quantityStr.equals("0")){
					mData.get(position).getValuesMap().remove("IsPresent");
					mData.get(position).getValuesMap().remove("IsPromotionPresent");
					mData.get(position).getValuesMap().remove("Quantity");
					if (selectedGoods != null)
						selectedGoods.remove(goodsId);
				}else{
					// Any other entry selects the row, storing its values map with the current
					// gift state and the quantity text under the goods ID.
					mData.get(position).getValuesMap().put("IsPresent", mHolder.is_present.isChecked());
					mData.get(position).getValuesMap().put("IsPromotionPresent", false);
					mData.get(position).getValuesMap().put("Quantity", s.toString());
					selectedGoods.put(goodsId, mData.get(position).getValuesMap());
				}
			}
		}
		
	}
	
	class GoodsPriceTextWatcher implements TextWatcher{
		private GoodsViewHolder mHolder;
		public GoodsPriceTextWatcher(GoodsViewHolder holder){
			mHolder = holder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Unlike the quantity watcher it never changes selectedGoods; it only keeps priceName in
		 * the row's values map in step with the field.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 1 && s.toString().indexOf(".") > -1){
				mHolder.goods_price_edittext.setText("");
				mHolder.goods_price_edittext.setHint("价格");
			}else {
				int position =(Integer) mHolder.goods_price_edittext.getTag(); 
				mData.get(position).getID();
				
				String priceStr = s.toString();
				if (TextUtils.isEmpty(priceStr) || !Utils.isNumeric(priceStr)){
					mData.get(position).getValuesMap().remove(priceName);
				}else{
					// A typed price marks the row as neither gift nor promotion gift in the values
					// map, though the check box itself is left as it is.
					mData.get(position).getValuesMap().put("IsPresent", false);
					mData.get(position).getValuesMap().put("IsPromotionPresent", false);
					mData.get(position).getValuesMap().put(priceName, s.toString());
				}
			}
		}
		
	}
	/**
	 * Records which row and which field the user last touched so getView can restore focus after
	 * the list rebinds.
	 */
	class GoodsNumTouchListener implements View.OnTouchListener{

		private GoodsViewHolder mHolder;
		private boolean mIsNum = true;
		public GoodsNumTouchListener(GoodsViewHolder holder,boolean isNum){
			mHolder = holder;
			mIsNum = isNum;
		}
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Both the quantity and the price listeners read the quantity field's tag; getView
			// gives both fields the same position.
			int position = (Integer) mHolder.goods_num_edittext.getTag();
			if (event.getAction() == MotionEvent.ACTION_UP) {  
	            index = position;  
	            isNumFocuse = mIsNum;
	        }  
			// Returning false leaves the touch to the EditText, so it still takes focus and places
			// the cursor.
			return false;
		}
		
	}
}
