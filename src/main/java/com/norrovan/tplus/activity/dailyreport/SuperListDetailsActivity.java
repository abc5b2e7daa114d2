/*
 * Loads one document's detail or daily-report data and shows it in the inherited super-list
 * screen. onCreate calls connect, which packs the account type, date range, ID, search type and
 * voucher type into a request for invokeInf. The reply arrives in parseData, which picks out the
 * JSON that holds the entity, converts it to a ReportSuperlistEntity, fills the list and rebuilds
 * the filter data. init decides whether the middle tab row appears.
 */
package com.norrovan.tplus.activity.dailyreport;

import android.os.Bundle;
import android.widget.Toast;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import org.json.JSONObject;

/**
 * 单据详情（日报）
 * 
 */

public class SuperListDetailsActivity extends BaseSuperListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before connect so the request it starts runs with the waiting flag on.
		showWaiting = true;
		connect();
	}

	@Override
	public void connect() {
		BaseParam baseInfo = NetworkUtil.getBaseParam(this, mActivityMsg);
		ReportDetailParam entityParam = new ReportDetailParam();
		entityParam.setAccountType(accountType);
		entityParam.setDateRange(dateRange);
		entityParam.setID(id);
		entityParam.setSearchType(searchType);
		entityParam.setVoucherType(voucherType);
		baseInfo.setParam(entityParam);
		invokeInf(baseInfo);
	}

	@Override
	public void parseData(String ret) {
		try {
			JSONObject jsonObject = JSONUtil.toObj(ret);
			JSONObject entityObject = new JSONObject();
			// The reply has one of three shapes: a "Detail" object that also carries header
			// fields, a "Daily" object, or a bare entity object. The first matching key wins.
			if (jsonObject.has("Detail")) {
				// getString throws if any of the four header keys is absent. That drops into the
				// catch below, which shows the parse-failure toast instead of a partial screen.
				String code = StringUtil.concat2String("单据编号: ", jsonObject.getString("VoucherCode"));
				String date = StringUtil.concat2String("单据日期: ", jsonObject.getString("VoucherDate"));
				String busiType = StringUtil.concat2String("业务类型: ", jsonObject.getString("BusinessType"));
				String customer = StringUtil.concat2String("客户名称: ", jsonObject.getString("PartnerName"));
				entityObject = jsonObject.getJSONObject("Detail");
				// The four header strings go to middle text slots 0, 2, 3 and 5 in order, so the
				// voucher code goes to slot 0.
				setMiddleTextView(new int[] { 0, 2, 3, 5 }, new String[] { code, date, busiType, customer });
			} else if (jsonObject.has("Daily")) {
				entityObject = jsonObject.getJSONObject("Daily");
			} else {
				entityObject = jsonObject;
			}
			rawEntity = JSONUtil.jsonStrToObjWithUpperCase(entityObject.toString(), ReportSuperlistEntity.class);
			fillSuperListView(rawEntity);
			// The filter lists are built only after the list is filled from rawEntity, so they
			// work on the newly parsed data.
			initFilterDataList();
			setFilterDataList();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从列表跳转进去时的MiddleTab
	 */
	@Override
	public void init() {
		super.init();
		// Either flag gives the four-tab row 0 to 3. Only when both are false is the row cleared
		// with null.
		if (mShowMidTabView) {
			setMiddleTabView(new int[] { 0, 1, 2, 3 });
		} else {
			if (mDetailShowMidTabView) {
				setMiddleTabView(new int[] { 0, 1, 2, 3 });
			} else {
				setMiddleTabView(null);
			}
		}
	}
}
