/*
 * Lets the user correct selected order detail rows for mHandleType 0 (available quantity, per its
 * comment) or 1 (price), and writes the results back into the receipt detail list shared through
 * TplusApplication. init copies the rows named by the IndexList extra into dataList, loads a field
 * template from assets, and passes both to the adapter with the matching per-row submit list.
 * deleteDetail removes rows by position and queues their original indices. The save listener
 * validates quantities and writes the edited values and recomputed amounts into the original maps.
 * It also adjusts the application's running total, puts null in place of deleted rows and returns
 * RESULT_OK.
 */
package com.norrovan.tplus.activity.order;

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
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.entity.outparam.PriceSubmitInventory;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderEditDetailControlActivity extends BaseActivity
{
	@ViewInject(R.id.details_listview)
	ListView details_listview;
	/**
	 * Created only when IndexList is non-empty and the template loads with at least one field;
	 * otherwise it stays null.
	 */
	private OrderEditDetailControlAdapter adapter;
	@ViewInject(R.id.batch_info)
	TextView batch_info;
	/**
	 * Per-row submit data, aligned by position with dataList and mIndexList. Only the list
	 * matching mHandleType is read from the intent; the other stays null.
	 */
	private List<AvailableSubmitInventory> mAvailableSubmitInventoryList;
	private List<PriceSubmitInventory> mPriceSubmitInventoryList;
	/**
	 * Shared list from TplusApplication. Save edits its maps in place and puts null in place of
	 * deleted rows.
	 */
	private List<HashMap<String, Object>> mOrigDataList;
	/**
	 * Each entry is a decimal position into mOrigDataList, parsed with Integer.parseInt.
	 */
	private List<String> mIndexList; // 单据的索引列表
	/**
	 * Original-list positions of rows removed by deleteDetail; they are applied only on save.
	 */
	private List<String> deleteIndexList = new ArrayList<String>();
	/**
	 * Working copies of the selected rows; the adapter edits these, so the originals stay
	 * unchanged until save.
	 */
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	private int mHandleType = 0; // 处理类型，0，可用量，1，价格
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void setHeaderBar()
	{
		if (mHandleType == 0)
		{
			setHeaderTitle("可用量校验修改");
		}
		else
		{
			setHeaderTitle("价格校验修改");
		}
		setHeaderLeft(true);
		setHeaderRight("", R.drawable.save_selector, saveOnclick);
	}
	
	@Override
	public void init()
	{
		setContentView(R.layout.sale_delivery_edit_control);
		ViewUtils.inject(this);
		mOrigDataList = TplusApplication.getInstance().getReceiptDetailsList();
		// A missing HandleType extra defaults to 0.
		mHandleType = getIntent().getIntExtra("HandleType", 0);
		mIndexList = (ArrayList<String>)getIntent().getSerializableExtra("IndexList");
		if (mHandleType == 0)
		{
			mAvailableSubmitInventoryList = (ArrayList<AvailableSubmitInventory>)getIntent()
					.getSerializableExtra("SubmitInventoryList");
		}
		else
		{
			mPriceSubmitInventoryList = (ArrayList<PriceSubmitInventory>)getIntent()
					.getSerializableExtra("SubmitInventoryList");
		}
		try
		{
			if (!StringUtil.checkListIsNull(mIndexList))
			{
				for (int i = 0; i < mIndexList.size(); i++)
				{
					String index = mIndexList.get(i);
					// HashMap copy constructor, so the copy is shallow: replacing an entry affects
					// only the copy, but value objects are shared. For example, IndexList
					// ["3","5"] yields copies of original rows 3 and 5 at dataList positions 0 and
					// 1.
					HashMap<String, Object> copyOrigItem = new HashMap<String, Object>(mOrigDataList.get(Integer
							.parseInt(index)));
					dataList.add(copyOrigItem);
				}
				// If the template comes back empty, for example after a read or parse failure, no
				// adapter is set and the list stays blank.
				List<DetailItem> detailTemplateList = initTemplate();
				if (!StringUtil.checkListIsNull(detailTemplateList))
				{
					adapter = new OrderEditDetailControlAdapter(this, dataList, detailTemplateList, mHandleType);
					if (mHandleType == 0)
					{
						adapter.setAvailableSubmitInventoryList(mAvailableSubmitInventoryList);
					}
					else
					{
						adapter.setPriceSubmitInventoryList(mPriceSubmitInventoryList);
					}
					details_listview.setAdapter(adapter);
				}
				
			}
			
		}
		catch (Exception e)
		{
			// Failures are only printed, and the screen keeps whatever state had been reached.
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存
	 */
	View.OnClickListener saveOnclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			// Every row is checked before any row is written back or added to the total.
			for (int i = 0; i < mIndexList.size(); i++)
			{
				// Adapter row i is taken to match mIndexList entry i; deleteDetail keeps them
				// aligned by removing the same position from both.
				HashMap<String, Object> checkItem = (HashMap<String, Object>)details_listview.getAdapter().getItem(i);
				String checkQuantityStr = StringUtil.getMapValue2String(checkItem, OrderDetailFields.Quantity);
				String checkQuantityStr2 = StringUtil.getMapValue2String(checkItem, OrderDetailFields.Quantity2);
				// For type 0 rows flagged with a base quantity, Quantity2 must also exceed 0. An
				// empty Quantity2 is read as 0 and rejected, and the alert reports the row number
				// as i+1.
				if (mHandleType == 0 && mAvailableSubmitInventoryList.get(i).getIsHaveBaseQuantity() == true
						&& new BigDecimal(TextUtils.isEmpty(checkQuantityStr2) ? "0" : checkQuantityStr2)
								.compareTo(new BigDecimal(0)) <= 0)
				{
					Utils.alert(OrderEditDetailControlActivity.this, "第" + (i + 1) + "个存货的主计量数量必须大于0");
					details_listview.setSelection(i);
					return;
				}
				if (new BigDecimal(TextUtils.isEmpty(checkQuantityStr) ? "0" : checkQuantityStr)
						.compareTo(new BigDecimal(0)) <= 0)
				{
					Utils.alert(OrderEditDetailControlActivity.this, "第" + (i + 1) + "个存货的数量必须大于0");
					details_listview.setSelection(i);
					return;
				}
			}
			for (int i = 0; i < mIndexList.size(); i++)
			{
				String index = mIndexList.get(i);
				HashMap<String, Object> item = (HashMap<String, Object>)details_listview.getAdapter().getItem(i);
				String itemQuantityStr = StringUtil.getMapValue2String(item, OrderDetailFields.Quantity); // 数量
				String itemQuantityStr2 = StringUtil.getMapValue2String(item, OrderDetailFields.Quantity2); // 主记量数量
				String itemPriceStr = StringUtil.getMapValue2String(item, OrderDetailFields.Price); // 价格
				if (android.text.TextUtils.isEmpty(itemPriceStr))
				{
					itemPriceStr = "0";
				}
				if (mHandleType == 0 // 可用量校验
						&& mAvailableSubmitInventoryList.get(i).getIsHaveBaseQuantity() == true)
				{ // 判断是否需要显示“计量(主计量)”字段
					if (android.text.TextUtils.isEmpty(itemQuantityStr2))
					{
						itemQuantityStr2 = "0";
					}
					// An empty value becomes 0 and fails the check. All rows were checked before
					// this loop, so no row has been written back when this returns.
					if (new BigDecimal(itemQuantityStr2).compareTo(new BigDecimal(0)) <= 0)
					{
						Utils.alert(OrderEditDetailControlActivity.this, "第" + (i + 1) + "个存货的主计量数量必须大于0");
						details_listview.setSelection(i);
						return;
					}
				}
				
				if (android.text.TextUtils.isEmpty(itemQuantityStr))
				{
					itemQuantityStr = "0";
				}
				if (new BigDecimal(itemQuantityStr).compareTo(new BigDecimal(0)) <= 0)
				{
					Utils.alert(OrderEditDetailControlActivity.this, "第" + (i + 1) + "个存货的数量必须大于0");
					details_listview.setSelection(i);
					return;
				}
				// Edited values go into the shared original map at the row's original index, not
				// at its list position.
				HashMap<String, Object> origItem = mOrigDataList.get(Integer.parseInt(index));
				String preQuantityStr = StringUtil.getMapValue2String(origItem, OrderDetailFields.Quantity); // 数量
				if (android.text.TextUtils.isEmpty(preQuantityStr))
				{
					preQuantityStr = "0";
				}
				String prePriceStr = StringUtil.getMapValue2String(origItem, OrderDetailFields.Price); // 价格
				if (android.text.TextUtils.isEmpty(prePriceStr))
				{
					prePriceStr = "0";
				}
				String preTotalMoneyStr = StringUtil.getMapValue2String(origItem, OrderDetailFields.Amount);
				// Amount is recomputed as quantity times price, rounded half up to two places: 3 ×
				// 2.335 = 7.005 becomes "7.01".
				String curTotalMoneyStr = new BigDecimal(itemQuantityStr).multiply(new BigDecimal(itemPriceStr))
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				
				// compareTo ignores scale, so "2" against "2.00" counts as unchanged and the
				// promotion fields are kept.
				if (new BigDecimal(itemPriceStr).compareTo(new BigDecimal(prePriceStr)) != 0
						|| new BigDecimal(itemQuantityStr).compareTo(new BigDecimal(preQuantityStr)) != 0)
				{ // 如果修改了价格或数量，需将促销单相关字段去除
					origItem.remove(OrderDetailFields.PriceStrategyTypeId); // 价格策略类型
					origItem.remove(OrderDetailFields.PromotionSingleVoucherID); // 促销单内码
				}
				origItem.put(OrderDetailFields.Quantity, itemQuantityStr); // 存货数量
				// Written for every row. For rows without the base-quantity branch, this is the
				// string read from the edited row as is, possibly empty.
				origItem.put(OrderDetailFields.Quantity2, itemQuantityStr2); // 主记量数量
				origItem.put(OrderDetailFields.Price, itemPriceStr); // 报价
				origItem.put(OrderDetailFields.OrigDiscountPrice, StringUtil.getMapValue2String(item,
						OrderDetailFields.OrigDiscountPrice)); // 含税折扣单价
				origItem.put(OrderDetailFields.Amount, curTotalMoneyStr); // 实际结算金额
				if (android.text.TextUtils.isEmpty(preTotalMoneyStr))
				{
					preTotalMoneyStr = "0";
				}
				if (android.text.TextUtils.isEmpty(curTotalMoneyStr))
				{
					curTotalMoneyStr = "0";
				}
				// The running receipt total swaps this row's old amount for the new one: a total
				// of 100.00 with old amount 6.00 and new amount 7.01 gives 101.01.
				TplusApplication.getInstance().setReceiptTotalMoneyDecimal(
						TplusApplication.getInstance().getReceiptTotalMoneyDecimal()
								.subtract(new BigDecimal(preTotalMoneyStr))
								.add(new BigDecimal(curTotalMoneyStr)));
			}
			if (!StringUtil.checkListIsNull(deleteIndexList))
			{ // 需要删除
				for (String deleteIndex : deleteIndexList)
				{
					HashMap<String, Object> origItem = mOrigDataList.get(Integer.parseInt(deleteIndex));
					String delTotalMoneyStr = StringUtil.getMapValue2String(origItem, OrderDetailFields.Amount);
					mOrigDataList.remove(Integer.parseInt(deleteIndex));
					// The row is replaced by null rather than removed, so the list keeps its size
					// and the other queued indices still address the same rows. Later readers of
					// the shared list see null at this position.
					mOrigDataList.add(Integer.parseInt(deleteIndex), null);
					if (android.text.TextUtils.isEmpty(delTotalMoneyStr))
					{
						delTotalMoneyStr = "0";
					}
					// The deleted row's amount is subtracted from the total; an empty amount
					// counts as 0.
					TplusApplication
							.getInstance()
							.setReceiptTotalMoneyDecimal(
									TplusApplication.getInstance().getReceiptTotalMoneyDecimal()
											.subtract(new BigDecimal(delTotalMoneyStr)));
				}
			}
			
			// The intent carries no extras; the caller gets only RESULT_OK, and the changes live
			// in the shared list and total.
			Intent intent = new Intent(OrderEditDetailControlActivity.this, OrderManageEditActivity.class);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	/**
	 * 初始化模板，各个字段对应的字段名及内容
	 */
	private List<DetailItem> initTemplate()
	{
		List<DetailItem> detailList = new ArrayList<DetailItem>();
		try
		{
			// For type 0 the template drops the Quantity and LowestPrice fields; for type 1 it
			// drops Price. On any read or parse error, the fields added so far are returned.
			String detail_temp = FileUtil.getFromAssets(this, "receipt/Receipt_detail_SA03_edit_control.txt");
			List<DetailItem> templist = JSONUtil.jsonStrToObjWithUpperCase(detail_temp, DetailList.class)
					.getDetailList();
			for (DetailItem detailItem : templist)
			{
				if (mHandleType == 0)
				{ // 可用量校验
					if (!detailItem.getName().equals(OrderDetailFields.Quantity)
							&& !detailItem.getName().equals(OrderDetailFields.LowestPrice))
					{
						detailList.add(detailItem);
					}
				}
				else
				{ // 价格校验
					if (!detailItem.getName().equals(OrderDetailFields.Price))
					{
						detailList.add(detailItem);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return detailList;
	}
	
	/**
	 * Removes one row by list position from dataList, the active submit list and mIndexList
	 * together, keeping all three aligned, and queues its original index. The shared original list
	 * changes only on save.
	 */
	public void deleteDetail(int delPosition)
	{
		dataList.remove(delPosition);
		if (mHandleType == 0)
		{
			mAvailableSubmitInventoryList.remove(delPosition);
		}
		else
		{
			mPriceSubmitInventoryList.remove(delPosition);
		}
		adapter.notifyDataSetChanged();
		String index = mIndexList.get(delPosition);
		deleteIndexList.add(index);
		mIndexList.remove(delPosition);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Before instance state is saved, the current shared receipt detail list is passed to
		// saveReceiptDetails under the key "receiptDetails".
		TplusApplication.getInstance().saveReceiptDetails(TplusApplication.getInstance().getReceiptDetailsList(),
				"receiptDetails");
		super.onSaveInstanceState(outState);
	}
	
}
