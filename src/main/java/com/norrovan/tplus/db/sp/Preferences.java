/*
 * Wraps the app's SharedPreferences, reached through TplusApplication.getSharePreferences(), in
 * static getter and setter pairs so callers never handle raw keys. Global flags use fixed keys.
 * Per-user settings build keys from the user name, usually the account number, and sometimes a
 * class name, voucher type or customer id, and each getter must compose exactly the same string as
 * its setter. The remembered-property methods also pass the key through MD5Util.md5Hex. For
 * properties listed in MemoryWithCustomer.fieldTypeWithCustomer, they scope the key by the
 * customer id that getCustomerId reads back. Every write goes through commit(), which persists
 * synchronously before returning.
 */
package com.norrovan.tplus.db.sp;

import android.content.SharedPreferences;

import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.goods.MiddleGoodsDynamicFragment;
import com.norrovan.tplus.constant.MemoryWithCustomer;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.print.PrintSetting;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.MD5Util;
import com.norrovan.tplus.util.StringUtil;

/**
 * 偏好设置
 */
public class Preferences {

    /**
     * Key shared by getFirstLoginInReview and setFirstLoginInReview; being public, other code can
     * read or reset the same entry directly.
     */
    public static final String PREE_FIRST_LOGIN_IN_REVIEW = "first_login_in_review";
    /**
     * Backs getFirstUseAchieve and setFirstUseAchieve; any other reader must use this string value
     * as the key.
     */
    public final static String PREE_FIRST_USE_ACHIEVE = "first_user_achieve";

    /**
     * 设置版本号
     */
    public static void setVersionCode(int versionCode) {
        // commit() blocks the calling thread until the value is written.
        TplusApplication.getSharePreferences().edit()
                .putInt("VERSION_CODE", versionCode).commit();
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // Returns 0 when no version has been stored yet.
        return TplusApplication.getSharePreferences().getInt("VERSION_CODE", 0);
    }

    /**
     * 缓存公共云的用户信息
     */
    public static void setCloudUser(String useJson) {
        // Stores the JSON text as given, with no parsing or validation, so getCloudUser hands back
        // exactly this string.
        TplusApplication.getSharePreferences()
                .edit()
                .putString("cloud_user_cache", useJson)
                .commit();
    }

    /**
     * 缓存最后错误信息
     */
    public static void setLastErrorMsg(String errorSign) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString("last_error_msg", errorSign)
                .commit();
    }

    /**
     * 获取最后错误信息
     */
    public static String getLastErrorMsg() {
        // Yields an empty string, not null, when nothing was recorded.
        return TplusApplication.getSharePreferences().getString("last_error_msg", "");
    }


    /**
     * 取得缓存的公共云的用户信息
     */
    public static String getCloudUser() {
        // Returns "" when no user is cached, so callers must test for empty before parsing it as
        // JSON.
        return TplusApplication.getSharePreferences().getString("cloud_user_cache", "");
    }


    /**
     * 缓存是否使用云渠道
     */
    public static void setUseCloudChannel(Boolean isChannel) {
        // putBoolean takes a primitive, so a null isChannel is unboxed and throws
        // NullPointerException before anything is written.
        SharedPreferences.Editor editor = TplusApplication.getSharePreferences()
                .edit();
        editor.putBoolean("useCloudChannel", isChannel);
        editor.commit();
    }

    /**
     * 获取是否使用云渠道
     */
    public static Boolean getUseCloudChannel() {
        // Defaults to false, so the cloud channel is off until set; the result is boxed from a
        // primitive and is never null.
        return TplusApplication.getSharePreferences().getBoolean("useCloudChannel", false);
    }


    /**
     * Private constructor keeps the class from being instantiated; every member is static.
     */
    private Preferences() {

    }

    /**
     * 获取上次操作位置，若果为空 保存的String 恰好是“”
     *
     * @return
     */
    public static String getLastPosition() {
        return TplusApplication.getSharePreferences().getString(
                "last_position_pre", "");
    }

    /**
     * 设定上次操作的位置
     */
    public static void setLastPosition(String position) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString("last_position_pre", position)
                .commit();

    }

    /**
     * 是否打开悬浮窗口
     */
    public static void settingFloatWindow(Boolean isChecked) {
        // Same unboxing rule as setUseCloudChannel: a null isChecked throws before the editor
        // commits.
        SharedPreferences.Editor editor = TplusApplication.getSharePreferences()
                .edit();
        editor.putBoolean("floatwindow", isChecked);
        editor.commit();
    }

    /**
     * 获取是否开启悬浮窗口的信息
     *
     * @return
     */
    public static Boolean getFloatWindowSetting() {
        // Off by default until settingFloatWindow stores true.
        return TplusApplication.getSharePreferences().getBoolean("floatwindow", false);
    }

    /**
     * 获取是否开启自动同步业务单位资料同步
     */
    public static Boolean getSynchronizedBusinessUnitInfo() {
        // Defaults to false, so automatic business-unit sync stays off until the setter below
        // enables it.
        return TplusApplication.getSharePreferences().getBoolean("synchronized_customer_info", false);
    }

    /**
     * 设置是否开启自动同步业务单位资料同步
     */
    public static void setSynchronizedBusinessUnitInfo(Boolean isChecked) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean("synchronized_customer_info", isChecked)
                .commit();
    }

    /**
     * 获取检测业务单位更新间隔时间
     */
    public static String getCustomerUpdateInterval() {
        // The interval is kept as a string, so callers must parse it themselves.
        return TplusApplication.getSharePreferences().getString("check_customer_update_interval", Constants.DEFAULT_INTERVAL);
    }

    /**
     * 设置检测业务单位更新间隔时间
     *
     * @param interval_time
     */
    public static void setCustomerUpdateInterval(String interval_time) {
        // The string is stored without checking that it parses, so an invalid value comes back
        // from getCustomerUpdateInterval instead of the default.
        TplusApplication.getSharePreferences()
                .edit()
                .putString("check_customer_update_interval", interval_time)
                .commit();
    }

    /**
     * 获取是否开启压缩照片上传
     */
    public static Boolean getIsCompressPhoto() {
        // Defaults to true, unlike most flags here, so compression is on until explicitly
        // disabled.
        return TplusApplication.getSharePreferences().getBoolean("compress_photo", true);
    }

    /**
     * 设置是否开启压缩照片上传
     *
     * @param isCompress
     */
    public static void setIsCompressPhoto(Boolean isCompress) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean("compress_photo", isCompress)
                .commit();
    }

    /**
     * 获取是否开启剪切照片上传
     */
    public static Boolean getIsClippingPhoto() {
        // Defaults to false, so clipping is off until enabled.
        return TplusApplication.getSharePreferences().getBoolean("clipping_photo", false);
    }

    /**
     * 设置是否开启剪切照片
     *
     * @param isClipping
     */
    public static void setIsClippingPhoto(Boolean isClipping) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean("clipping_photo", isClipping)
                .commit();
    }


    /**
     * 获取是否开启搜索商品图片
     */
    public static Boolean getIsSearchGoodsImage() {
        // Defaults to false until setIsSearchGoodsImage stores true.
        return TplusApplication.getSharePreferences().getBoolean("goods_search_image", false);
    }

    /**
     * 设置是否开启搜索商品图片
     *
     * @param isCompress
     */
    public static void setIsSearchGoodsImage(Boolean isCompress) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean("goods_search_image", isCompress)
                .commit();
    }

    /**
     * 获取是否开启商品陈列
     */
    public static Boolean getIsUsingDisplay() {
        // Defaults to true, so display is on until turned off.
        return TplusApplication.getSharePreferences().getBoolean("using_display", true);
    }

    /**
     * 设置是否开启商品陈列
     *
     * @param isCompress
     */
    public static void setIsUsingDisplay(Boolean isCompress) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean("using_display", isCompress)
                .commit();
    }


    /**
     * 设置用户名
     *
     * @param uName
     */
    public static void setUserName(String uName) {
        // Stored globally under one key, not scoped by account.
        TplusApplication.getSharePreferences()
                .edit()
                .putString("user_name", uName)
                .commit();
    }

    /**
     * 取得用户名
     *
     * @return
     */
    public static String getUserName() {
        return TplusApplication.getSharePreferences().getString("user_name", "");
    }

    /**
     * 设置帐套号
     *
     * @param uName
     */
    public static void setUserAccount(String uName) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString("account_num", uName)
                .commit();
    }

    /**
     * 取得帐套号
     *
     * @return
     */
    public static String getUserAccount() {
        // Returns "" when no account number has been saved.
        return TplusApplication.getSharePreferences().getString("account_num", "");
    }


    /**
     * 获取是否是切换审核从发货
     *
     * @return
     */
    public static boolean getFirstLoginInReview() {
        // Defaults to true, so the first read on a device with no stored value reports true.
        return TplusApplication.getSharePreferences().getBoolean(PREE_FIRST_LOGIN_IN_REVIEW, true);
    }

    /**
     * 设置切换审核从发货
     *
     */
    public static void setFirstLoginInReview(boolean notFirst) {
        // The argument is stored as passed and nothing negates it. Passing false makes
        // getFirstLoginInReview return false from then on.
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean(PREE_FIRST_LOGIN_IN_REVIEW, notFirst)
                .commit();
    }

    /**
     * 获取 是否是第一次使用绩效
     * @return
     */
    public static boolean getFirstUseAchieve(){
        // Defaults to true until setFirstUseAchieve stores a value.
        return TplusApplication.getSharePreferences().getBoolean(PREE_FIRST_USE_ACHIEVE, true);
    }

    /**
     * 设置 第一次使用绩效
     * @param notFirst
     */
    public static void setFirstUseAchieve(boolean notFirst){
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean(PREE_FIRST_USE_ACHIEVE, notFirst)
                .commit();
    }

    /**
     * 获取记住的客户ID
     */
    public static String getCustomerId(String userName, String account, String className) {
        // "Customer" is the property under which setRememberPropertyInfo stores the remembered
        // customer, so this rebuilds that setter's key for property "Customer".
        String property = "Customer";
        String key = userName + "_" + account + "_" + className + "_" + property;
        // The key goes through MD5Util.md5Hex exactly as in setRememberPropertyInfo; looking up
        // the raw key would miss the entry.
        String info = TplusApplication.getSharePreferences().getString(MD5Util.md5Hex(key), "");

        // Returns "" when StringUtil.isEmpty reports the value empty or when it has no underscore;
        // indexOf gives -1 when absent, so <= -1 acts as == -1.
        if (StringUtil.isEmpty(info) || info.indexOf("_") <= -1) {
            return "";
        }

        // Only the text before the first underscore is kept, e.g. "1024_name" gives "1024". A
        // value starting with "_" gives "" because split yields an empty first element.
        String[] values = info.split("_");
        return values[0];
    }

    /**
     * 设置记住信息
     *
     * @param info
     * @param userName
     * @param account
     * @param className
     * @param property
     */
    public static void setRememberPropertyInfo(String info, String userName, String account, String className,
                                               String property) {
        // Properties named in this set are remembered per customer. The current customer id is
        // prepended, so a value saved while customer 1024 was chosen lands under a different key
        // than one saved for customer 2048.
        if (MemoryWithCustomer.fieldTypeWithCustomer.contains(property)) {
            String customerId = getCustomerId(userName, account, className);
            // Without a remembered customer the property stays unprefixed, so such values share
            // one key that is not scoped to any customer.
            if (!StringUtil.isEmpty(customerId)) {
                property = customerId + "_" + property;
            }
        }

        // Example: user "li", account "001", class "X" and a prefixed property "1024_Price" give
        // "li_001_X_1024_Price", which is then passed through md5Hex; getRememberPropertyInfo must
        // build the identical string.
        String key = userName + "_" + account + "_" + className + "_" + property;
        String value = info;
        TplusApplication.getSharePreferences()
                .edit()
                .putString(MD5Util.md5Hex(key), value)
                .commit();
    }

    /**
     * 获得记住信息
     *
     * @param userName
     * @param account
     * @param className
     * @param property
     * @return
     */
    public static String getRememberPropertyInfo(String userName, String account, String className, String property) {
        // Mirrors the prefix step of setRememberPropertyInfo. The customer id is read at call
        // time, so changing the remembered customer changes which stored value is returned.
        if (MemoryWithCustomer.fieldTypeWithCustomer.contains(property)) {
            String customerId = getCustomerId(userName, account, className);
            if (!StringUtil.isEmpty(customerId)) {
                property = customerId + "_" + property;
            }
        }

        String key = userName + "_" + account + "_" + className + "_" + property;
        // Returns "" when nothing is stored for this user, account, class and property
        // combination.
        return TplusApplication.getSharePreferences().getString(MD5Util.md5Hex(key), "");
    }

    /**
     * 获得记住客户信息
     *
     * @param userName
     * @param account
     * @param className
     * @return
     */
    public static String getRememberCustomerInfo(String userName, String account, String className) {
        // This key is used raw, without md5Hex, so it never coincides with the hashed "Customer"
        // entry that getCustomerId reads.
        return TplusApplication.getSharePreferences().getString(userName + "_" + account + "_"
                + className + "_" + "remember_customer_info", "");
    }

    /**
     * 设置记住客户信息
     *
     * @param info
     * @param userName
     * @param account
     * @param className
     */
    public static void setRememberCustomerInfo(String info, String userName, String account, String className) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString(userName + "_" + account + "_" + className + "_" + "remember_customer_info", info)
                .commit();
    }

    /**
     * 获得发货单是否结算信息
     *
     * @param userName
     * @param account
     * @param customerId
     * @return
     */
    public static String getSaleDeliveryIsSettlement(String userName, String account, String customerId) {
        // Scoped by customer id rather than class name; returns "" when unset.
        return TplusApplication.getSharePreferences().getString(userName + "_" + account + "_"
            + customerId + "_" + "sale_delivery_issettlement", "");
    }

    /**
     * 设置发货单是否结算信息
     *
     * @param info
     * @param userName
     * @param account
     * @param customerId
     */
    public static void setSaleDeliveryIsSettlement(String info, String userName, String account, String customerId) {
        // Must produce the same key as getSaleDeliveryIsSettlement, including the "_" separators.
        TplusApplication.getSharePreferences()
                .edit()
                .putString(userName + "_" + account + "_" + customerId
                                        + "_" + "sale_delivery_issettlement", info)
                .commit();
    }

    /**
     * 获得仓库IDS信息
     *
     * @return
     */
    public static String getCareWarehouseIdsInfo(String userName, String account) {
        // The ids are kept as one opaque string; this class does no splitting.
        return TplusApplication.getSharePreferences().getString(userName + "_" + account + "_"
                + "care_warehouse_ids_info", "");
    }

    /**
     * 设置仓库IDS信息
     *
     * @param info
     * @param userName
     * @param account
     */
    public static void setCareWarehouseIdsInfo(String info, String userName, String account) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString(userName + "_" + account + "_" + "care_warehouse_ids_info", info)
                .commit();
    }

    /**
     * 获得仓库NAMES信息
     *
     * @return
     */
    public static String getCareWarehouseNamesInfo(String userName, String account) {
        // Stored apart from the ids entry and written by a separate setter, so nothing here keeps
        // names and ids in step.
        return TplusApplication.getSharePreferences().getString(userName + "_" + account + "_"
                + "care_warehouse_names_info", "");

    }

    /**
     * 设置仓库NAMES信息
     *
     * @param info
     * @param userName
     * @param account
     */
    public static void setCareWarehouseNamesInfo(String info, String userName, String account) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString(userName + "_" + account + "_" + "care_warehouse_names_info", info)
                .commit();
    }

    /**
     * 获取关注的单位类型IDS
     *
     * @param userName
     * @param account
     * @return
     */
    public static String getCareUnitType(String userName, String account) {
        // Returns "" when no unit types have been saved for this user and account.
        return TplusApplication.getSharePreferences().getString(userName + "_" + account + "_"
                + "care_unit_id_info", "");
    }

    /**
     * 设置关注的单位
     *
     * @param unitID
     * @param userName
     * @param account
     */
    public static void setCareUnitType(String unitID, String userName, String account) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString(userName + "_" + account + "_" + "care_unit_id_info", unitID)
                .commit();
    }

    /**
     * 获取是否自动生成销售出库单
     *
     * @return
     */
    public static Boolean getIsAutoSaleOutInfo(String userName, String account) {
        // Defaults to true, so auto-generation applies for any user and account that never saved a
        // choice.
        return TplusApplication.getSharePreferences()
                .getBoolean(userName + "_" + account + "_" + "remember_isautosaleout_info", true);
    }

    /**
     * 设置是否自动生成销售出库单
     *
     * @param isAutoSaleOut
     * @param userName
     * @param account
     */
    public static void setIsAutoSaleOutInfo(boolean isAutoSaleOut, String userName, String account) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean(userName + "_" + account + "_" + "remember_isautosaleout_info", isAutoSaleOut)
                .commit();
    }

    /**
     * 获取 是否第一次进入单据排序
     *
     * @return
     */
    public static boolean getFirstUseReceiptSort() {
        // Defaults to true until setFirstUseReceiptSort stores a value.
        return TplusApplication.getSharePreferences().getBoolean("first_use_receipt_sort", true);
    }

    /**
     * 设置 是否第一次进入单据排序
     *
     * @param notFirst
     */
    public static void setFirstUseReceiptSort(boolean notFirst) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean("first_use_receipt_sort", notFirst)
                .commit();
    }

    /**
     * 获取上一次商品列表模式（和商品搜索联动记忆）
     *
     * @param userName
     * @param account
     * @return
     */
    public static int getGoodsListSearchType(String userName, String account) {
        // Scoped per user and account; returns 0 when unset.
        return TplusApplication.getSharePreferences()
                .getInt(userName + "_" + account + "_" + "goodslist_search_type", 0);
    }

    /**
     * 设置上一次商品列表模式（和商品搜索联动记住）
     *
     * @param searchType
     * @param userName
     * @param account
     */
    public static void setGoodsListSearchType(int searchType, String userName, String account) {
        TplusApplication.getSharePreferences()
                .edit()
                .putInt(userName + "_" + account + "_" + "goodslist_search_type", searchType)
                .commit();
    }

    /**
     * 获得打印设置
     */
    public static PrintSetting getPrintSetting() {
        // Unlike the rest of the class, this reads through LoginService.getPreferences with a
        // fixed key, not through the shared preferences directly.
        String preferencesSettingStr = LoginService.getPreferences("PREFER_PRINT_SETTING_KEY");
        // When StringUtil.isEmpty reports the stored string empty, a new PrintSetting is returned.
        // Otherwise the result is whatever JSONUtil.jsonStrToObj gives for the stored JSON.
        return !StringUtil.isEmpty(preferencesSettingStr) ?
                JSONUtil.jsonStrToObj(preferencesSettingStr, PrintSetting.class) : new PrintSetting();
    }

    /**
     * 是否判断销售订单流程和销售出库单流程一致
     *
     * @return
     */
    public static boolean isSaleDesignSameWithOrder(boolean defValue) {
        // The caller supplies the default, so call sites decide independently what an unset value
        // means.
        return TplusApplication.getSharePreferences()
                .getBoolean("isSaleDesignAndOrderTheSame", defValue);
    }

    /**
     * 设置是否判断销售订单流程和销售出库单流程一致
     *
     * @param setValue
     */
    public static void setSaleDesignSameWithOrder(boolean setValue) {
        TplusApplication.getSharePreferences()
                .edit()
                .putBoolean("isSaleDesignAndOrderTheSame", setValue)
                .commit();
    }


    /**
     * Goods-list filters use the remembered-property key layout, with the class fixed to
     * MiddleGoodsDynamicFragment and no md5Hex step.
     */
    public static void setGoodListFilter(String property, String info) {
        // null is stored as "", so a cleared filter and a filter that was never set read back the
        // same.
        String value = info == null ? "" : info;

        // User and account come from TplusApplication's static fields; if they are null, string
        // concatenation puts the text "null" into the key.
        String userName = TplusApplication.userName;
        String account = TplusApplication.accountNum;
        String className = MiddleGoodsDynamicFragment.class.getName();
        String key = userName + "_" + account + "_" + className + "_" + property;
        TplusApplication.getSharePreferences()
                .edit()
                .putString(key, value)
                .commit();
    }


    public static String getGoodListFilter(String property) {
        String userName = TplusApplication.userName;
        String account = TplusApplication.accountNum;
        String className = MiddleGoodsDynamicFragment.class.getName();
        // Must match the key built by setGoodListFilter; user "li", account "001" and property
        // "brand" give "li_001_" + fragment class name + "_brand".
        String key = userName + "_" + account + "_" + className + "_" + property;
        return TplusApplication.getSharePreferences().getString(key, "");
    }

    /**
     * 设置日清日结晒一晒二维码日期
     */
    public static void setDailyCloseShareDate(String dateStr) {
        // The date string is stored as given; no format is enforced.
        TplusApplication.getSharePreferences()
                .edit()
                .putString("close_daily_share_date", dateStr)
                .commit();
    }

    /**
     * 日清日结晒一晒二维码日期
     *
     * @return
     */
    public static String getDailyCloseShareDate() {
        return TplusApplication.getSharePreferences().getString("close_daily_share_date", "");
    }

    /**
     * 设置日结统计晒一晒二维码日期
     */
    public static void setReportCloseShareDate(String dateStr) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString("close_report_share_date", dateStr)
                .commit();
    }

    /**
     * 日结统计晒一晒二维码日期
     *
     * @return
     */
    public static String getReportCloseShareDate() {
        return TplusApplication.getSharePreferences().getString("close_report_share_date", "");
    }


    /**
     * 设置绩效晒一晒二维码日期
     */
    public static void setAchieveCloseShareDate(String dateStr) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString("close_achieve_share_date", dateStr)
                .commit();
    }

    /**
     * 绩效晒一晒二维码日期
     *
     * @return
     */
    public static String getAchieveCloseShareDate() {
        return TplusApplication.getSharePreferences().getString("close_achieve_share_date", "");
    }

    /**
     * 记住新功能使用标记
     * @param functionName
     */
    public static void setSettingExecFunction(String functionName) {
        // Existing records form a comma-separated list, e.g. "scan,print".
        String tempString = getSettingExecFunction();
        // With nothing stored, "".split(",") yields one empty element, so the loop matches only an
        // empty functionName.
        String[] functions = tempString.split(",");
        if (functions != null && functions.length > 0) {
            for (int i=0; i<functions.length; i++) {
                // A name already present ends the call without writing, so each name is kept once.
                if (functions[i].equals(functionName)) {
                    return;
                }
            }
        }
        // Appends after a comma, e.g. "scan,print" plus "sort" becomes "scan,print,sort"; an empty
        // record stores the name alone, with no leading comma.
        if (!StringUtil.isEmpty(tempString)) {
            tempString += (","+functionName);
        } else {
            tempString = functionName;
        }
        TplusApplication.getSharePreferences()
                .edit()
                .putString("setting_new_function", tempString)
                .commit();
    }

    /**
     * 获取新功能使用记录
     * @return
     */
    public static String getSettingExecFunction() {
        return TplusApplication.getSharePreferences().getString("setting_new_function", "");
    }

    /**
     * 获取设置当日排行单据
     * @return
     */
    public static String getRanking() {
        // Returns "" until setRanking stores something.
        return TplusApplication.getSharePreferences().getString("Ranking", "");
    }

    /**
     * 设置显示当日排行单据
     */
    public static void setRanking(String ranking) {
        TplusApplication.getSharePreferences()
                .edit()
                .putString("Ranking", ranking)
                .commit();
    }

    /**
     * 获取固定key的缓存信息
     * @return
     */
    public static String getPortalData(String key) {
        // The key gets the logged-in user name as a prefix with no separator, e.g. user "li" and
        // key "_home" read "li_home"; LoginService.getLoginMsgBaseParam() must return a login
        // object.
        String userName = LoginService.getLoginMsgBaseParam().getUserName();
        key = userName + key;
        return TplusApplication.getSharePreferences().getString(key, "");
    }

    /**
     * 设置固定key的缓存信息
     * @param key
     * @param value
     */
    public static void setPortalData(String key, String value) {
        String userName = LoginService.getLoginMsgBaseParam().getUserName();
        key = userName + key;
        TplusApplication.getSharePreferences()
                .edit()
                .putString(key,
                        value)
                .commit();
    }


    /**
     * Uses the same key scheme as getPortalData, so getStrData("k") and getPortalData("k") read
     * the same entry.
     */
    public static String getStrData(String key) {
        String userName = LoginService.getLoginMsgBaseParam().getUserName();
        key = userName + key;
        return TplusApplication.getSharePreferences().getString(key, "");
    }

    /**
     * Writes the same entry that setPortalData would write for an equal key.
     */
    public static void setStrData(String key, String value) {
        String userName = LoginService.getLoginMsgBaseParam().getUserName();
        key = userName + key;
        TplusApplication.getSharePreferences()
                .edit()
                .putString(key,
                        value)
                .commit();
    }

    public static void setUseablePeriodAlertTime(String timeStr){
        // The key joins user name, account number and suffix with no separators, and must match
        // the one built in getUseablePeriodAlertTime.
        String key = LoginService.getLoginMsgBaseParam().getUserName()+LoginService.getLoginMsgBaseParam().getAccountNum()+"show_useableperiod_date";
        TplusApplication.getSharePreferences().edit().putString(key, timeStr).commit();
    }

    public static String getUseablePeriodAlertTime(){
        String key = LoginService.getLoginMsgBaseParam().getUserName()+LoginService.getLoginMsgBaseParam().getAccountNum()+"show_useableperiod_date";
        return TplusApplication.getSharePreferences().getString(key, "");
    }

    public static void setDocCustomItems(String customItem) {
        // Uses the same user-plus-account prefix as the period-alert key; the items string is
        // stored as given.
        String key = LoginService.getLoginMsgBaseParam().getUserName() + LoginService.getLoginMsgBaseParam().getAccountNum() + "doc_custom_items";
        TplusApplication.getSharePreferences().edit().putString(key,customItem).commit();
    }

    public static String getDocCustomItems() {
        String key = LoginService.getLoginMsgBaseParam().getUserName() + LoginService.getLoginMsgBaseParam().getAccountNum() + "doc_custom_items";
        return TplusApplication.getSharePreferences().getString(key, "");
    }

    /**
     * 设置具体单据开启标签的index
     * @param voucherType 单据类型
     * @param idCustomer 客户id
     * @param tabIndex 标签index
     */
    public static void setGoodsListDefaultTabIndex(int voucherType, String idCustomer, int tabIndex) {
        // Nothing is written when StringUtil.isEmpty reports the customer id empty, so the getter
        // falls back to 0 for such calls.
        if (!StringUtil.isEmpty(idCustomer)) {
            // Example: user "li", account "001", voucherType 3 and customer "88" give
            // "li001388goodslist_default_tab_index"; the int is appended as decimal text.
            String key = LoginService.getLoginMsgBaseParam().getUserName()
                    + LoginService.getLoginMsgBaseParam().getAccountNum()
                    + voucherType
                    + idCustomer
                    + "goodslist_default_tab_index";
            TplusApplication.getSharePreferences().edit().putInt(key, tabIndex).commit();
        }
    }


    /**
     * 获取一个具体单据的默认开启标签的index
     * @param voucherType
     * @param idCustomer
     * @return
     */
    public static int getGoodsListDefaultTabIndex(int voucherType, String idCustomer) {
        // Must build the same key as the setter; with no stored entry, index 0 is returned.
        String key = LoginService.getLoginMsgBaseParam().getUserName()
                + LoginService.getLoginMsgBaseParam().getAccountNum()
                + voucherType
                + idCustomer
                + "goodslist_default_tab_index";
        return TplusApplication.getSharePreferences().getInt(key, 0);
    }
}
