/*
 * Fills one shared lookup table that maps a caller key to a description of a remote service call,
 * stored as a String array of {number, display name, dotted service method}. A key takes one of
 * three forms: a class's fully qualified name alone, that name plus "." and a suffix, or a bare
 * word with no package. Every entry is put in the static initializer, so the table is complete
 * once the class is initialized, and nothing else in this class changes it afterwards. Callers
 * read serverMsg directly with get, which returns null for a key that has no entry. Several keys
 * carry arrays with the same strings, and the number alone doesn't always single out one entry.
 */
package com.norrovan.tplus.task;

import com.norrovan.tplus.activity.account.AccountEditActivity;
import com.norrovan.tplus.activity.account.AccountEditFragment;
import com.norrovan.tplus.activity.account.AccountViewActivity;
import com.norrovan.tplus.activity.account.MiddleAccountFragment;
import com.norrovan.tplus.activity.account.SaleRecvActivity;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveDetailActivity;
import com.norrovan.tplus.activity.approve.ApproveActivity;
import com.norrovan.tplus.activity.approve.ApproveOrderActivity;
import com.norrovan.tplus.activity.approve.ApproveVoucherDetailActivity;
import com.norrovan.tplus.activity.approve.ApproveVoucherListActivity;
import com.norrovan.tplus.activity.approve.OrderFlowActivity;
import com.norrovan.tplus.activity.base.BaseReceiptViewActivity;
import com.norrovan.tplus.activity.clerkbasic.ClerkBasicMsgActivity;
import com.norrovan.tplus.activity.clerkbasic.CustomerReceiveAccountActivity;
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicCustomArchivesListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicEnumsListActivity;
import com.norrovan.tplus.activity.dailyreport.CaptialDailyFragment;
import com.norrovan.tplus.activity.dailyreport.FeeDailyFragment;
import com.norrovan.tplus.activity.dailyreport.IncomeDailyFragment;
import com.norrovan.tplus.activity.dailyreport.KpiFragment;
import com.norrovan.tplus.activity.dailyreport.PayDailyFragment;
import com.norrovan.tplus.activity.dailyreport.PurchaseDailyFragment;
import com.norrovan.tplus.activity.dailyreport.ReceivableDailyFragment;
import com.norrovan.tplus.activity.dailyreport.SaleDailyFragment;
import com.norrovan.tplus.activity.expense.ExpenseEntityListActivity;
import com.norrovan.tplus.activity.expense.ExpenseManageEditActivity;
import com.norrovan.tplus.activity.expense.ExpenseVoucherListActivity;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.goods.MiddleGoodsDynamicFragment;
import com.norrovan.tplus.activity.goods.MiddleGoodsFragment;
import com.norrovan.tplus.activity.goods.StockActivity;
import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.activity.login.LogoActivity;
import com.norrovan.tplus.activity.login.LogoutActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.pioneer.BusinesserFragment;
import com.norrovan.tplus.activity.pioneer.ClientFragment;
import com.norrovan.tplus.activity.pioneer.StoreFragment;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.reportcenter.CaptialForecastFragment;
import com.norrovan.tplus.activity.reportcenter.GetReceiveAccountAnalysisFragment;
import com.norrovan.tplus.activity.reportcenter.ProfitChangeFragment;
import com.norrovan.tplus.activity.reportcenter.SalesTrendAnalysisFragment;
import com.norrovan.tplus.activity.reportcenter.StockCapitalOccupyFragment;
import com.norrovan.tplus.activity.runshopclerk.GoodsAppendActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsCheckActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsDemandActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsDemandAppendActivity;
import com.norrovan.tplus.activity.runshopclerk.GoodsTakePhotoActivity;
import com.norrovan.tplus.activity.runshopclerk.ReportDialogActivity;
import com.norrovan.tplus.activity.runshopclerk.RunShopLineMiddleFragment;
import com.norrovan.tplus.activity.runshopclerk.RunShopTaskDescActivity;
import com.norrovan.tplus.activity.runshopclerk.RunShopTaskListActivity;
import com.norrovan.tplus.activity.runshopmanager.GoodsCheckShowFragment;
import com.norrovan.tplus.activity.runshopmanager.GoodsDemandShowFragment;
import com.norrovan.tplus.activity.runshopmanager.LocationGatherActivity;
import com.norrovan.tplus.activity.runshopmanager.RunShopManagerActivity;
import com.norrovan.tplus.activity.runshopmanager.RunShopTaskDescShowFragment;
import com.norrovan.tplus.activity.runshopmanager.RunShopsPersonActivity;
import com.norrovan.tplus.activity.runshopmanager.RunshopManagerPhotoFragment;
import com.norrovan.tplus.activity.runshopmanager.SellerNearestActivity;
import com.norrovan.tplus.activity.runshoptrack.RunshopReportProgressActivity;
import com.norrovan.tplus.activity.runshoptrack.RunshopTrackActivity;
import com.norrovan.tplus.activity.saledelivery.BankAccountListActivity;
import com.norrovan.tplus.activity.saledelivery.InvoiceTypeListActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageListActivity;
import com.norrovan.tplus.activity.saledelivery.SettleStyleListActivity;
import com.norrovan.tplus.activity.saledelivery.WarehouseListActivity;
import com.norrovan.tplus.activity.setting.FlowStatisticActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;
import com.norrovan.tplus.activity.stock.MiddleGoodsForStockFragment;
import com.norrovan.tplus.activity.stock.StockFragementActivity;
import com.norrovan.tplus.activity.sumrpt.CustomerAccountSumRptActivity;
import com.norrovan.tplus.activity.warning.WarnActivity;
import com.norrovan.tplus.activity.warning.WarnListActivity;
import com.norrovan.tplus.service.SyncCustomerService;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口对应的服务内容说明类：键为调用位置，值为接口编号、接口名称和服务方法
 */
public class ServerControl {
	// 存储接口对应的编号、名称和服务方法
	public static Map<String, String[]> serverMsg = new HashMap<String, String[]>();
	
	static {

		// 登录模块
		serverMsg.put(LoginActivity.class.getName() + ".getAccountNum", new String[]{"001", "获取账套接口", "norrovan.SM.Login.GetAccounts"});
		// Keys come from Class.getName(), so this key is the full string
		// "com.norrovan.tplus.activity.login.LoginActivity.mobileLogin". A caller must build
		// exactly the same string, and moving or renaming the class changes the key. Each value is
		// {number, name, service method}. Every entry is added in this static initializer, which
		// the JVM runs once, before serverMsg is first used.
		serverMsg.put(LoginActivity.class.getName() + ".mobileLogin", new String[]{"002", "手机端账号登录", "norrovan.Authorization.GetToken"});
		// A bare class-name key serves a caller that needs one service. A class that calls several
		// services gets one key per call, each with its own "." suffix, as LoginActivity does
		// around this entry.
		serverMsg.put(LogoutActivity.class.getName(), new String[]{"003", "注销接口", "norrovan.Authorization.Logout"});
		// The space before the comma is outside the string, so the key is exactly
		// SetBaseUrlActivity's fully qualified name with nothing appended.
		serverMsg.put(SetBaseUrlActivity.class.getName() , new String[]{"005", "连接设置接口", "norrovan.Rest.ConnectTest"});
		// This array has only two elements, a number slot and a name, and no service method
		// string. Reading index 2 of this value throws ArrayIndexOutOfBoundsException, so code
		// that takes the method from an arbitrary entry has to check the array length first.
		serverMsg.put(FlowStatisticActivity.class.getName(), new String[]{"", "流量统计"});
		// ".reLogin" is a separate key from ".mobileLogin" on the same class and leads to a
		// different method. A caller picks the entry only by the suffix it appends.
		serverMsg.put(LoginActivity.class.getName() + ".reLogin", new String[]{"006", "重新登录", "norrovan.Authorization.ReLogin"});
		
		// 首页相关
		serverMsg.put(LogoActivity.class.getName() + ".getSysInfo", new String[] { "MB00011", "获取业务系统版本号", "norrovan.MB.TxBusCommon.GetSysInfo" });
		// The two LogoActivity keys differ only in their suffix, so each call site has to append
		// its own exact suffix to reach the matching number and method.
		serverMsg.put(LogoActivity.class.getName() + ".getPortal", new String[] { "MB00012", "获取首页信息", "norrovan.MB.MBPortal.GetPortal" });
		// PortalActivity has separate suffixed keys for boss data and saler data. Each maps to its
		// own method in the same SA.MBSale group.
		serverMsg.put(PortalActivity.class.getName() + ".getBossData", new String[] {"MB00014", "获取首页老板数据", "norrovan.SA.MBSale.GetMobilePortalBossData"});
		serverMsg.put(PortalActivity.class.getName() + ".getSalerData", new String[] {"MB00015", "获取首页业务员数据", "norrovan.SA.MBSale.GetMobilePortalSalesmanData"});
		// This suffix begins with a capital letter while the others on PortalActivity do not.
		// HashMap compares keys with String.equals, which is case-sensitive, so the caller must
		// append "GetUserDefineItemsJson" with exactly this case.
		serverMsg.put(PortalActivity.class.getName() + ".GetUserDefineItemsJson", new String[] { "MB00016", "获得单据自定义项", "norrovan.eap.VoucherDesign.UserDefine.GetUserDefineItemsJson" });
		//获取必录项公共缓存接口
		serverMsg.put("GetMustInputField", new String[] {"MB00013", "获取单据必录项", "norrovan.SA.MBSale.GetMustInputField"});


		// 排行榜
		serverMsg.put(StoreFragment.class.getName(), new String[] { "MB10011", "排行榜-商品", "norrovan.SA.MBSale.GetInvPioneer" });
		// The ranking entries key each fragment by its bare class name, so each fragment class
		// reaches exactly one ranking method.
		serverMsg.put(ClientFragment.class.getName(), new String[] { "MB10012", "排行榜-客户", "norrovan.SA.MBSale.GetCustomerPioneer" });
		serverMsg.put(BusinesserFragment.class.getName(), new String[] { "MB10013", "排行榜-业务员", "norrovan.SA.MBSale.GetClerkPioneer" });
		// Bare keys such as this one contain no dot. Every class-based key contains the dots of
		// its package name, so a bare key can never equal a class-based key.
		serverMsg.put("GetInvPioneerDetails", new String[] { "MB10014", "商品销售明细", "norrovan.SA.MBSale.GetInvPioneerDetails" });
		// The customer list and the member list below use methods from different groups, AA.MB and
		// ME, under consecutive numbers.
		serverMsg.put("MonthNewCustomerList", new String[] { "MB10015", "新增客户列表", "norrovan.AA.MB.MBAACustomer.GetMonthNewCustomerList" });
		serverMsg.put("MonthNewMemberList", new String[] { "MB10016", "新增会员列表", "norrovan.ME.MemberMB.MonthNewMemberList" });

		
		// 首页部分
		serverMsg.put("MaxOrderList", new String[] { "MB10017", "销货单统计", "norrovan.SA.MBSale.MaxOrderList" });
		// These statistics entries are bare keys, so any caller that knows the word can reach them
		// without naming a class.
		serverMsg.put("MaxSignOrderList", new String[] { "MB10018", "销售订单统计", "norrovan.SA.MBSale.MaxSignOrderList" });
		serverMsg.put("MaxBackFundsList", new String[] { "MB10019", "收款单统计", "norrovan.ARAP.ArapMBBusinessDaily.MaxBackFundsList" });
		// Each daily-report fragment is keyed by its bare class name and reaches a single summary
		// method.
		serverMsg.put(CaptialDailyFragment.class.getName(), new String[] {"MB10028", "资金日报", "norrovan.CS.MBBusinessDaily.GetCaptialDailyInfo"});
		// The number and method here are the same as those under the bare key GetReciveDailyInfo2
		// further down. The fragment key and the bare key therefore lead to the same service under
		// different display names.
		serverMsg.put(ReceivableDailyFragment.class.getName(), new String[] {"MB100291", "应收日报", "norrovan.ARAP.ArapMBBusinessDaily.GetReciveDailyInfo2"});
		// Shares its number and method with the bare key GetPayDailyInfo2 below, in the same way
		// the receivable fragment pairs with GetReciveDailyInfo2.
		serverMsg.put(PayDailyFragment.class.getName(), new String[] {"MB1002101", "应付日报", "norrovan.ARAP.ArapMBBusinessDaily.GetPayDailyInfo2"});
		// SaleDailyFragment has four suffixed keys with one shared display name and a distinct
		// number and method each. The bare keys GetSaleDailyInv through GetSaleDailyClerk below
		// hold the same four numbers and methods under different names.
		serverMsg.put(SaleDailyFragment.class.getName() + ".GetSaleDailyInv", new String[] {"MB100223", "销售日报", "norrovan.SA.MBSale.GetSaleDailyInv"});
		serverMsg.put(SaleDailyFragment.class.getName() + ".GetSaleDailyInvClass", new String[] {"MB100224", "销售日报", "norrovan.SA.MBSale.GetSaleDailyInvClass"});
		serverMsg.put(SaleDailyFragment.class.getName() + ".GetSaleDailyCustomer", new String[] {"MB100225", "销售日报", "norrovan.SA.MBSale.GetSaleDailyCustomer"});
		serverMsg.put(SaleDailyFragment.class.getName() + ".GetSaleDailyClerk", new String[] {"MB100226", "销售日报", "norrovan.SA.MBSale.GetSaleDailyClerk"});
		
		// Same number and method as the bare key GetPurchaseDailyInfo2 below, so either key
		// reaches the purchase summary.
		serverMsg.put(PurchaseDailyFragment.class.getName(), new String[] {"MB1002111", "采购日报", "norrovan.PU.MBPurchase.GetPurchaseDailyInfo2"});
		// Pairs with the bare key GetFreeDailyInfo2 below, which holds the same number and method.
		serverMsg.put(FeeDailyFragment.class.getName(), new String[] {"MB1002121", "费用日报", "norrovan.CS.MBBusinessDaily.GetFreeDailyInfo2"});
		// Pairs with the bare key GetIncomeDailyInfo2 below, which holds the same number and
		// method.
		serverMsg.put(IncomeDailyFragment.class.getName(), new String[] {"MB1002131", "收入日报", "norrovan.CS.MBBusinessDaily.GetIncomeDailyInfo2"});
		// The indicator-board fragment uses a method from the SA.MBSale group, not from the
		// daily-report groups used by the fragments above it.
		serverMsg.put(KpiFragment.class.getName(), new String[] {"MB10027", "指标看板", "norrovan.SA.MBSale.GetIndexBoardInfo"});

		
		//子接口部分
		
		serverMsg.put("GetAccountDetails", new String[] { "MB100214", "现金银行余额表", "norrovan.CS.MBBusinessDaily.GetAccountDetails" });
		// These sub-interface entries are bare keys, so any screen that drills down into a balance
		// or stock amount can look them up by word alone.
		serverMsg.put("GetStockOccupiedDetails", new String[] { "MB100231", "库存金额汇总", "norrovan.ST.MBStockReport.GetStockOccupiedDetails" });
		
		//收付款单统计
		serverMsg.put("GetArapReceiveSum", new String[] { "MB100215", "收款单统计表", "norrovan.ARAP.ArapMBBusinessDaily.GetArapReceiveSum" });
		// The receive and payment summaries sit next to each other under consecutive numbers and
		// call two methods of the same ArapMBBusinessDaily group.
		serverMsg.put("GetArapPaymentSum", new String[] { "MB100216", "付款单统计表", "norrovan.ARAP.ArapMBBusinessDaily.GetArapPaymentSum" });
		
		//销货单统计
		serverMsg.put("GetSaleSum", new String[] { "MB100217", "销货单统计", "norrovan.SA.MBSale.GetSaleSum" });
		// Detail entry for the GetSaleSum summary above; a summary key and its detail key are
		// looked up independently.
		serverMsg.put("GetSaleDetails", new String[] { "MB100218", "销货单明细", "norrovan.SA.MBSale.GetSaleDetails" });
		// The retail detail entry sits in this group but calls a method from the RE.Retail group,
		// not SA.MBSale.
		serverMsg.put("GetRetailInfo", new String[] { "MB100232", "零售单明细", "norrovan.RE.Retail.GetRetailInfo" });
		
		//进货单统计
		serverMsg.put("GetPurchaseSum", new String[] { "MB100219", "进货单统计表", "norrovan.PU.MBPurchase.GetPurchaseSum" });
		// Detail entry for the GetPurchaseSum summary above, in the same PU.MBPurchase group.
		serverMsg.put("GetPurchaseDetails", new String[] { "MB100220", "采购单明细", "norrovan.PU.MBPurchase.GetPurchaseDetails" });
		
		//应收日报统计
		serverMsg.put("GetReciveDailyInfo2", new String[] { "MB100291", "应收日报统计", "norrovan.ARAP.ArapMBBusinessDaily.GetReciveDailyInfo2" });
		// The receivable detail key pairs with the summary just above it. That summary repeats the
		// number and method of ReceivableDailyFragment.
		serverMsg.put("GetReciveDailyDetails", new String[] { "MB100221", "客户应收明细", "norrovan.ARAP.ArapMBBusinessDaily.GetReciveDailyDetails" });
		
		//应付日报统计
		serverMsg.put("GetPayDailyInfo2", new String[] { "MB1002101", "应付日报统计", "norrovan.ARAP.ArapMBBusinessDaily.GetPayDailyInfo2" });
		// The payable detail key pairs with the summary just above it, which repeats
		// PayDailyFragment's number and method.
		serverMsg.put("GetPayDailyDetails", new String[] { "MB100222", "供应商应付明细", "norrovan.ARAP.ArapMBBusinessDaily.GetPayDailyDetails" });
		
		//采购单统计
		serverMsg.put("GetPurchaseDailyInfo2", new String[] { "MB1002111", "采购单统计", "norrovan.PU.MBPurchase.GetPurchaseDailyInfo2" });
		// The purchase detail key pairs with the summary above it, which repeats
		// PurchaseDailyFragment's number and method.
		serverMsg.put("GetPurchaseDailyDetails", new String[] { "MB100228", "商品采购明细", "norrovan.PU.MBPurchase.GetPurchaseDailyDetails" });
		
		//费用单统计
		serverMsg.put("GetFreeDailyInfo2", new String[] { "MB1002121", "费用汇总统计", "norrovan.CS.MBBusinessDaily.GetFreeDailyInfo2" });
		// The fee detail key pairs with GetFreeDailyInfo2 above it. Its number MB100229 is not
		// shared with any other entry.
		serverMsg.put("GetFreeDailyDetails", new String[] { "MB100229", "费用明细分析", "norrovan.CS.MBBusinessDaily.GetFreeDailyDetails" });
		
		//收入单统计
		serverMsg.put("GetIncomeDailyInfo2", new String[] { "MB1002131", "收入汇总统计", "norrovan.CS.MBBusinessDaily.GetIncomeDailyInfo2" });
		// The income detail key pairs with GetIncomeDailyInfo2 above it, which matches
		// IncomeDailyFragment's entry.
		serverMsg.put("GetIncomeDailyDetails", new String[] { "MB100230", "收入明细分析", "norrovan.CS.MBBusinessDaily.GetIncomeDailyDetails" });
		
		//销售日报子接口
		serverMsg.put("GetSaleDailyInv", new String[] { "MB100223", "商品销售汇总", "norrovan.SA.MBSale.GetSaleDailyInv" });
		// The numbers and methods here match SaleDailyFragment's suffixed keys one for one, so the
		// same service is reachable under two key forms.
		serverMsg.put("GetSaleDailyInvClass", new String[] { "MB100224", "商品分类销售汇总", "norrovan.SA.MBSale.GetSaleDailyInvClass" });
		serverMsg.put("GetSaleDailyCustomer", new String[] { "MB100225", "客户销售汇总", "norrovan.SA.MBSale.GetSaleDailyCustomer" });
		serverMsg.put("GetSaleDailyClerk", new String[] { "MB100226", "业务员销售分析", "norrovan.SA.MBSale.GetSaleDailyClerk" });
		// The sale detail key has no matching suffixed key on SaleDailyFragment, so it is
		// reachable only through this bare word.
		serverMsg.put("GetSaleDailyInvDetails", new String[] { "MB100227", "商品销售明细", "norrovan.SA.MBSale.GetSaleDailyInvDetails" });
		

		// 审批
		serverMsg.put(ApproveActivity.class.getName(), new String[] { "MB10041", "审批", "norrovan.MB.TxBusCommon.GetAllBeHandleInfo" });
		// For ApproveVoucherListActivity the suffix is a voucher code. The caller builds className
		// + "." + code, so any code other than the eight listed here returns null from get.
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "PU02", new String[] { "MB1004201", "采购订单列表", "norrovan.PU.MBPurchase.GetPurchaseOrderBeAuditVouchers" });
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "SA03", new String[] { "MB1004202", "销售订单列表", "norrovan.SA.MBSale.GetSaleOrderBeAuditVouchers" });
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "PU03", new String[] { "MB1004203", "进货单列表", "norrovan.PU.MBPurchase.GetPurchaseArrivalBeAuditVouchers" });
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "SA04", new String[] { "MB1004204", "销货单列表", "norrovan.SA.MBSale.GetSaleDeliveryBeAuditVouchers" });
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "ARAP02", new String[] { "MB1004205", "付款单列表", "norrovan.ARAP.ArapMBPaymentAudit.GetBeAuditVouchers" });
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "ARAP01", new String[] { "MB1004206", "收款单列表", "norrovan.ARAP.ArapMBReceiveAudit.GetBeAuditVouchers" });
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "CS02", new String[] { "MB1004207", "费用单列表", "norrovan.cs.MBAudit.GetBeAuditVouchersForExpense" });
		serverMsg.put(ApproveVoucherListActivity.class.getName() + "." + "CS03", new String[] { "MB1004208", "收入单列表", "norrovan.cs.MBAudit.GetBeAuditVouchersForIncome" });
		
		// The detail keys reuse the same eight voucher codes as the list keys above. The class
		// part alone decides whether a code leads to the list method or to the detail method.
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "PU02", new String[] { "MB1004211", "采购订单详情", "norrovan.PU.MBPurchase.GetPurchaseOrderBeAuditVoucher" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "SA03", new String[] { "MB1004212", "销售订单详情", "norrovan.SA.MBSale.GetSaleOrderBeAuditVoucher" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "PU03", new String[] { "MB1004213", "进货单详情", "norrovan.PU.MBPurchase.GetPurchaseArrivalBeAuditVoucher" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "SA04", new String[] { "MB1004214", "销货单详情", "norrovan.SA.MBSale.GetSaleDeliveryBeAuditVoucher" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "ARAP02", new String[] { "MB1004215", "付款单详情", "norrovan.ARAP.ArapMBPaymentAudit.GetBeAuditVoucher" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "ARAP01", new String[] { "MB1004216", "收款单详情", "norrovan.ARAP.ArapMBReceiveAudit.GetBeAuditVoucher" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "CS02", new String[] { "MB1004217", "费用单详情", "norrovan.cs.MBAudit.GetBeAuditVoucherForExpense" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + "." + "CS03", new String[] { "MB1004218", "收入单详情", "norrovan.cs.MBAudit.GetBeAuditVoucherForIncome" });
		
		// There are two audit keys on the detail activity: one calls a method in the
		// MB.VoucherAuditManageExt group and the other calls VoucherAudit in the SA.MBSale group,
		// so the caller picks the suffix for each voucher.
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + ".VoucherAudit", new String[] { "MB100422", "单据审批", "norrovan.MB.VoucherAuditManageExt.VoucherAudit" });
		serverMsg.put(ApproveVoucherDetailActivity.class.getName() + ".VoucherSaleAudit", new String[] { "MB100423", "销货单审批", "norrovan.SA.MBSale.VoucherAudit" });
		// The key ends with the literal characters "()", so a lookup must append
		// ".getAppProveNodes()" including the parentheses, or get returns null.
		serverMsg.put(ApproveOrderActivity.class.getName() + ".getAppProveNodes()", new String[] { "MB100414", "多路审核选择人员", "norrovan.MB.VoucherAuditManageExt.GetNextAvailableNode" });
		// The audit-history entry uses the same MB.VoucherAuditManageExt group as the node lookup
		// above it.
		serverMsg.put(OrderFlowActivity.class.getName(), new String[] { "MB100415", "审批历史记录", "norrovan.MB.VoucherAuditManageExt.GetAuditLogs" });
		

		// 预警	
		serverMsg.put(WarnActivity.class.getName(), new String[] { "MB10041", "预警", "norrovan.MB.TxBusCommon.GetAllBeHandleInfo" });
		// WarnListActivity suffixes are lowercase words joined by underscores. The WarnActivity
		// key just above holds the same number and method as ApproveActivity, so two different
		// keys lead to one service.
		serverMsg.put(WarnListActivity.class.getName() + "." + "credit_exceed", new String[] { "MB10141", "信用超额预警", "norrovan.MB.TxBusCommon.GetCreditExceedWarning" });
		serverMsg.put(WarnListActivity.class.getName() + "." + "use_payment", new String[] { "MB10142", "付款预警列表", "norrovan.ARAP.ArapMBRecPayWarning.GetUsePaymentWarning" });
		serverMsg.put(WarnListActivity.class.getName() + "." + "use_receive", new String[] { "MB10143", "收款预警列表", "norrovan.ARAP.ArapMBRecPayWarning.GetUseReceiveWarning" });

		
		// 商品
		serverMsg.put(MiddleGoodsFragment.class.getName(), new String[] { "MB10091", "商品列表", "norrovan.AA.MB.MBAAInventory.GetInventoryInfo" });
		// Calls the same method as MiddleGoodsFragment under a different number. The suffixed key
		// on this class just below reuses this number with another method, so the number alone
		// doesn't identify a method.
		serverMsg.put(MiddleGoodsDynamicFragment.class.getName(), new String[] { "MBS10091", "商品列表", "norrovan.AA.MB.MBAAInventory.GetInventoryInfo" });
		// 开通语音下单同步接口
		serverMsg.put(MiddleGoodsDynamicFragment.class.getName()+".SetUploadDataToCloudFlag", new String[] { "MBS10091", "开通语音下单同步", "norrovan.MB.MBPortal.SetUploadDataToCloudFlag" });
		// The stock list key calls a method from the ST.MBStockReport group, while the goods list
		// entries above use the AA.MB group.
		serverMsg.put(StockActivity.class.getName(), new String[] { "MB10092", "库存列表", "norrovan.ST.MBStockReport.GetInvTotalStockNumInfo" });
		// Each BaseClassFragment suffix ends in "_1", and the part before it selects which
		// classification the fragment requests. A caller must append the full suffix, for example
		// ".account_1".
		serverMsg.put(BaseClassFragment.class.getName() + ".linegroup_1", new String[] { "MB300111", "跑店分组", "norrovan.DI.RunShopMB.LineGroup" });
		// Holds the same number and method as AccountEditFragment.getCustomerType below, so two
		// screens reach the customer classification service through different keys.
		serverMsg.put(BaseClassFragment.class.getName() + ".account_1", new String[] { "MB10076", "获取客户分类信息", "norrovan.AA.MB.MBAACustomer.GetPartnerClass" });
		serverMsg.put(BaseClassFragment.class.getName() + ".district_1", new String[] { "MB10079", "获取客户地区信息", "norrovan.AA.MB.MBBaseInfo.GetDistrict" });
		// A bare key placed among the BaseClassFragment entries; its lookup doesn't involve
		// BaseClassFragment's class name.
		serverMsg.put("GetInvFreeItemsDetails", new String[] { "MB10094", "获得商品自由项信息", "norrovan.AA.MB.MBAAInventory.GetInvFreeItemsDetails" });
		serverMsg.put(BaseClassFragment.class.getName() + ".inventory_1", new String[] { "MB10093", "商品分类列表", "norrovan.AA.MB.MBAAInventory.GetInventoryClass" });
		// The barcode scan entry holds the same number and method as MiddleGoodsDynamicFragment,
		// so a scanned code and the goods list call the same service.
		serverMsg.put(CaptureActivity.class.getName() , new String[] {"MBS10091", "条码扫描", "norrovan.AA.MB.MBAAInventory.GetInventoryInfo"});

		
		// 销售订单
		serverMsg.put(OrderManageListActivity.class.getName(), new String[] { "MB10081", "销售订单", "norrovan.SA.MBSale.GetSaleOrders" });
		// This key and OrderManageEditActivity.getReceiptDetail below hold the same number and
		// method, so the order list and the order edit screen fetch details the same way.
		serverMsg.put(OrderManageListActivity.class.getName() + ".getSaleOrderDetail", new String[] { "MBS10085","订单存货明细", "norrovan.SA.MBSale.GetSaleOrderDetail" });
		// The bare class key on the edit activity maps to the create call. The same class's
		// suffixed keys below map to its other calls.
		serverMsg.put(OrderManageEditActivity.class.getName(), new String[] { "MB10083", "增加订单", "norrovan.SA.MBSale.CreateSaleOrder" });
		serverMsg.put(OrderManageEditActivity.class.getName() + ".getInventoryPrice", new String[] { "MB10084","查看价格策略", "norrovan.SA.MBSale.GetInventoryPrice" });
		serverMsg.put(OrderManageEditActivity.class.getName() + ".getReceiptDetail", new String[] { "MBS10085","订单存货明细", "norrovan.SA.MBSale.GetSaleOrderDetail" });
		// The order list activity has three keys: its bare class name for listing,
		// ".getSaleOrderDetail" and ".orderDelete".
		serverMsg.put(OrderManageListActivity.class.getName() + ".orderDelete", new String[] { "MB10088","删除销售订单", "norrovan.SA.MBSale.DeleteSaleOrder" });
		// The number MB10089 appears again on SettleStyleListActivity with a different method, so
		// entries can't be told apart by number.
		serverMsg.put(OrderManageListActivity.class.getName() + ".GetSaleOperators", new String[] { "MB10089","获得所有业务员", "norrovan.SA.MBSale.GetSaleOperators" });
		// One key serves the whole enum list activity, so every enum lookup from it goes to the
		// same getEnumByName method.
		serverMsg.put(BasicEnumsListActivity.class.getName(), new String[] { "MB10090","获得枚举值", "norrovan.eap.Enum.getEnumByName" });
		
		// 客户管理
		serverMsg.put(MiddleAccountFragment.class.getName(), new String[] { "MB10071", "客户管理", "norrovan.AA.MB.MBAACustomer.GetCustomerInfo" });
		// Receivable balances for customers come from an ARAP method, although this entry is
		// grouped with the customer-management entries.
		serverMsg.put(SaleRecvActivity.class.getName(), new String[] { "MB10072", "销售应收款", "norrovan.ARAP.ArapMBBusinessDaily.GetCustomerARBalanceInfo" });
		serverMsg.put(AccountEditActivity.class.getName(), new String[] { "MB10074", "增加客户", "norrovan.AA.MB.MBAACustomer.CreateCustomer" });
		// The same number and method as BaseClassFragment's ".account_1" key, reached here through
		// AccountEditFragment's own suffix.
		serverMsg.put(AccountEditFragment.class.getName() + ".getCustomerType", new String[] { "MB10076", "获取客户分类信息", "norrovan.AA.MB.MBAACustomer.GetPartnerClass" });
		serverMsg.put(AccountViewActivity.class.getName() + ".getContact", new String[] { "MB10073", "增加联系人", "norrovan.AA.MB.MBAACustomer.CreateContact" });
		serverMsg.put(AccountViewActivity.class.getName() + ".getContactList", new String[] { "MB10078", "联系人列表", "norrovan.AA.MB.MBAACustomer.GetContactInfoByID" });
		// The bare class key and the two suffixed keys on AccountViewActivity are distinct
		// strings, so all three entries exist side by side.
		serverMsg.put(AccountViewActivity.class.getName(), new String[] { "MB10077", "客户详情", "norrovan.AA.MB.MBAACustomer.GetCustomerInfoByID" });
		
		// 报表中心
		serverMsg.put(ProfitChangeFragment.class.getName(), new String[] { "MB10051", "利润变动分析", "norrovan.SA.MBSale.GetProfitChangeAnalysis" });
		// The report-center fragments each have one bare class key, and their methods are spread
		// over the SA, ST and ARAP groups.
		serverMsg.put(StockCapitalOccupyFragment.class.getName(), new String[] { "MB10052", "库存资金占用", "norrovan.ST.MBStockReport.GetStockCapitalOccupyInfo" });
		serverMsg.put(SalesTrendAnalysisFragment.class.getName(), new String[] { "MB10053", "销售趋势分析", "norrovan.SA.MBSale.GetSaleTrendAnalysis" });
		serverMsg.put(GetReceiveAccountAnalysisFragment.class.getName(), new String[] { "MB10054", "应收总账分析", "norrovan.ARAP.ArapMBReceiveAccountAnalysisReport.GetReceiveAccountAnalysis" });
		// The capital-forecast entry is the only one in this group whose method comes from the
		// ArapMBCaptialForecastByDayReport group.
		serverMsg.put(CaptialForecastFragment.class.getName(), new String[] { "MB10055", "资金预测", "norrovan.ARAP.ArapMBCaptialForecastByDayReport.GetCaptialForecastByDay" });

		//业务同步
		serverMsg.put(SyncCustomerService.class.getName()+ ".synAllPartnerContracts", new String[] { "MB20011", "全量同步往来单位", "norrovan.AA.MB.MBAACustomer.SynAllPartnerContracts" });
		// Sits next to the full-sync entry above it; the suffix decides whether the full or the
		// incremental partner sync method is used.
		serverMsg.put(SyncCustomerService.class.getName()+ ".synPartnerContracts", new String[] { "MB20012", "增量同步往来单位", "norrovan.AA.MB.MBAACustomer.SynPartnerContracts" });

		
		//跑店相关
		serverMsg.put(RunShopLineMiddleFragment.class.getName() + ".getShopLine", new String[] { "MB30011", "跑店线路", "norrovan.DI.RunShopMB.GetRunShopLine" });
		// Sign-in and line-state changes are keyed on the line fragment, and sign-out on the task
		// list activity below, so each call site uses its own class name.
		serverMsg.put(RunShopLineMiddleFragment.class.getName() + ".doSignIn", new String[] { "MB30012", "签到", "norrovan.DI.RunShopMB.SignIn" });
		serverMsg.put(RunShopLineMiddleFragment.class.getName() + ".changeLineState", new String[] { "MB300110", "更改跑店线路状态", "norrovan.DI.RunShopMB.ChangeLineState" });
		
		// Sign-out is keyed on RunShopTaskListActivity, not on the fragment that holds sign-in.
		serverMsg.put(RunShopTaskListActivity.class.getName() + ".doSignOut", new String[] { "MB30018", "离店", "norrovan.DI.RunShopMB.SignOut" });
		
		serverMsg.put(GoodsCheckActivity.class.getName() + ".getGoodsList", new String[] { "MB30013", "获取理货列表", "norrovan.DI.RunShopMB.GetInvByCustomerID" });
		// ReportDialogActivity and GoodsDemandActivity both use the ".doReport" suffix. The class
		// names differ, so the keys differ and each reaches its own report method.
		serverMsg.put(ReportDialogActivity.class.getName() + ".doReport", new String[] { "MB30015", "理货上报", "norrovan.DI.RunShopMB.TallyReport" });
		serverMsg.put(GoodsDemandActivity.class.getName() + ".doReport", new String[] { "MB30016", "要货上报", "norrovan.DI.RunShopMB.ToInvReport" });
		// The two append activities use bare class keys and call different lookup methods for the
		// tally case and the demand case.
		serverMsg.put(GoodsAppendActivity.class.getName(), new String[] { "MB30014", "理货追加商品", "norrovan.DI.RunShopMB.GetTallyInvInfo" });
		serverMsg.put(GoodsDemandAppendActivity.class.getName(), new String[] { "MB30019", "要货要追加的商品", "norrovan.DI.RunShopMB.GetToInvInfo" });
		// The photo activity's single key maps to the upload method.
		serverMsg.put(GoodsTakePhotoActivity.class.getName(), new String[] { "MB30017", "上传文件", "norrovan.DI.RunShopMB.PhotoUpload" });

		// The task description entry uses a bare class key; its number MB300113 is not shared with
		// any other entry.
		serverMsg.put(RunShopTaskDescActivity.class.getName(), new String[] { "MB300113", "工作描述", "norrovan.DI.RunShopMB.TaskDesUpload" });

		// 跑店管理
		serverMsg.put(RunShopManagerActivity.class.getName() , new String[] {"MB40011","跑店管理",  "norrovan.DI.RunShopMB.GetPersonNews"});
		// Uses the same ".getShopLine" suffix as RunShopLineMiddleFragment, but the class part
		// keeps the two keys apart and they call different methods.
		serverMsg.put(RunShopsPersonActivity.class.getName() + ".getShopLine", new String[] { "MB40012", "跑店路线", "norrovan.DI.RunShopMB.GetPersonRunShopInfo" });
		// The demand and check display fragments each have one bare class key, and their numbers
		// are assigned in the reverse order of their put order.
		serverMsg.put(GoodsDemandShowFragment.class.getName(), new String[] { "MB40014", "要货列表", "norrovan.DI.RunShopMB.GetStoreRunShopDetail" });
		serverMsg.put(GoodsCheckShowFragment.class.getName(), new String[] { "MB40013", "理货列表", "norrovan.DI.RunShopMB.GetPartnerRunShopDetail" });
		// The photo fragment reaches the running-shop photo list through its bare class key.
		serverMsg.put(RunshopManagerPhotoFragment.class.getName(), new String[] { "MB40015", "跑店动态", "norrovan.DI.RunShopMB.GetRunShopPhoto" });

		// LocationGatherActivity uses its bare class key to fetch shop info and ".upPosition" to
		// send the collected position.
		serverMsg.put(LocationGatherActivity.class.getName(), new String[] { "MB40018", "上报店址", "norrovan.DI.RunShopMB.GetShopInfo" });
		serverMsg.put(LocationGatherActivity.class.getName() + ".upPosition", new String[] { "MB40019", "上传采集信息", "norrovan.DI.RunShopMB.CollectPosition" });
		
		// SellerNearestActivity has two suffixed keys: one searches an address by keyword and one
		// searches for nearby people.
		serverMsg.put(SellerNearestActivity.class.getName() + ".getLocationByKeyword", new String[] { "MB40017", "查找位置", "norrovan.DI.RunShopMB.SearchAddress" });
		serverMsg.put(SellerNearestActivity.class.getName() + ".doSearch", new String[] { "MB40016", "查询谁最近", "norrovan.DI.RunShopMB.GetNearPersons" });
		// The space before the comma is outside the string, so the key is
		// RunShopTaskDescShowFragment's name with no suffix.
		serverMsg.put(RunShopTaskDescShowFragment.class.getName() , new String[] {"MB40020","上报任务信息",  "norrovan.DI.RunShopMB.GetTaskDescription"});

		
		
		// 跑店上报进度查询
		serverMsg.put(RunshopTrackActivity.class.getName(), new String[] { "MB50011", "跑店查询", "norrovan.DI.RunShopMB.GetRunShopRecordInfo" });
		// This array has only a number and a name, with no method at index 2. The suffixed keys
		// below reuse the number MB50012 and do include methods.
		serverMsg.put(RunshopReportProgressActivity.class.getName(), new String[] {"MB50012", "跑店上报进度"});
		// Reuses the number of the two-element entry above and adds a method string, so a number
		// lookup alone can't tell these two entries apart.
		serverMsg.put(RunshopReportProgressActivity.class.getName() + ".getStockSalesUploadInfo", new String[] {"MB50012", "销量上报单", "norrovan.DI.RunShopMB.GetStockSalesUploadInfo"});
		// The request and sale-order entries use suffixes named after their DI.RunShopMB methods,
		// with a lowercase first letter.
		serverMsg.put(RunshopReportProgressActivity.class.getName() + ".getStockRequestInfo", new String[] {"MB50013", "要货单", "norrovan.DI.RunShopMB.GetStockRequestInfo"});
		serverMsg.put(RunshopReportProgressActivity.class.getName() + ".getSaleOrderInfo", new String[] {"MB50014", "销售订单", "norrovan.DI.RunShopMB.GetSaleOrderInfo"});

		
		
		// 费用管理
		serverMsg.put(ExpenseVoucherListActivity.class.getName() + ".getExpenseVoucher", new String[] { "MB60011", "费用单", "norrovan.cs.MBExpenseVoucher.GetExpenseVoucher" });
		// ExpenseManageEditActivity's bare class key maps to the create call, while listing and
		// deleting are suffixed keys on ExpenseVoucherListActivity.
		serverMsg.put(ExpenseManageEditActivity.class.getName(), new String[] { "MB60012", "增加费用单", "norrovan.cs.MBExpenseVoucher.CreateExpenseVoucher" });
		// The list activity carries both the ".getExpenseVoucher" and the ".deleteExpenseVoucher"
		// keys.
		serverMsg.put(ExpenseVoucherListActivity.class.getName() + ".deleteExpenseVoucher", new String[] { "MB60013", "费用单删除", "norrovan.cs.MBExpenseVoucher.DeleteExpenseVoucher" });
		// The expense item list uses one bare class key.
		serverMsg.put(ExpenseEntityListActivity.class.getName() , new String[] {"MB60014","费用项目列表",  "norrovan.cs.MBExpenseVoucher.GetExpenseItem"});
		// BasicArchivesListActivity's suffix is the name of the archive method to call. A caller
		// passes one of the three names listed here; any other name returns null.
		serverMsg.put(BasicArchivesListActivity.class.getName() + "." + "GetDepartment", new String[] { "MB60015", "部门列表", "norrovan.AA.MB.MBAADepartment.GetDepartment" });
		serverMsg.put(BasicArchivesListActivity.class.getName() + "." + "GetPersonInfo", new String[] { "MB60016", "业务员列表", "norrovan.AA.MB.MBAAPerson.GetPersonInfo" });
		serverMsg.put(BasicArchivesListActivity.class.getName() + "." + "GetProjectInfo", new String[] { "MB60017", "项目列表", "norrovan.AA.MB.MBAAProject.GetProjectInfo" });
		// The custom archives list uses the single suffix GetVoucherEnumOrRefSetItem, calling a
		// method in the eap.RefList group.
		serverMsg.put(BasicCustomArchivesListActivity.class.getName() + "." + "GetVoucherEnumOrRefSetItem", new String[] { "MB60018", "自定义项值列表", "norrovan.eap.RefList.GetVoucherEnumOrRefSetItem" });
		
		
		
		
		//催款管理
		serverMsg.put(CustomerAccountSumRptActivity.class.getName() , new String[] { "MB70011", "催款单", "norrovan.ARAP.ArapMBRemindVoucher.GetCustomerAccountSumRpt" });
		// The reminder entries below are bare keys, each reaching a voucher-specific method across
		// the ARAP, SA, CS and RE groups.
		serverMsg.put("GetCustomerReciveDetails", new String[] { "MB70012", "客户应收明细", "norrovan.ARAP.ArapMBCustomerShouldReceiveDetails.GetCustomerReciveDetails" });
		serverMsg.put("GetSaleDeliverySlip", new String[] { "MB70013", "销货单", "norrovan.SA.MBSale.GetSaleDeliverySlip" });
		serverMsg.put("GetSaleInvoiceSlip", new String[] { "MB70014", "销售发票", "norrovan.SA.MBSale.GetSaleInvoiceSlip" });
		// The key and the method name are stored with exactly this spelling; a caller must use the
		// same letters for get to find the entry.
		serverMsg.put("GetImcoming", new String[] { "MB70015", "收入单", "norrovan.CS.MBBusinessDaily.GetImcoming" });
		serverMsg.put("GetExpense", new String[] { "MB70016", "费用单", "norrovan.CS.MBBusinessDaily.GetExpense" });
		serverMsg.put("GetStrikeBalanceVoucherInfo", new String[] { "MB70017", "应收冲应收", "norrovan.ARAP.ARAPMBStrikeBalanceARAR.GetStrikeBalanceVoucherInfo" });
		serverMsg.put("GetRetailSettleInfo", new String[] { "MB70018", "零售结算单", "norrovan.RE.RetailSettle.GetRetailSettleInfo" });
		// "GetOtherImcoming" follows the same spelling as the key above and maps to a separate
		// CS.MBBusinessDaily method.
		serverMsg.put("GetOtherImcoming", new String[] { "MB70019", "其他应收单", "norrovan.CS.MBBusinessDaily.GetOtherImcoming" });
		
		//业务员看板
		serverMsg.put(ClerkBasicMsgActivity.class.getName(), new String[] { "MB80011", "业务员看板", "norrovan.ARAP.ArapMBBusinessManPanel.GetClerkBasicMsg" });
		// ClerkBasicMsgActivity's bare class key loads the panel. The suffixed keys load the
		// receivable sums and the expense sum.
		serverMsg.put(ClerkBasicMsgActivity.class.getName() + ".GetCustomerRecieveSum", new String[] { "MB80012", "客户应收汇总信息", "norrovan.ARAP.ArapMBBusinessManPanel.GetCustomerShouldRecieveSum" });
		// The suffix "GetCustomerRecieveSum2" is distinct from "GetCustomerRecieveSum", so each
		// selects its own number and method.
		serverMsg.put(ClerkBasicMsgActivity.class.getName() + ".GetCustomerRecieveSum2", new String[] { "MB80019", "客户应收汇总信息2", "norrovan.ARAP.ArapMBBusinessManPanel.GetCustomerShouldRecieveSum2" });
		serverMsg.put(ClerkBasicMsgActivity.class.getName() + ".GetExpenseSum", new String[] { "MB80013", "费用看板信息", "norrovan.CS.MBBusinessDaily.GetExpenseSum" });
		// The expense detail entry is a bare key, not tied to ClerkBasicMsgActivity's class name.
		serverMsg.put("GetExpenseDetail", new String[] { "MB80014", "费用单明细", "norrovan.CS.MBBusinessDaily.GetExpenseDetail" });
		

		//应收汇总表
		serverMsg.put(CustomerReceiveAccountActivity.class.getName(), new String[] { "MB100541", "应收汇总表", "Norrovan.ARAP.ArapMBShouldReceiveAnalysis.GetShouldReceiveInfoOfDateRange"});
		// The suffix ".2" gives a second entry on the same class with its own number and a method
		// whose name ends in 2. Without the suffix the first entry is returned.
		serverMsg.put(CustomerReceiveAccountActivity.class.getName() + ".2", new String[] { "MB80020", "应收汇总表", "Norrovan.ARAP.ArapMBShouldReceiveAnalysis.GetShouldReceiveInfoOfDateRange2"});
		
		//销售业绩和毛利
		serverMsg.put(AchieveDetailActivity.class.getName(), new String[] { "MB11011", "销售业绩与毛利", "norrovan.SA.IMBSaleService.GetAchieveAndGrossProfit"});
		

		
		//实时库存
		serverMsg.put(MiddleGoodsForStockFragment.class.getName(), new String[] { "MB90011", "实时库存", "norrovan.ST.MBStockReport.GetInventoryStockInfo" });
		serverMsg.put(StockFragementActivity.class.getName()+ ".getUnits", new String[] { "MB90012", "获得计量单位列表", "获得计量单位列表" });	
		
		//销货单
		serverMsg.put(SaleDeliveryManageEditActivity.class.getName(), new String[] { "MB10101", "新增销货单", "norrovan.SA.MBSale.CreateSaleDelivery" });
		// This key holds the same number and method as BaseReceiptViewActivity.SA04 at the end of
		// the table.
		serverMsg.put(SaleDeliveryManageEditActivity.class.getName()+".getReceiptDetail", new String[] { "MBS10102", "获取销货单明细", "norrovan.SA.MBSale.GetSaleDeliveryDetails" });
		// The list activity's bare key lists the entries and its ".deleteSaleDelivery" key deletes
		// them.
		serverMsg.put(SaleDeliveryManageListActivity.class.getName(), new String[] { "MB10103", "销货单列表", "norrovan.SA.MBSale.GetSaleDeliveryList" });	
		serverMsg.put(SaleDeliveryManageListActivity.class.getName()+".deleteSaleDelivery", new String[] { "MB10104", "销货单删除", "norrovan.SA.MBSale.DeleteSaleDelivery" });
		// ".getBatch" calls a method in the SA.MBSale group and ".getBatchList" calls one in
		// ST.MBStockReport, so the two batch lookups go to different services.
		serverMsg.put(SaleDeliveryManageEditActivity.class.getName()+".getBatch", new String[] { "MB10105", "获取批次", "norrovan.SA.MBSale.GetBatchDispatchs" });	
		serverMsg.put(SaleDeliveryManageEditActivity.class.getName()+".getBatchList", new String[] { "MB10106", "获取商品所有批次", "norrovan.ST.MBStockReport.GetBatchDispatch" });

		// Lookup screens opened from the sale delivery edit screen each use a bare class key.
		serverMsg.put(WarehouseListActivity.class.getName(), new String[] { "MB10086", "仓库列表", "norrovan.AA.MB.MBAAWarehouse.GetWarehouse" });	
		serverMsg.put(InvoiceTypeListActivity.class.getName(), new String[] { "MB100811", "票据类型", "norrovan.AA.MB.MBBaseInfo.SaleDeliveryInvoiceType"});
		// This put uses the same key as the warehouse entry two lines up. HashMap.put replaces the
		// stored array, and because both arrays hold the same strings, get returns equal contents
		// and the map holds one entry for the key.
		serverMsg.put(WarehouseListActivity.class.getName(), new String[] { "MB10086", "仓库列表", "norrovan.AA.MB.MBAAWarehouse.GetWarehouse" });
		// Shares MB10089 with OrderManageListActivity.GetSaleOperators but calls a different
		// method.
		serverMsg.put(SettleStyleListActivity.class.getName(), new String[] { "MB10089", "结算方式列表", "norrovan.AA.MB.MBBaseInfo.GetSettleStyle" });
		serverMsg.put(BankAccountListActivity.class.getName(), new String[] { "MB100810", "账号列表", "norrovan.AA.MB.MBBaseInfo.GetBankAccount" });
		
		// Repeats the MiddleGoodsFragment key put earlier with identical strings. The later put
		// replaces the stored array, so the map still has one entry for this key.
		serverMsg.put(MiddleGoodsFragment.class.getName(), new String[] { "MB10091", "商品列表", "norrovan.AA.MB.MBAAInventory.GetInventoryInfo" });
		
		// 单据查看
		serverMsg.put(BaseReceiptViewActivity.class.getName()+ "." + "SA04", new String[] { "MBS10102", "获取销货单明细", "norrovan.SA.MBSale.GetSaleDeliveryDetails" });
		// BaseReceiptViewActivity uses the voucher codes SA04 and SA03 as suffixes. Only these two
		// have entries, so any other code returns null from get.
		serverMsg.put(BaseReceiptViewActivity.class.getName()+ "." + "SA03", new String[] { "MB10082", "获取订单明细详情", "norrovan.SA.MBSale.GetSaleOrderDetailInfo" });
		

	}
}
