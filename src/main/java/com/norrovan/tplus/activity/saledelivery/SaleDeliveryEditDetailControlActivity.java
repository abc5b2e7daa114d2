/*
 * Lets the user correct the sale-delivery detail rows that failed an availability check
 * (HandleType 0) or a price check (HandleType 1), then writes the corrections back into the
 * receipt's shared detail list. init copies the flagged rows out of the TplusApplication detail
 * list into dataList and shows them through an adapter built from a filtered asset template. Rows
 * removed with deleteDetail are only recorded; the shared list and the receipt total change only
 * when the save button's listener runs. The listener validates every row, writes edits back,
 * applies the recorded deletions and finishes with RESULT_OK.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.commonreceipt.DetailItem;
import com.norrovan.tplus.entity.commonreceipt.DetailList;
import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.outparam.PriceSubmitInventory;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.business.SaleBatchUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：销售发货单之修改明细可用量跟价格界面
 */
public class SaleDeliveryEditDetailControlActivity extends BaseActivity {

	//属性
	@ViewInject(R.id.details_listview) ListView details_listview;
	@ViewInject(R.id.batch_info) TextView batch_info;
	
	private List<AvailableSubmitInventory> mAvailableSubmitInventoryList;//可用量校验参数
	private List<PriceSubmitInventory> mPriceSubmitInventoryList;//价格校验参数
	private SaleDeliveryEditDetailControlAdapter adapter;
	/**
	 * Each entry is either a plain detail index such as "3" or "detailIndex_batchIndex" such as
	 * "3_1" for one batch of a detail. Position i matches dataList row i and submit-list entry i.
	 */
	private List<String> mIndexList;//索引值列表
	/**
	 * Indices removed on this screen; they are applied to mOrigDataList only when the user saves.
	 */
	private List<String> deleteIndexList = new ArrayList<String>();//删除索引值列表
	/**
	 * The list held by TplusApplication itself; the save listener edits its maps in place and puts
	 * null into removed slots.
	 */
	private List<HashMap<String, Object>> mOrigDataList;//单据明细数据列表
	/**
	 * Rows shown by the adapter, as shallow copies of the original maps, so edits here leave
	 * mOrigDataList untouched until save.
	 */
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,Object>>();
	private int mHandleType = 0;//0-可用量校验修改，1-价格校验修改
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setHeaderBar() {
		// The title depends on mHandleType, which init reads from the intent; if this runs before
		// init, the default 0 selects the availability title.
		if(mHandleType == 0)
			setHeaderTitle("可用量校验修改");
		else
			setHeaderTitle("价格校验修改");
		setHeaderLeft(true);
		
		//保存
		setHeaderRight("", R.drawable.save_selector, saveOnclick);
	}

	@Override
	public void init() {
		setContentView(R.layout.sale_delivery_edit_control);
		ViewUtils.inject(this);
		
		// The list is read once and kept by reference, so later changes to its maps are visible to
		// every holder of that list.
		mOrigDataList = TplusApplication.getInstance().getReceiptDetailsList();
		mHandleType = getIntent().getIntExtra("HandleType", 0);
		// The submit list read next is cast to the type matching the mode, and only that one stays
		// non-null.
		mIndexList = (ArrayList<String>) getIntent().getSerializableExtra("IndexList");
		if(mHandleType == 0)
			mAvailableSubmitInventoryList = (ArrayList<AvailableSubmitInventory>)getIntent().getSerializableExtra("SubmitInventoryList");
		else
			mPriceSubmitInventoryList = (ArrayList<PriceSubmitInventory>)getIntent().getSerializableExtra("SubmitInventoryList");
		
		try{
			if(!StringUtil.checkListIsNull(mIndexList)){
				for (int i = 0; i < mIndexList.size(); i++) {
					String index = mIndexList.get(i);
					if(index.indexOf("_") > -1)
					{
						String[] array = index.split("_");
						
						int detailIndex = Integer.parseInt(array[0]);
						int batchIndex = Integer.parseInt(array[1]);
						// A new HashMap copies the mappings only; replacing keys below does not
						// touch the original map, but unreplaced values are the same objects.
						HashMap<String, Object> copyOrigItem = new HashMap<String, Object>(mOrigDataList.get(detailIndex));
						List<BatchSingleInfoOutParam> batchList = new ArrayList<BatchSingleInfoOutParam>();
						// The batch row gets a fresh list holding just the one selected batch, so
						// the row edits that batch alone.
						List<BatchSingleInfoOutParam> origBatchList = (List<BatchSingleInfoOutParam>)mOrigDataList.get(detailIndex).get(SaleDeliveryDetailFields.BatchList);
						if(!StringUtil.checkListIsNull(origBatchList))
							batchList.add(origBatchList.get(batchIndex));
						boolean isQualityPeriod = false;//是否质保期管理
						// Boolean.valueOf yields true only for the text "true" in any letter case;
						// any other value, such as "1", gives false.
						if (!TextUtils.isEmpty(StringUtil.getMapValue2String(copyOrigItem, SaleDeliveryDetailFields.Inventory_IsQualityPeriod))) {
							isQualityPeriod = Boolean.valueOf(copyOrigItem.get(SaleDeliveryDetailFields.Inventory_IsQualityPeriod).toString());
						}
						copyOrigItem.put(SaleDeliveryDetailFields.BatchList, batchList);
						// The batch text is rebuilt from the one-batch list, not from every batch
						// of the detail.
						copyOrigItem.put(SaleDeliveryDetailFields.SpecialValue, SaleBatchUtil.getBatchInfo(batchList, isQualityPeriod, false));
						// The row's quantities are those of the batch, not the detail's total. For
						// example, a detail of 10 whose batch holds 4 shows 4.
						copyOrigItem.put(SaleDeliveryDetailFields.Quantity,  origBatchList.get(batchIndex).getQuantity());
						copyOrigItem.put(SaleDeliveryDetailFields.Quantity2,  origBatchList.get(batchIndex).getQuantity2());
						dataList.add(copyOrigItem);
					}else
					{
						HashMap<String, Object> copyOrigItem = new HashMap<String, Object>(mOrigDataList.get(Integer.parseInt(index)));
						dataList.add(copyOrigItem);
					}
				}
				
				// When the template comes back empty, no adapter is created and the list stays
				// blank.
				List<DetailItem> detailTemplateList = initTemplate();
			    if(!StringUtil.checkListIsNull(detailTemplateList)){
				   adapter = new SaleDeliveryEditDetailControlAdapter(this, dataList, detailTemplateList, mHandleType);
				   if(mHandleType == 0)
					   adapter.setAvailableSubmitInventoryList(mAvailableSubmitInventoryList);
				   else
					   adapter.setPriceSubmitInventoryList(mPriceSubmitInventoryList);
				   details_listview.setAdapter(adapter);
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the detail template JSON from assets and drops fields by mode: Quantity and
	 * LowestPrice in availability mode, OrigTaxPrice in price mode. On any exception the items
	 * collected so far are returned, possibly none.
	 */
	private List<DetailItem> initTemplate(){
		List<DetailItem> detailList = new ArrayList<DetailItem>();
		try{
			String detail_temp = FileUtil.getFromAssets(this,
				"receipt/Receipt_detail_SA04_edit_control.txt");
			List<DetailItem> templist = JSONUtil.jsonStrToObjWithUpperCase(detail_temp, DetailList.class).getDetailList();
			for (DetailItem detailItem : templist) {
				//可用量校验时不显示数量和最低售价，价格校验时不显示含税单价
				if(mHandleType == 0){
					if(!detailItem.getName().equals(SaleDeliveryDetailFields.Quantity) && !detailItem.getName().equals(SaleDeliveryDetailFields.LowestPrice))
						detailList.add(detailItem);
				}else{
					if(!detailItem.getName().equals(SaleDeliveryDetailFields.OrigTaxPrice))
						detailList.add(detailItem);
				}
			}
			return detailList;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return detailList;
	}
	
	/**
	 * 保存修改
	 */
	View.OnClickListener saveOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			//保存前先校验所有行
			for (int i = 0; i < mIndexList.size(); i++) {
				// Adapter row i, mIndexList entry i and the submit-list entry i describe the same
				// line, because deleteDetail removes the same position from all three.
				HashMap<String, Object> item = (HashMap<String, Object>)(details_listview.getAdapter()).getItem(i);
				String itemQuantityStr = StringUtil.getMapValue2String(item, SaleDeliveryDetailFields.Quantity);
				String itemQuantityStr2 = StringUtil.getMapValue2String(item, SaleDeliveryDetailFields.Quantity2);
				// The base-unit quantity is required only in availability mode for items flagged
				// as having one. Blank counts as 0, and "0.00" compares equal to 0, so both are
				// rejected.
				if(mHandleType == 0 && mAvailableSubmitInventoryList.get(i).getIsHaveBaseQuantity()){
					if(TextUtils.isEmpty(itemQuantityStr2)) itemQuantityStr2 = "0";
					if(new BigDecimal(itemQuantityStr2).compareTo(new BigDecimal(0)) <= 0){
						Utils.alert(SaleDeliveryEditDetailControlActivity.this, 
							"第" + (i+1)+ "个存货的主计量数量必须大于0");
						details_listview.setSelection(i);
						return;
					}
				}
				if(TextUtils.isEmpty(itemQuantityStr)) itemQuantityStr = "0";
				if(new BigDecimal(itemQuantityStr).compareTo(new BigDecimal(0)) <= 0){
					Utils.alert(SaleDeliveryEditDetailControlActivity.this, 
							"第" + (i+1)+ "个存货的数量必须大于0");
					details_listview.setSelection(i);
					return;
				}
			}
			// The second pass writes each validated row back into its original map and adjusts the
			// receipt total row by row.
			for (int i = 0; i < mIndexList.size(); i++) {
				String index = mIndexList.get(i);
				HashMap<String, Object> item = (HashMap<String, Object>)(details_listview.getAdapter()).getItem(i);
				String itemQuantityStr = StringUtil.getMapValue2String(item, SaleDeliveryDetailFields.Quantity);
				String itemQuantityStr2 = StringUtil.getMapValue2String(item, SaleDeliveryDetailFields.Quantity2);
				String itemPriceStr = StringUtil.getMapValue2String(item, SaleDeliveryDetailFields.OrigTaxPrice);
			
				// A blank price is saved as 0, which makes the new line amount 0.
				if(TextUtils.isEmpty(itemPriceStr)) itemPriceStr = "0";
				
				//若存在主计量，主计量输入框必填项必须大于0
                if(mHandleType == 0 && mAvailableSubmitInventoryList.get(i).getIsHaveBaseQuantity()){
					// In price mode this check is skipped and only the ordinary quantity must be
					// positive.
					if(TextUtils.isEmpty(itemQuantityStr2)) itemQuantityStr2 = "0";
                	// Zero is rejected as well as negatives. Returning here stops the save, and
                	// no row has been written back yet, because every row is checked first.
                	if(new BigDecimal(itemQuantityStr2).compareTo(new BigDecimal(0)) <= 0){
						Utils.alert(SaleDeliveryEditDetailControlActivity.this, 
							"第" + (i+1)+ "个存货的主计量数量必须大于0");
						details_listview.setSelection(i);
						return;
					}
				}
				//计量输入框必填项必须大于0
				if(TextUtils.isEmpty(itemQuantityStr)) itemQuantityStr = "0";
				if(new BigDecimal(itemQuantityStr).compareTo(new BigDecimal(0)) <= 0){
					Utils.alert(SaleDeliveryEditDetailControlActivity.this, 
							"第" + (i+1)+ "个存货的数量必须大于0");
					details_listview.setSelection(i);
					return;
				}
				
				String preTotalMoneyStr;//保存前含税总金额
				String curTotalMoneyStr;//保存后含税总金额
			    //批次存货
				if(index.indexOf("_") > -1)
				{
					String[] array = index.split("_");
					
					int detailIndex = Integer.parseInt(array[0]);
					int batchIndex = Integer.parseInt(array[1]);
					
					// The original map is changed in place, so when two batches of one detail are
					// edited, the second starts from the quantity and amount the first wrote.
					HashMap<String, Object> origItem = mOrigDataList.get(detailIndex);
					String preQuantityStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.Quantity);
					if(TextUtils.isEmpty(preQuantityStr)) preQuantityStr = "0";
					String prePriceStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.OrigTaxPrice);
					if(TextUtils.isEmpty(prePriceStr)) prePriceStr = "0";
					// The old amount is read before any write, so the total update below removes
					// exactly what this line contributed before.
					preTotalMoneyStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.OrigTaxAmount);
					String origQuantityStr = "0";//原单据明细中商品数量
					List<BatchSingleInfoOutParam> batchList = (List<BatchSingleInfoOutParam>)origItem.get(SaleDeliveryDetailFields.BatchList);	
					if(!StringUtil.checkListIsNull(batchList)){
						String batchQuantity = batchList.get(batchIndex).getQuantity();
						// New detail quantity = old detail quantity minus the batch's old quantity
						// plus the edited one. For example, 10 - 4 + 6 = 12.
						origQuantityStr = new BigDecimal(preQuantityStr).subtract(new BigDecimal(batchQuantity)).add(new BigDecimal(itemQuantityStr)).toString();
						// This changes the batch object inside the original list, which the
						// batch-info text below is built from.
						batchList.get(batchIndex).setQuantity(itemQuantityStr);//更新当前批次参数中数量
						batchList.get(batchIndex).setQuantity2(itemQuantityStr2);//更新当前批次参数中主计量数量
					}
					
					boolean isQualityPeriod = false;//是否质保期管理
					if (!TextUtils.isEmpty(StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.Inventory_IsQualityPeriod))) {
						isQualityPeriod = Boolean.valueOf(origItem.get(SaleDeliveryDetailFields.Inventory_IsQualityPeriod).toString());
					}	
					// The batch amount is not rounded. For example, 12 × "5.00" gives "60.00",
					// with the scale taken from the operands.
					curTotalMoneyStr = new BigDecimal(origQuantityStr).multiply(new BigDecimal(itemPriceStr)).toString();
					origItem.put(SaleDeliveryDetailFields.Quantity, origQuantityStr);
					origItem.put(SaleDeliveryDetailFields.BatchList, batchList);
					origItem.put(SaleDeliveryDetailFields.SpecialValue, SaleBatchUtil.getBatchInfo(batchList, isQualityPeriod, false));
					origItem.put(SaleDeliveryDetailFields.OrigTaxPrice, itemPriceStr);
					origItem.put(SaleDeliveryDetailFields.OrigDiscountPrice, StringUtil.getMapValue2String(item, SaleDeliveryDetailFields.OrigDiscountPrice));
					origItem.put(SaleDeliveryDetailFields.OrigTaxAmount, curTotalMoneyStr);
					//检测到数量或是单价跟原单据不一致，清空最低售价策略
					if(new BigDecimal(itemPriceStr).compareTo(new BigDecimal(prePriceStr)) != 0 || new BigDecimal(origQuantityStr).compareTo(new BigDecimal(preQuantityStr)) != 0  
							 ) {
						// compareTo ignores scale, so a price of "5" against "5.00" counts as
						// unchanged and keeps the strategy ids.
						origItem.remove(SaleDeliveryDetailFields.PriceStrategyTypeId);
						origItem.remove(SaleDeliveryDetailFields.PromotionSingleVoucherID);
					}
				}else
				{
					HashMap<String, Object> origItem = mOrigDataList.get(Integer.parseInt(index));
					String preQuantityStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.Quantity);
					if(TextUtils.isEmpty(preQuantityStr)) preQuantityStr = "0";
					String prePriceStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.OrigTaxPrice);
					if(TextUtils.isEmpty(prePriceStr)) prePriceStr = "0";
					preTotalMoneyStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.OrigTaxAmount);
					// Plain rows round the amount to two places half-up. For example, 3 × 1.005 =
					// 3.015 becomes 3.02.
					curTotalMoneyStr = new BigDecimal(itemQuantityStr).multiply(new BigDecimal(itemPriceStr)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
					//检测到数量或是单价跟原单据不一致，清空最低售价策略
					if(new BigDecimal(itemPriceStr).compareTo(new BigDecimal(prePriceStr)) != 0 || new BigDecimal(itemQuantityStr).compareTo(new BigDecimal(preQuantityStr)) != 0  
							) {
						origItem.remove(SaleDeliveryDetailFields.PriceStrategyTypeId);
						origItem.remove(SaleDeliveryDetailFields.PromotionSingleVoucherID);
					}
					origItem.put(SaleDeliveryDetailFields.Quantity, itemQuantityStr);
					origItem.put(SaleDeliveryDetailFields.Quantity2, itemQuantityStr2);
					origItem.put(SaleDeliveryDetailFields.OrigTaxPrice, itemPriceStr);
					origItem.put(SaleDeliveryDetailFields.OrigDiscountPrice, StringUtil.getMapValue2String(item, SaleDeliveryDetailFields.OrigDiscountPrice));
					origItem.put(SaleDeliveryDetailFields.OrigTaxAmount, curTotalMoneyStr);
					// Batch list and batch text are copied back from the row map unchanged.
					origItem.put(SaleDeliveryDetailFields.BatchList, item.get(SaleDeliveryDetailFields.BatchList));
					origItem.put(SaleDeliveryDetailFields.SpecialValue, item.get(SaleDeliveryDetailFields.SpecialValue));
				}
				//计算单据的应收总金额，减去原明细的含税金额，再加上当前含税金额
				if(TextUtils.isEmpty(preTotalMoneyStr)) preTotalMoneyStr = "0";
				if(TextUtils.isEmpty(curTotalMoneyStr)) curTotalMoneyStr = "0";
				// The receipt total swaps the old line amount for the new. For example, 500 - 60 +
				// 72 = 512.
				TplusApplication.getInstance().setReceiptTotalMoneyDecimal(
					TplusApplication.getInstance().getReceiptTotalMoneyDecimal().subtract(new BigDecimal(preTotalMoneyStr)).add(new BigDecimal(curTotalMoneyStr)));
		    }
			
			//处理删除索引值列表
			if(!StringUtil.checkListIsNull(deleteIndexList))
			{
				// Deletions run after all edits, so each uses the quantities the edit pass just
				// wrote.
				for (String deleteIndex : deleteIndexList) {
					// It stays "0" when the detail has no batch list, so the receipt total is then
					// unchanged.
					String delTotalMoneyStr = "0";//原含税总金额
					//当前为批次存货
					if(deleteIndex.indexOf("_") > -1)
					{
						String[] array = deleteIndex.split("_");
						
						int detailIndex = Integer.parseInt(array[0]);
						int batchIndex = Integer.parseInt(array[1]);
						
						HashMap<String, Object> origItem = mOrigDataList.get(detailIndex);
						String origQuantityStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.Quantity);
						if(TextUtils.isEmpty(origQuantityStr)) origQuantityStr = "0";
						String origPriceStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.OrigTaxPrice);
						if(TextUtils.isEmpty(origPriceStr)) origPriceStr = "0";
						List<BatchSingleInfoOutParam> batchList = (List<BatchSingleInfoOutParam>)origItem.get(SaleDeliveryDetailFields.BatchList);
						if(!StringUtil.checkListIsNull(batchList)){
							String delBatchQuantity = batchList.get(batchIndex).getQuantity();
							// The remaining detail quantity drops by the deleted batch. For
							// example, 12 - 6 = 6, and the removed amount is 6 × price.
							origQuantityStr = new BigDecimal(origQuantityStr).subtract(new BigDecimal(delBatchQuantity)).toString();
							batchList.remove(batchIndex);//删除当前批次数量，避免后面后多个批次的索引因为少了前面的批次引起错乱
							batchList.add(batchIndex, null);//添加空批次
							//计算原币含税总金额
							delTotalMoneyStr = new BigDecimal(delBatchQuantity).multiply(new BigDecimal(origPriceStr)).toString();
						}
						
						// The line amount is recomputed from the remaining quantity at the old
						// price and is not rounded.
						String totalAmountStr = new BigDecimal(origQuantityStr).multiply(new BigDecimal(origPriceStr)).toString();
						boolean isQualityPeriod = false;//是否质保期管理
						if (!TextUtils.isEmpty(StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.Inventory_IsQualityPeriod))) {
							isQualityPeriod = Boolean.valueOf(origItem.get(SaleDeliveryDetailFields.Inventory_IsQualityPeriod).toString());
						}	
						origItem.put(SaleDeliveryDetailFields.Quantity, origQuantityStr);
						origItem.put(SaleDeliveryDetailFields.BatchList, batchList);
						origItem.put(SaleDeliveryDetailFields.SpecialValue, SaleBatchUtil.getBatchInfo(batchList, isQualityPeriod, false));
						origItem.put(SaleDeliveryDetailFields.OrigTaxAmount, totalAmountStr);
						//已删除数量，清空最低价策略信息，重新发起最低售价策略运算
						origItem.remove(SaleDeliveryDetailFields.PriceStrategyTypeId);
						origItem.remove(SaleDeliveryDetailFields.PromotionSingleVoucherID);
						//所有批次被删除，清除存货明细信息
						if(new BigDecimal(origQuantityStr).compareTo(new BigDecimal(0)) == 0){
							mOrigDataList.remove(detailIndex);
							// A null slot keeps every later detail index, plain or "detail_batch",
							// pointing at the same map.
							mOrigDataList.add(detailIndex, null);
						}
					}
					//非批次存货
					else
					{
						// A plain row's whole stored amount is taken off the receipt total.
						HashMap<String, Object> origItem = mOrigDataList.get(Integer.parseInt(deleteIndex));
						delTotalMoneyStr = StringUtil.getMapValue2String(origItem, SaleDeliveryDetailFields.OrigTaxAmount);
						//直接删除当前明细
						mOrigDataList.remove(Integer.parseInt(deleteIndex));
						mOrigDataList.add(Integer.parseInt(deleteIndex), null);//添加空条目
					}
					if(TextUtils.isEmpty(delTotalMoneyStr)) delTotalMoneyStr = "0";
					// Only the deleted share is subtracted. For a batch it is that batch's
					// quantity × price.
					TplusApplication.getInstance().setReceiptTotalMoneyDecimal(
							TplusApplication.getInstance().getReceiptTotalMoneyDecimal().subtract(new BigDecimal(delTotalMoneyStr)));	
				}
			}
			
			// The intent carries no extras; the edits reach the caller through the detail list and
			// total held by TplusApplication.
			Intent intent = new Intent(SaleDeliveryEditDetailControlActivity.this, SaleDeliveryManageEditActivity.class);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	/*
	 * 当内存不足时或者Activity后台被系统杀死时调用此方法，保存单据明细数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the shared list is saved; rows edited here but not yet saved exist only in dataList
		// and are not included.
		TplusApplication.getInstance().saveReceiptDetails(TplusApplication.getInstance().getReceiptDetailsList(), "receiptDetails");
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Removes one row by position from dataList, the active submit list and mIndexList together,
	 * keeping the three aligned for the save listener. The removed index string is queued in
	 * deleteIndexList. The change reaches the shared detail list and total only on save.
	 */
	public void deleteDetail(int delPosition){
		dataList.remove(delPosition);
		if(mHandleType == 0)
			mAvailableSubmitInventoryList.remove(delPosition);
		else 
			mPriceSubmitInventoryList.remove(delPosition);
		adapter.notifyDataSetChanged();
		
		//记录被删除的索引，批次存货的索引为“明细索引_批次索引”
		String index = mIndexList.get(delPosition);
		
		deleteIndexList.add(index);
		mIndexList.remove(delPosition);
	}
}
