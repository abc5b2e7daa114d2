/*
 * Builds a static lookup table of search-box hint texts, filled once when the class is
 * initialised, so screens can fetch their placeholder text by a string key. Each key is a screen
 * class's fully qualified name, optionally followed by "." and a sub-type such as a voucher type
 * code, a warning type, an archive list name or the fromExpense flag, so one screen can show
 * different hints per mode. Callers must rebuild exactly the same key string, because a key not
 * listed here yields null from Map.get.
 */
package com.norrovan.tplus.constant;

import com.norrovan.tplus.activity.account.MiddleAccountFragment;
import com.norrovan.tplus.activity.approve.ApproveVoucherListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicCustomArchivesListActivity;
import com.norrovan.tplus.activity.expense.ExpenseVoucherListActivity;
import com.norrovan.tplus.activity.goods.MiddleGoodsDynamicFragment;
import com.norrovan.tplus.activity.goods.MiddleGoodsFragment;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsAppendActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsCheckActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsDemandActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsDemandAppendActivity;
import com.norrovan.tplus.activity.runshopmanager.LocationGatherActivity;
import com.norrovan.tplus.activity.runshopmanager.SellerNearestActivity;
import com.norrovan.tplus.activity.runshoptrack.RunshopTrackActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageListActivity;
import com.norrovan.tplus.activity.stock.MiddleGoodsForStockFragment;
import com.norrovan.tplus.activity.sumrpt.CustomerAccountSumRptActivity;
import com.norrovan.tplus.activity.warning.WarnListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 类功能描述: 搜索提示信息列表
 */
public class SearchHints {
	
	/**
	 * 各界面搜索框的提示文字，键为界面类名（可带后缀）
	 */
	public static Map<String, String> hintList;
	
	static {
		// The map is public, static and mutable, and entries are added only in this static block;
		// a later put with an existing key would replace that hint rather than add a second one.
		hintList = new HashMap<String, String>();
		//审批
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "PU02", "输入供应商|制单人查询");
		// Each key is the class name plus "." plus the code, for example
		// ApproveVoucherListActivity's full name followed by ".SA03"; several codes share
		// identical hint texts but still need their own entries, since lookup is by exact key.
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "SA03", "输入客户|制单人查询");
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "PU03", "输入供应商|制单人查询");
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "SA04", "输入客户|制单人查询");
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "ARAP01", "输入结算客户|制单人查询");
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "ARAP02", "输入供应商|制单人查询");
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "CS02", "输入往来单位|制单人查询");
		hintList.put(ApproveVoucherListActivity.class.getName()+"."+ "CS03", "输入往来单位|制单人查询");
		//预警
		hintList.put(WarnListActivity.class.getName()+"."+ "credit_exceed", "输入结算客户查询");
		hintList.put(WarnListActivity.class.getName()+"."+ "use_payment", "输入供应商查询");
		hintList.put(WarnListActivity.class.getName()+"."+ "use_receive", "输入结算客户查询");
		//商品
		hintList.put(MiddleGoodsFragment.class.getName(), "全部模糊查询");
		hintList.put(MiddleGoodsDynamicFragment.class.getName(), "全部模糊查询");
		//账户
		hintList.put(MiddleAccountFragment.class.getName(), "输入客户名称|编码|简称|助记码");
		// This is the same fragment as the entry above: the ".fromExpense" suffix selects the
		// alternative hint, while the bare class name is the default.
		hintList.put(MiddleAccountFragment.class.getName() + ".fromExpense", "输入往来单位名称|编码|简称|助记码");
		//跑单人员
		hintList.put(OrderManageListActivity.class.getName(), "输入客户|订单号|业务员|联系人查询");
		hintList.put(LocationGatherActivity.class.getName(), "输入名称|地址查询");
		hintList.put(SellerNearestActivity.class.getName(), "输入地址关键字查询");
		hintList.put(GoodsDemandActivity.class.getName(), "输入商品编号|名称查询");
		hintList.put(GoodsCheckActivity.class.getName(), "输入商品编号|名称查询");
		hintList.put(GoodsAppendActivity.class.getName(), "编号|名称|助记码查询");
		hintList.put(GoodsDemandAppendActivity.class.getName(), "编号|名称|助记码查询");
		hintList.put(MiddleGoodsForStockFragment.class.getName(), "名称|助记码|编码|条码查询");

		//跑店管理
		hintList.put(CustomerAccountSumRptActivity.class.getName(), "客户名称|客户简称");
		hintList.put(ExpenseVoucherListActivity.class.getName(), "单据编号|往来单位名称|往来单位简称");
		hintList.put(SaleDeliveryManageListActivity.class.getName(),"输入客户|销货单号|业务员|联系人查询");
		hintList.put(RunshopTrackActivity.class.getName(), "输入编码|门店或客户名称|业务员查询");
		//档案列表
		hintList.put(BasicArchivesListActivity.class.getName()+"."+ "GetPersonInfo", "输入名称查询");
		hintList.put(BasicArchivesListActivity.class.getName()+"."+ "GetProjectInfo", "输入名称查询");
		//档案自定义列表
		hintList.put(BasicCustomArchivesListActivity.class.getName()+"."+ "GetVoucherEnumOrRefSetItem", "输入查询内容");
	}
}
