package com.norrovan.tplus.activity.saledelivery;

/**
 * 票据类型；与结算方式列表一样，请求和标题都取本类名对应的服务信息
 */
public class InvoiceTypeListActivity extends SettleStyleListActivity {
}
