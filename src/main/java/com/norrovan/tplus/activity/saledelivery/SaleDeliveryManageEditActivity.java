/*
 * Runs the create-and-edit screen for a sales delivery voucher on top of
 * BaseReceiptManageEditActivity. Detail rows are kept as HashMaps in detailsList, and the voucher
 * total is kept in the shared TplusApplication total. The header submit button resets the
 * confirmation flags in dynamicPropertyMap and calls preSaveConnect; doDetailSpecialCheck and
 * doHeaderSpecialCheck then validate the rows and the header. handleRestError sends each server
 * rejection, by its code, to an availability, price, credit, amount or settlement dialog.
 * Confirming copies the server's flags back and resubmits; changing rows goes through
 * SaleDeliveryEditDetailControlActivity, whose result clicks submit again.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import norrovan.tplus.view.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.component.commonreceipt.BottomButton;
import com.norrovan.tplus.component.commonreceipt.RemarkInputDialog;
import com.norrovan.tplus.component.commonreceipt.RemarkInputListener;
import com.norrovan.tplus.constant.ReceiptDropDownDatas;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.MustInputField;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.T3.SysInfo;
import com.norrovan.tplus.entity.commonfunctions.PersonInfo;
import com.norrovan.tplus.entity.commonreceipt.HeaderItem;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CustomerRelaOrderParam;
import com.norrovan.tplus.entity.inparam.GetBatchDispatchs;
import com.norrovan.tplus.entity.inparam.GetMustInputFieldParam;
import com.norrovan.tplus.entity.inparam.GetPriceStrategy;
import com.norrovan.tplus.entity.inparam.InventoryBatchDispatchsParam;
import com.norrovan.tplus.entity.inparam.InventoryPriceParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.entity.order.OrderFields;
import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.entity.outparam.AvailableSubmitOutParam;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.outparam.CommonSubmitOutParam;
import com.norrovan.tplus.entity.outparam.InventoryBatchInfoOutParam;
import com.norrovan.tplus.entity.outparam.InventoryPriceInfoOutParam;
import com.norrovan.tplus.entity.outparam.OrderSubmitOutParam;
import com.norrovan.tplus.entity.outparam.PriceSubmitInventory;
import com.norrovan.tplus.entity.outparam.PriceSubmitOutParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.ui.EnableRadioGroup;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.CommonReceiptUtil;
import com.norrovan.tplus.util.DraftUtil;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.MD5Util;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.business.SaleAvailableValid;
import com.norrovan.tplus.util.business.SaleBatchUtil;
import com.norrovan.tplus.util.business.SalePriceValid;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销货单  
 */
public class SaleDeliveryManageEditActivity extends BaseReceiptManageEditActivity {
    
    /**
     * Request code for the barcode scanner started by scanButtonClickHandle. onActivityResult
     * appends the goods rows that the scanner returns under this code to the end of detailsList.
     */
    private static final int REQUEST_BARCODE = 1000; //扫描
    /**
     * Request code for SaleDeliveryEditDetailControlActivity, which the availability and price
     * dialogs open through their change button. An OK result makes onActivityResult tidy
     * detailsList and press submit again.
     */
    private static final int REQUEST_DETAIL_CONTROL= 1001; //获取存货失败 返回结果
    /**
     * Business type ids, indexed the same way as the display names in ReceiptDropDownDatas. The
     * checks in this class treat index 0 as sale and index 1 as return. returnToList relies on
     * this shared index to pick the display name for a loaded voucher's id.
     */
    private String[] businessTypeIds = ReceiptDropDownDatas.dropDownIdsMsg.get(SaleDeliveryFields.IdbusinessType);
    /**
     * Field rights of the logged-in account, loaded in init. They decide whether the price button
     * and the settlement choice appear. getIsMergerProcess also forces the per-row warehouse,
     * batch and free item checks in the same way that ticking auto sale-out does.
     */
    private SaleDeliveryFieldAuth fieldAuth; //字段权限
    /**
     * Created in init and attached to the settlement amount and allowance editors of the
     * settlement dialog, so typing is limited as it happens; checkAmount repeats the limit with
     * amountRegex on submit.
     */
    private InputFilters amountFilters;    //抹零和金额等输入限制
    /**
     * Pattern that checkAmount matches against the whole string: an optional sign, integer digits,
     * and at most two decimals after a point. For example "-12.5" and "300" pass, while "1.234"
     * and ".5" fail.
     */
    private String amountRegex;            //抹零和金额等输入限制
    
    /**
     * Set by doDetailSpecialCheck when it meets a promotion present row. After a successful save,
     * returnToList reads it to warn that presents may have changed.
     */
    private boolean hasPromotionPresent = false; //是否加载了促销赠品
    /**
     * Cleared each time submit is pressed, and set by doDetailSpecialCheck for any row whose
     * inventory is not a labor cost item. doHeaderSpecialCheck uses it, so its value there
     * reflects only the rows checked since the last reset.
     */
    private boolean hasNotLaborGoods = false; //判断表体  是否有非劳务存货的存货，有的话单头仓库必录(开关关闭的时候 单头才显示)，否则不控制
    /**
     * True when the server's must-input header list names Warehouse. In that case
     * doHeaderSpecialCheck requires the header warehouse whatever the rows hold and whatever the
     * auto sale-out flag says.
     */
    private boolean mIsWarehouseMustInput = false;//单头仓库是否必录项目
    /**
     * Settlement state sent as "issettlement" with each submit. The settlement dialog sets it to
     * false when it submits its amounts. When the voucher total differs from the one recorded at
     * that moment, it is set back to true.
     */
    private boolean isSettlement = true;//控制结算金额是否需要录入
    /**
     * Text of the voucher total at the moment the settlement dialog last submitted. It starts as
     * "-1" so that the first comparison differs from any BigDecimal total. creditControl and
     * onActivityResult compare against it to reset isSettlement.
     */
    private String oldOrigTaxAmount="-1";//上一次提交时的整单金额
    /**
     * Set when the user agrees to switch an edited, settled voucher to not settled. The next
     * settlement dialog then empties its settlement amount field, whether the voucher is new or
     * edited.
     */
    private boolean isClearSettleAmount = false;//是否强制清空结算金额
    /**
     * Marks the header fields whose views exist: warehouse, settlement choice and auto sale-out. A
     * non-null entry means the field is on the form, and the checks look here before trusting
     * getViewValue for that field.
     */
    Map<String,Boolean> viewShowCache = new HashMap<String,Boolean>();
    //结算弹框相关
    AlertDialog settleDialog;  //拿到对话框句柄
    private List<String> settleTypeList = new ArrayList<String>();
    private List<String> bankAccountList = new ArrayList<String>();
    /**
     * Splits the loaded voucher data into detail rows for parseDetailsData.
     */
    CommonReceiptDetailEditTools detailtools  = new CommonReceiptDetailEditTools(this);
    
    /**
     * Text of the header warehouse just before its last change. A TextWatcher on the warehouse
     * view captures it, and clearAllBatchList compares it with the new name.
     */
    private String warehouseBeforeChange = "";  //修改前的仓库
    /**
     * Text of the header customer just before its last change. The customer TextWatcher reacts
     * only when the new text differs from it.
     */
    private String customerBeforeChange = "";   //修改前的客户
    /**
     * Server error codes that handleRestError passes to creditControl, which answers with a
     * confirm dialog or a password dialog depending on the returned data.
     */
    private String[] controlCodeArray = {"SA09009", "SA09010", "SA09012", "SA09013", "SA09024", "SA09025", "SA09026",
            "SA09027", "SA09028", "SA09029", "SA09066", "SA09067", "SA09068"};//需要弹框判断的code
    /**
     * Server error codes for amount control. creditControl handles them as well, and confirming
     * any of them, directly or by password, submits with issettlement forced to false.
     */
    private String[] amountCodeArray = {"SA_origAllowances", "SA_origAllowances_001", "SA_origAllowances_002",
            "SA_TotalTaxAmount", "SA_TotalTaxAmount3", "SA_TotalTaxAmount5", "SA_TotalTaxAmount6"};
    /**
     * Password editor of the most recently built password dialog. Both shwoPassWordDialog
     * overloads assign it and read it when their confirm button is pressed, so it always holds the
     * editor of the last dialog that was built.
     */
    EditText et_paswrod;
    /**
     * Bank account ids, in the same order as the entries of the bank account spinner.
     * showSettlementDialog replaces the list, and choosing a settlement style searches it for that
     * style's default account.
     */
    List<String> bankAccountIdList = new ArrayList<String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    }

    @Override
    public void setHeaderBar() {
        if(isEdit)
        {
            setHeaderTitle("编辑销货单");
        }else{
            setHeaderTitle("新增销货单");
        }
        setHeaderLeft(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                noSaveTipDialog();
            }
        });
        // The submit button is also clicked from code, by noSaveTipDialog and after the detail
        // control screen returns. Because of this, every submit passes through the resets below.
        setHeaderRight("", R.drawable.submit_selector,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each fresh submit starts with all five confirmation flags false, so approvals
                // given for an earlier rejection are not sent again. The settlement flag carries
                // the current state, and hasNotLaborGoods is cleared so that the row checks can
                // compute it again.
                dynamicPropertyMap.put("pricesubmit", false);
                dynamicPropertyMap.put("availablesubmit", false);
                dynamicPropertyMap.put("customercreditsubmit", false);
                dynamicPropertyMap.put("clerkcreditsubmit", false);
                dynamicPropertyMap.put("amountsubmit", false);
                dynamicPropertyMap.put("issettlement", isSettlement);
                hasNotLaborGoods = false;
                preSaveConnect(null);
            }
        });
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press event is handled, and held-key repeats are ignored. Returning
        // false leaves the event unclaimed for any later handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            noSaveTipDialog();
        }
        
        return false;
    }
    
    private void noSaveTipDialog(){
        // A prompt appears only when a new voucher already holds rows. Editing, or a new voucher
        // without rows, closes the screen straight away.
        boolean isShowTip = false;
        if(isEdit)
        {
            isShowTip = false;
        }else{
            if(!StringUtil.checkListIsNull(detailsList))
            {
                isShowTip = true;
            }
        }
        if(isShowTip){
            AlertDialog dialog = new AlertDialog.Builder(SaleDeliveryManageEditActivity.this)
                .setTitle("提示").setMessage("当前单据未提交，是否提交？")
                .setPositiveButton("是", new DialogInterface.OnClickListener(){
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Answering yes submits through the header button, so the usual flag
                        // resets and checks run.
                        headerRightButton.performClick();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener(){
                    
                
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Answering no closes the screen without saving the rows.
                        finish();
                    }
                }).create();
                dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void init() {
        // fieldAuth must be loaded first, because setAmountFieldAuth, initSaleDeliveryBottons and
        // specialComponentInit all read it.
        fieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth();
        amountFilters = new InputFilters(11, 2);
        amountRegex = "^[-+]?[0-9]\\d{0,11}(\\.\\d{1,2})?";
        
        setClassName(SaleDeliveryManageEditActivity.class.getName());
        //细单中存储子单的ListView名称
        setDetailName("SaleDeliveryDetails");
        //设置字段名称
        setTotalAmountName(SaleDeliveryFields.OrigTaxAmount);
        setDetailTotalAmountName(SaleDeliveryDetailFields.OrigTaxAmount);
        //设置业务类型编码
        setBizCode("SA04");
        //设置金额权限
        setAmountFieldAuth(fieldAuth.getIsAmountFieldAuth());
        //设置不允许编辑字段
        setFieldNoEditList(getFieldNoEdit());
        //存货店内码显示项的字段名
        setOrderFieldName(SaleDeliveryDetailFields.Inventory_Name);
        initComponentAndDatas("receipt/MB10101_header", "receipt/MB10101_header_handle","receipt/Receipt_detail_SA04_edit", 1);
        
        //store头细单的键、值迭代关系
        List<String> detailParams = new ArrayList<String>();
        // Header values handed to the row editor when a row is tapped, so that it knows the
        // customer, business type, warehouse, auto sale-out flag, date, project and invoice type.
        // The row editor opened this way is SaleDeliveryEditDetailActivity.
        detailParams.add(SaleDeliveryFields.Idcustomer);
        detailParams.add(SaleDeliveryFields.IdbusinessType);
        detailParams.add(SaleDeliveryFields.Idwarehouse);
        detailParams.add(SaleDeliveryFields.IsAutoSaleOut);
        detailParams.add("VoucherDate");
        detailParams.add(SaleDeliveryFields.Idwarehouse);
        detailParams.add(SaleDeliveryFields.Namewarehouse);
        detailParams.add(SaleDeliveryFields.IdProject);
        detailParams.add(SaleDeliveryFields.NameProject);
        detailParams.add(SaleDeliveryFields.Idinvoicetype);
        initDetailsListViewOnclick(SaleDeliveryEditDetailActivity.class, detailParams);
        
        //销货单底部按钮名称集；顺序
        initSaleDeliveryBottons();
        
        //特殊初始化Component
        specialComponentInit();
        // The request runs asynchronously. mIsWarehouseMustInput and mustInputField are set only
        // when the response arrives, so a submit made before then does not see the warehouse
        // requirement.
        saleDeliveryGetMustInputField();
        
        //发票类型默认为收据
        if(!isEdit){
            // A new voucher takes the invoice type last saved in preferences. When none is saved
            // it falls back to the fixed id "203" and the display name paired with it;
            // getPriceButtonClickHandle uses the same id as its fallback.
            if(StringUtil.isEmpty(Preferences.getStrData("Idinvoicetype"))){
                setViewValue("Idinvoicetype","203");
                setViewValue("Nameinvoicetype","收据");
            }else{
                setViewValue("Idinvoicetype", Preferences.getStrData("Idinvoicetype"));
                setViewValue("Nameinvoicetype", Preferences.getStrData("Nameinvoicetype"));
            }
        }
        
    }

    /**
     * Requires the header warehouse in two cases. The first is when auto sale-out is ticked, some
     * row is not a labor cost item, and the merged process is off. The second is when the
     * must-input list names the warehouse. The auto sale-out value is read only if its view
     * exists. For example, with the box ticked, one goods row and merged off, a hidden warehouse
     * field asks the user to show it in voucher design, and an empty one is refused.
     */
    @Override
    public boolean doHeaderSpecialCheck() {
        boolean isAutosaleout = false;
        if(viewShowCache.get(SaleDeliveryFields.IsAutoSaleOut) != null){
            String isAutosaleoutStr = getViewValue(SaleDeliveryFields.IsAutoSaleOut).toString();
            if(!TextUtils.isEmpty(isAutosaleoutStr)){
                isAutosaleout = Boolean.parseBoolean(isAutosaleoutStr);
            }
        }
        
        if((hasNotLaborGoods && isAutosaleout && !fieldAuth.getIsMergerProcess()) || mIsWarehouseMustInput){//表体有非劳务存货的存货  并且开关打开
            if(viewShowCache.get(SaleDeliveryFields.Idwarehouse) == null)//单头未显示此项
            {
                Utils.alert(SaleDeliveryManageEditActivity.this, "单头仓库必须录入，请在单据设计中显示仓库项");
                return false;
            }
            
            if(TextUtils.isEmpty(getViewValue(SaleDeliveryFields.Idwarehouse).toString()))
            {
                Utils.alert(SaleDeliveryManageEditActivity.this, "单头仓库不能为空");
                return false;
            }
            
        }
        
        return true;
    }
    
    /**
     * Validates one row before submit. For rows that pass, it stores free item values and batches
     * in additionalHashMap under DynamicPropertyKeys and DynamicPropertyValues. It returns false
     * after showing an alert that names the row as curPos + 1.
     */
    @Override
    public boolean doDetailSpecialCheck(int curPos,HashMap<String, Object> itemHashMap,HashMap<String, Object> additionalHashMap)
    {
        //判断存货是否为赠品
        boolean isPresent = false;
        // Promotion present rows skip every check below and add no dynamic properties to
        // additionalHashMap.
        if(!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.IsPromotionPresent))){
            isPresent = Boolean.parseBoolean(itemHashMap.get(SaleDeliveryDetailFields.IsPromotionPresent).toString());
        }
        if (isPresent)  //赠品  不做相关校验
        {
            hasPromotionPresent = true;
            return true;
        }
        else//非赠品 需要检验
        {
            String IdbusinessType = getViewValue(SaleDeliveryFields.IdbusinessType).toString();
            //有数量的情况下 数量不能为0,并且验证负数
            String strQuantity = "0";
            // A missing quantity counts as "0", so a goods row without a quantity fails the sale
            // check below.
            if(!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Quantity))){
                strQuantity = itemHashMap.get(SaleDeliveryDetailFields.Quantity).toString();
            }
            // A missing labor cost flag counts as a goods row, which sets hasNotLaborGoods.
            boolean isLaborCost = false;
            if(!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Inventory_IsLaborCost))){
                isLaborCost = Boolean.parseBoolean(itemHashMap.get(SaleDeliveryDetailFields.Inventory_IsLaborCost).toString());
            }
            if(!isLaborCost){
                hasNotLaborGoods = true;
            }
            //当业务类型为销货时
            if(IdbusinessType.equals(businessTypeIds[0])){
                // For a sale, goods need a quantity above 0 and labor cost items need at least 0.
                // For a return, goods need a quantity below 0 and labor items need at most 0. For
                // example, a quantity of 0 passes only for labor items. Other business type ids
                // skip the sign check.
                BigDecimal rtnQuantity = new BigDecimal(strQuantity);
                int tmp = rtnQuantity.compareTo(new BigDecimal(0));
                if(!isLaborCost && (tmp <= 0))//非劳务的存货   不能为0和小于0
                {
                    Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的数量必须大于0");
                    return false;
                }else if(isLaborCost && tmp < 0){//劳务存货不能小于0
                    Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的数量必须大于等于0");
                    return false;
                }
            }else if(IdbusinessType.equals(businessTypeIds[1]))//业务类型为退货时
            {
                BigDecimal rtnQuantity = new BigDecimal(strQuantity);
                int tmp = rtnQuantity.compareTo(new BigDecimal(0));
                if(!isLaborCost && (tmp >= 0))//非劳务的存货   不能为0和大于0
                {
                    Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的数量必须小于0");
                    return false;
                }else if(isLaborCost && tmp > 0){//劳务存货不能大于0
                    Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的数量必须小于等于0");
                    return false;
                }
            }
            
            //单价是否有效
            String strOrigTaxPrice = "0";
            
            // The price is checked for every business type. A missing price counts as 0 and
            // passes.
            if(!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.OrigTaxPrice))){
                strOrigTaxPrice = itemHashMap.get(SaleDeliveryDetailFields.OrigTaxPrice).toString();
            }
            
            //有数量的情况下 单价不能为负数
            BigDecimal rtnPrice = new BigDecimal(strOrigTaxPrice);
            int tmp = rtnPrice.compareTo(new BigDecimal(0));
            if(tmp < 0)//单价不能为负数
            {
                Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的单价必须大于等于0");   
                return false;
            }
            
            // The list stays empty when the row has no batch list, which skips the batch sum check
            // and adds no "autobatch" entry.
            List<BatchSingleInfoOutParam> singleBatchList = new ArrayList<BatchSingleInfoOutParam>();
            if (StringUtil.checkMapContains(itemHashMap,SaleDeliveryDetailFields.BatchList)) {
                singleBatchList = (List<BatchSingleInfoOutParam>) itemHashMap.get(SaleDeliveryDetailFields.BatchList);
            }
            //判断批号
            String isAutosaleoutStr = getViewValue(SaleDeliveryFields.IsAutoSaleOut).toString();
            // Auto sale-out is read here without checking viewShowCache. An empty value counts as
            // false.
            boolean isAutosaleout = false;
            if(!TextUtils.isEmpty(isAutosaleoutStr)){
                isAutosaleout = Boolean.parseBoolean(isAutosaleoutStr);
            }
            if(isAutosaleout || fieldAuth.getIsMergerProcess()){
                // With auto sale-out or the merged process on, each row needs its own warehouse id
                // in additionalHashMap, and batch-managed rows need at least one batch, each with
                // a batch number. For returns of shelf-life items, every batch also needs a
                // production date.
                if(TextUtils.isEmpty(StringUtil.getMapValue2String(additionalHashMap, "WarehouseID"))){
                    Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货仓库不能为空");
                    return false;
                }
                boolean isBatch  = false;
                if(!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Inventory_IsBatch))){
                    isBatch = Boolean.parseBoolean(itemHashMap.get(SaleDeliveryDetailFields.Inventory_IsBatch).toString());
                }
                boolean isQualityperiod = false;
                if(!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Inventory_IsQualityPeriod))){
                    isQualityperiod = Boolean.parseBoolean(itemHashMap.get(SaleDeliveryDetailFields.Inventory_IsQualityPeriod).toString());
                }
                if(isBatch){//批号管理
                    
                    if(StringUtil.checkListIsNull(singleBatchList))//没有批号
                    {
                        Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的批号不能为空");
                        return false;
                    }
                    
                    for(BatchSingleInfoOutParam batchSingle : singleBatchList){//有批号 则必须输入批号
                        String batch = batchSingle.getBatch();
                        if(TextUtils.isEmpty(batch)){
                            Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的批号不能为空");
                            return false;
                        }
                        
                        if(isQualityperiod && IdbusinessType.equals(businessTypeIds[1])){//保质期管理且为退货的 必须录入生产日期
                            String strProductionDate = batchSingle.getProductionDate();
                            if(TextUtils.isEmpty(strProductionDate)){
                                Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货的生产日期不能为空");
                                return false;
                            }
                        }
                    }
                    
                }
            }
            
            //如果是销货，而且是批号管理，则批号数量合计不能小于实际数量
            boolean needCheckBatchQuantity = IdbusinessType.equals(businessTypeIds[0])
                    && (isAutosaleout || fieldAuth.getIsMergerProcess() )
                    && !StringUtil.checkListIsNull(singleBatchList);
            // Needed only for sale rows that have batches while auto sale-out or the merged
            // process is on. Batches with an empty quantity add nothing. For example, a row
            // quantity of 10 with batches of 4 and 5 sums to 9 and is refused, while batches of 6
            // and 5 sum to 11 and pass.
            if (needCheckBatchQuantity) {
                BigDecimal batchQauntityTotal = new BigDecimal(0);
                for (BatchSingleInfoOutParam batchSingle : singleBatchList) {
                    if (!TextUtils.isEmpty(batchSingle.getQuantity())) {
                        batchQauntityTotal = batchQauntityTotal.add(new BigDecimal(batchSingle.getQuantity()));
                    }
                }
                if (batchQauntityTotal.compareTo(new BigDecimal(strQuantity)) < 0) {
                    Utils.alert(SaleDeliveryManageEditActivity.this, "第"+ (curPos + 1)+"个存货数量超过批号数量合计，请修改");
                    return false;
                }
            }
            
            //判断自由项
            List<String> dynamicPropertyKeys = new ArrayList<String>();
            // Keys and values are parallel lists, in the same order. Each free item adds its
            // lowercased name and its value, and a non-empty batch list adds "autobatch" with the
            // list object itself.
            List<Object> dynamicPropertyValues = new ArrayList<Object>();

            if (StringUtil.checkMapContains(itemHashMap,SaleDeliveryDetailFields.FreeItems)) {
                List<FreeItem> freeList = (List<FreeItem>) itemHashMap.get(SaleDeliveryDetailFields.FreeItems);

                if (!StringUtil.checkListIsNull(freeList)) {
                    for (FreeItem freeItem : freeList) {
                        // A free item is required when it is marked must-input, or when the merged
                        // process or auto sale-out is on. Optional items with empty values are
                        // still added to the lists.
                        boolean isValidate = freeItem.getMustInput() || fieldAuth.getIsMergerProcess() || isAutosaleout;
                        if (isValidate &&
                                TextUtils.isEmpty(freeItem.getValue())) {
                            Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(curPos+1)+"个存货自由项\""+freeItem.getTitle()+"\"不能为空!");
                            return false;
                        }else{
                            dynamicPropertyKeys.add(freeItem.getName().toLowerCase());
                            dynamicPropertyValues.add(freeItem.getValue());
                        }
                    }
                }
            }
            
            if (!StringUtil.checkListIsNull(singleBatchList)) {
                dynamicPropertyKeys.add("autobatch");
                dynamicPropertyValues.add(singleBatchList);
            }
            
            // additionalHashMap gets the two lists only when at least one key was collected, so a
            // row without free items or batches leaves the map untouched.
            if (!StringUtil.checkListIsNull(dynamicPropertyKeys)) {
                additionalHashMap.put("DynamicPropertyKeys", dynamicPropertyKeys);
                additionalHashMap.put("DynamicPropertyValues", dynamicPropertyValues);
            }
            
            return true;
        }
    }
    
    /**
     * 获取不允许修改的字段
     * @return
     */
    private List<String> getFieldNoEdit() {
        // Reads the names of fields that may not be edited from the ReceiptData map passed in the
        // intent. Without extras, or without that key, the list stays empty and every field stays
        // editable.
        List<String> fieldNoEditList = new ArrayList<String>();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get(CommonReceiptFields.ReceiptData) != null) {
            HashMap<String, Object> forradeJSONMap = (HashMap<String, Object>) extras.get(CommonReceiptFields.ReceiptData);
            if (StringUtil.checkMapContains(forradeJSONMap,SaleDeliveryFields.FieldNoEdit)) {
                fieldNoEditList = (List<String>) forradeJSONMap.get(SaleDeliveryFields.FieldNoEdit);
            }
        }
        return fieldNoEditList;
    }

    /**
     * 初始化销货单底部按钮
     */
    private void initSaleDeliveryBottons() {
        // The buttons appear in this order: choose goods, scan, fetch price, fetch batch. The
        // price button needs amount field rights, and the batch button needs batch management to
        // be on for the account.
        BottomButton addButton = new BottomButton(SaleDeliveryManageEditActivity.this, "选择存货") {
            @Override
            public void onButtonClick() {
                addButtonClickHandle();
            }
        };
        addButton.setBackgroundResource(R.drawable.order_manage_btn_contrary_selector);
        addButton.setTextColor(getResources().getColorStateList(R.drawable.order_manage_btn_font_contrary_selector));
        BottomButton scanButton = new BottomButton(SaleDeliveryManageEditActivity.this, "扫描") {
            @Override
            public void onButtonClick() {
                scanButtonClickHandle();
            }
            
        };
        BottomButton getPriceButton = new BottomButton(SaleDeliveryManageEditActivity.this, "取价") {

            @Override
            public void onButtonClick() {
                getPriceButtonClickHandle();
            }
        };
        
        BottomButton getBatchButton = new BottomButton(SaleDeliveryManageEditActivity.this, "取批号") {

            @Override
            public void onButtonClick() {
                getBatchButtonClickHandle();
            }
        };
        List<BottomButton> bottonList = new ArrayList<BottomButton>();
        bottonList.add(addButton);
        bottonList.add(scanButton);
        if (fieldAuth.getIsAmountFieldAuth()) {
            bottonList.add(getPriceButton);
        }
        SysInfo sysInfo = LoginService.getBusinessPrivObj();
        if (sysInfo.getAccountInfo().getIsBatchNumberManage()) {
            bottonList.add(getBatchButton);
        }
        
        initButtons(bottonList);
        
    }
    
    @Override
    public void newCreateReceiptSpecialInit(){
        super.newCreateReceiptSpecialInit();
        // Restores the last auto sale-out choice saved for this user and account. The checkbox
        // listener in specialComponentInit saves each later change.
        Boolean isAutoSaleOut = Preferences.getIsAutoSaleOutInfo(TplusApplication.userName, TplusApplication.accountNum);
        setViewValue(SaleDeliveryFields.IsAutoSaleOut, isAutoSaleOut);
    }
    
    private void specialComponentInit(){
        // The drawer height is 50 dp for each visible header item plus 40 dp; for example, 6
        // visible items give 340 dp. Rows hidden later in this method subtract 50 dp each.
        int itemCount = 0;
        for(HeaderItem headerItem : headerList){
            if(headerItem.getIsHidden())
            {
                continue;
            }
            itemCount ++;
        }
        top_slidingdrawer.getLayoutParams().height = Utils.dip2px(SaleDeliveryManageEditActivity.this, itemCount * 50 + 40);
        top_slidingdrawer.invalidate();
        //新建时默认当前日期和业务员
        if (!isEdit) {
            // For new vouchers only, today's date fills the date button and the logged-in salesman
            // fills the clerk.
            View dateView = getHeaderView(SaleDeliveryFields.VoucherDate);
            if (null != dateView) {
                Button dateButton = (Button) dateView;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar.MONTH counts from 0, hence the +1. The format pads month and day to two
                // digits, giving year-month-day text.
                String strCurDate = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                dateButton.setText(strCurDate);
            }
            
            PersonInfo personInfo = LoginService.getBusinessPrivObj().getPersonInfo();
            //新建时设置为默认业务员
            if (null != personInfo) {
                // The default clerk is filled only when the logged-in person is a salesman;
                // otherwise the clerk stays empty.
                if(personInfo.getIsSalesman())
                {
                    setViewValue("Idclerk", personInfo.getID());
                    setViewValue("Nameclerk", personInfo.getName());
                }
            }
        }
        
        //备注
        View memoView = getHeaderView(SaleDeliveryFields.Memo);
        // Tapping the whole memo row opens a text dialog seeded with the current memo, and the
        // finished text is written back to the memo field.
        if (null != memoView) {
            
            ((View) memoView.getParent()).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    RemarkInputDialog remarkDialog = new RemarkInputDialog(SaleDeliveryManageEditActivity.this, R.style.dialog, getViewValue(SaleDeliveryFields.Memo).toString());
                    remarkDialog.setRemarkInputListener(new RemarkInputListener() {
                        
                        @Override
                        public void onFinishInput(String inputStr) {
                            setViewValue(SaleDeliveryFields.Memo, inputStr);
                            
                        }
                    });
                    remarkDialog.createDialog(SaleDeliveryManageEditActivity.this);
                }
            });
        }
        
        //自定义
        initCustomInputControl();
        
        // Registering the warehouse lets doHeaderSpecialCheck tell a hidden field from an empty
        // one. The watcher keeps the previous text for clearAllBatchList.
        View Idwarehouse = getHeaderView(SaleDeliveryFields.Idwarehouse);
        if (null != Idwarehouse) {
            viewShowCache.put(SaleDeliveryFields.Idwarehouse, true);
            TextView idWarehouseView = (TextView) Idwarehouse;
            idWarehouseView.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                    warehouseBeforeChange = s.toString();
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        
        TextView customerTextView = (TextView) getHeaderView(SaleDeliveryFields.Idcustomer);
        customerTextView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                customerBeforeChange = s.toString();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only after the initial data load has ended and when the customer text
                // really changed. Price strategy and promotion ids are dropped from every row
                // because a price request that carried the old customer set them; fetching prices
                // again fills them.
                if(getIsInitDataEnd()
                        && !customerBeforeChange.equals(s.toString()))
                {
                    
                    if(!StringUtil.checkListIsNull(detailsList))
                    {
                        for(int i=0 ;i < detailsList.size();i++)
                        {
                            HashMap<String,Object> itemHashMap = new HashMap<String, Object>();
                            itemHashMap = detailsList.get(i);
                            itemHashMap.remove(SaleDeliveryDetailFields.PriceStrategyTypeId);
                            itemHashMap.remove(SaleDeliveryDetailFields.PromotionSingleVoucherID);
                        }
                        detailsListAdapter.notifyDataSetChanged();
                    }
                    
                    // Without both SA account and amount rights, settlement is off. For a new
                    // voucher, the choice saved for this customer, user and account is applied to
                    // the radio group. When none is saved, the current choice is stored under the
                    // new customer.
                    if (!fieldAuth.getIsSAAccount() || !fieldAuth.getIsAmountFieldAuth()) {
                        isSettlement = false;
                    }else{
                        if(!isEdit){//新增
                            String settel = Preferences.getSaleDeliveryIsSettlement(TplusApplication.userName, TplusApplication.accountNum, getViewValue(SaleDeliveryFields.Idcustomer).toString());
                            if(!TextUtils.isEmpty(settel)){
                                isSettlement = Boolean.parseBoolean(settel);
                                RadioGroup settleRadioGroup = (RadioGroup)getHeaderView(SaleDeliveryFields.issettlement);
                                if(null != settleRadioGroup && isSettlement){
                                    ((RadioButton)settleRadioGroup.getChildAt(0)).setChecked(true);
                                }else if(null != settleRadioGroup){
                                    ((RadioButton)settleRadioGroup.getChildAt(1)).setChecked(true);
                                }
                                
                            }else{
                                String idcustomer = getViewValue(SaleDeliveryFields.Idcustomer).toString();
                                Preferences.setSaleDeliveryIsSettlement(String.valueOf(isSettlement), TplusApplication.userName, TplusApplication.accountNum, idcustomer);
                            }
                        }
                    }
                }
            }
        });
        View issettlement = getHeaderView(SaleDeliveryFields.issettlement);
        if(null != issettlement)
        {
            viewShowCache.put(SaleDeliveryFields.issettlement, true);
            // Without both rights, the settlement row is hidden, the drawer shrinks by one 50 dp
            // row, and settlement is off for every submit.
            if (!fieldAuth.getIsSAAccount() || !fieldAuth.getIsAmountFieldAuth()) {
                View parentView = ((View) issettlement.getParent());
                parentView.setVisibility(View.GONE);
                top_slidingdrawer.getLayoutParams().height -= Utils.dip2px(SaleDeliveryManageEditActivity.this, 50);
                top_slidingdrawer.invalidate();
                isSettlement = false;
            }else{
                final RadioGroup isSettleRadioGroup = (RadioGroup)issettlement;
                if(isEdit){//修改
                    // When editing, a saved settlement amount that is missing or zero selects the
                    // second radio button (not settled); any other amount selects the first.
                    String OrigSettleAmountStr = StringUtil.getMapValue2String(mDataHashMap, SaleDeliveryFields.OrigSettleAmount);
                    BigDecimal OrigSettleAmount = null ;
                    if(!TextUtils.isEmpty(OrigSettleAmountStr)){
                        OrigSettleAmount = new BigDecimal(OrigSettleAmountStr);
                    }
                    if(TextUtils.isEmpty(OrigSettleAmountStr) || OrigSettleAmount.compareTo(new BigDecimal(0))==0){
                        //不结算
                        ((RadioButton) isSettleRadioGroup.getChildAt(1)).setChecked(true);
                        isSettlement = true;
                    }else{
                        //结算
                        ((RadioButton) isSettleRadioGroup.getChildAt(0)).setChecked(true);
                        isSettlement = true;
                    }
                    
                    
                }else{//新建
                    String strIsSettlement = Preferences.getSaleDeliveryIsSettlement(TplusApplication.userName, TplusApplication.accountNum,getViewValue(SaleDeliveryFields.Idcustomer).toString());
                    // For a new voucher, a choice saved for the current customer, user and account
                    // sets both the radio group and isSettlement; with nothing saved, both keep
                    // their defaults.
                    if(!TextUtils.isEmpty(strIsSettlement)){//先判断是否已经保存了当前客户的值  有则直接取保存的值
                        isSettlement = Boolean.parseBoolean(strIsSettlement);
                        if(isSettlement){
                            ((RadioButton) isSettleRadioGroup.getChildAt(0)).setChecked(true);
                        }else{
                            ((RadioButton) isSettleRadioGroup.getChildAt(1)).setChecked(true);
                        }
                        
                    }
                }
                // Recomputed from the saved amount. For an edited voucher it decides isSettlement
                // and overrides the assignments above. For example, a saved "0.00" compares equal
                // to 0, so isSettlement becomes false.
                boolean isOldEidt = false;
                final RadioGroup isSettleRadioGroup2 = (RadioGroup)issettlement;
                String OrigSettleAmountStr = StringUtil.getMapValue2String(mDataHashMap, SaleDeliveryFields.OrigSettleAmount);
                BigDecimal OrigSettleAmount = null ;
                if(!TextUtils.isEmpty(OrigSettleAmountStr)){
                    OrigSettleAmount = new BigDecimal(OrigSettleAmountStr);
                }
                if(TextUtils.isEmpty(OrigSettleAmountStr) || OrigSettleAmount.compareTo(new BigDecimal(0))==0){
                    //不结算
                    isOldEidt = false;
                }else{
                    //结算
                    isOldEidt = true;
                }
                
                if(isEdit){//修改
                    isSettlement = isOldEidt;
                }
                
                isSettleRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        if(isEdit){//编辑
                            // When editing, moving from settled to not settled asks for
                            // confirmation and shows the saved amount. Continuing marks the amount
                            // to be cleared in the next settlement dialog, and cancelling checks
                            // the first radio button again.
                            if(isSettlement && arg1==isSettleRadioGroup2.getChildAt(1).getId()){//之前是结算 选择不结算
                                AlertDialog.Builder boomAlertDialog = new AlertDialog.Builder(SaleDeliveryManageEditActivity.this);
                                boomAlertDialog.setTitle(getString(R.string.APP_TIP))
                                .setMessage("现结金额为"+OrigSettleAmountStr+",修改将清空现结金额,是否继续?").setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isSettlement = true;
                                        isClearSettleAmount = true;
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        isSettlement = false;
                                        //还原之前的选择 结算
                                        RadioButton result1=(RadioButton) isSettleRadioGroup2.getChildAt(0);
                                        result1.setChecked(true);
                                        isSettlement = true;
                                        isClearSettleAmount = false;
                                        arg0.dismiss();
                                    }
                                });
                                boomAlertDialog.show();
                            }else if(isSettleRadioGroup2.getChildAt(0).getId()==arg1){
                                //结算
                                isSettlement = true;
                                isClearSettleAmount = false;
                            }
                            
                        }else{
                            //新建
                            if(arg0.getChildAt(0).getId()==arg1){
                                //结算
                                isSettlement = true;
                            }else{
                                //不结算
                                isSettlement = true;
                            }
                        }
                        //把设置完的结算状态保存在本地
                        String idcustomer = getViewValue(SaleDeliveryFields.Idcustomer).toString();
                        // The choice is stored per customer as whether the first radio button is
                        // checked, so the next new voucher for this customer starts from it. An
                        // empty customer id stores nothing.
                        if(!TextUtils.isEmpty(idcustomer)){
                            Preferences.setSaleDeliveryIsSettlement(String.valueOf(arg0.getChildAt(0).getId()==arg1), TplusApplication.userName, TplusApplication.accountNum, idcustomer);
                        }
                    }
                });
            }

        }
        
        if(isEdit){//修改
            // On an edited voucher the business type radio group ignores touches, so the type
            // cannot change.
            EnableRadioGroup businessTypeRadioGroup = (EnableRadioGroup)getHeaderView(SaleDeliveryFields.IdbusinessType);
            businessTypeRadioGroup.setEnableResponseTouch(false);
        }else{
            EnableRadioGroup businessTypeRadioGroup = (EnableRadioGroup)getHeaderView(SaleDeliveryFields.IdbusinessType);
            businessTypeRadioGroup.setEnableResponseTouch(true);
            businessTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    //数据初始化完成后才处理
                  if (getIsInitDataEnd()) {
                      // After the initial load, any change of business type removes the batch text
                      // and batch lists from every row, because the batch checks and batch fetch
                      // differ between sale and return. Switching to return also shows a reminder
                      // to check the warehouse.
                      String idbusinessType = getViewValue(SaleDeliveryFields.IdbusinessType).toString();
                      if(idbusinessType.equals(businessTypeIds[1])){
                          AlertDialog dialog = new AlertDialog.Builder(SaleDeliveryManageEditActivity.this)
                              .setTitle("提示").setMessage("当前业务类型为退货，请注意修改仓库等相关信息！")
                              .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                              
                                      @Override
                                      public void onClick(DialogInterface dialog, int which)
                                      {
                                          dialog.dismiss();
                                      }
                                  }).create();
                                  dialog.show();
                      }
                        if(!StringUtil.checkListIsNull(detailsList))
                        {
                            //清空批号列表
                            for(int i=0 ;i < detailsList.size();i++)
                            {
                                HashMap<String,Object> itemHashMap = new HashMap<String, Object>();
                                itemHashMap = detailsList.get(i);
                                itemHashMap.remove(SaleDeliveryDetailFields.SpecialValue);
                                itemHashMap.remove(SaleDeliveryDetailFields.BatchList);
                            }
                            detailsListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        
        View isAutoSaleOut = getHeaderView(SaleDeliveryFields.IsAutoSaleOut);
        if (null != isAutoSaleOut) {
            viewShowCache.put(SaleDeliveryFields.IsAutoSaleOut, true);
            // Under the merged process the auto sale-out row is hidden and the drawer shrinks by
            // 50 dp, but the checkbox still exists, so its value is still read and saved.
            if(fieldAuth.getIsMergerProcess()){
                ((View) isAutoSaleOut.getParent()).setVisibility(View.GONE);//隐藏
                top_slidingdrawer.getLayoutParams().height -= Utils.dip2px(SaleDeliveryManageEditActivity.this, 50);
                top_slidingdrawer.invalidate();
            }
            
            CheckBox isAutoSaleOutCheckBox = (CheckBox) isAutoSaleOut;
            isAutoSaleOutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saves the new value for the current user and account so that
                    // newCreateReceiptSpecialInit restores it on the next new voucher.
                    String isAutoStr = getViewValue(SaleDeliveryFields.IsAutoSaleOut).toString();
                    boolean isAuto = false;
                    if(!TextUtils.isEmpty(isAutoStr)){
                        isAuto = Boolean.parseBoolean(isAutoStr);
                    }
                    Preferences.setIsAutoSaleOutInfo(isAuto,TplusApplication.userName, TplusApplication.accountNum);
                }
            });
            
        }
    }
    
    /**
     * 更改单头仓库时清空批号
     * 
     * @param warehouseName
     *            更改过后的仓库
     */
    public void clearAllBatchList(String warehouseName) {

        // Batches are cleared only after the initial load, when an earlier warehouse was set and
        // the new name differs from it. The first assignment of a warehouse therefore keeps any
        // batches already on the rows.
        if(getIsInitDataEnd()
                && !TextUtils.isEmpty(warehouseBeforeChange)
                && !warehouseBeforeChange.equals(warehouseName))
        {
            if(!StringUtil.checkListIsNull(detailsList)) {
                for(int i=0 ;i < detailsList.size();i++)
                {
                    HashMap<String,Object> itemHashMap = new HashMap<String, Object>();
                    itemHashMap = detailsList.get(i);
                    itemHashMap.remove(SaleDeliveryDetailFields.SpecialValue);
                    itemHashMap.remove(SaleDeliveryDetailFields.BatchList);
                }
                detailsListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加操作
     */
    private void addButtonClickHandle() {
        // 如果弹框是打开的，则首先关闭掉
        if (top_slidingdrawer.isOpened()) {
            // The header drawer is closed before the picker opens, so it is not left open on
            // return.
            top_slidingdrawer.close();
        }

        // Header values go to the goods picker as one map, with "call_back" naming this screen and
        // "Clazz" naming the row editor. The must-input configuration and the voucher id go along
        // as well.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("call_back", getClass().getName());
        paramsMap.put(SaleDeliveryFields.Idwarehouse, getViewValue(SaleDeliveryFields.Idwarehouse));
        paramsMap.put(SaleDeliveryFields.Idcustomer, getViewValue(SaleDeliveryFields.Idcustomer));
        paramsMap.put(SaleDeliveryFields.Namewarehouse, getViewValue(SaleDeliveryFields.Namewarehouse));
        paramsMap.put(SaleDeliveryFields.IdbusinessType, getViewValue(SaleDeliveryFields.IdbusinessType));
        paramsMap.put(SaleDeliveryFields.IsAutoSaleOut, getViewValue(SaleDeliveryFields.IsAutoSaleOut));
        paramsMap.put(SaleDeliveryFields.IdProject, getViewValue(SaleDeliveryFields.IdProject));
        paramsMap.put(SaleDeliveryFields.NameProject, getViewValue(SaleDeliveryFields.NameProject));
        paramsMap.put(SaleDeliveryFields.Idinvoicetype, getViewValue(SaleDeliveryFields.Idinvoicetype));
		paramsMap.put(CommonReceiptFields.ID,mDataHashMap.get(CommonReceiptFields.ID));
        paramsMap.put("Clazz", SaleDeliveryEditDetailActivity.class);
        
        View voucherDateView = getHeaderView(OrderFields.VoucherDate);
        if (null != voucherDateView) {
            paramsMap.put("VoucherDate", ((Button) voucherDateView).getText().toString());
        }
        
        Intent intent = new Intent();
        intent.setClass(SaleDeliveryManageEditActivity.this, GoodsFragementActivity.class);
        paramsMap.put("mustInputField", mustInputField);
        intent.putExtra("ParamsMap", paramsMap);
        startActivity(intent);

    }

    /**
     * 扫描操作
     */
    private void scanButtonClickHandle() {
        // 如果弹框是打开的，则首先关闭掉
        if (top_slidingdrawer.isOpened()) {
            top_slidingdrawer.close();
        }

        Intent intent = new Intent();
        intent.putExtra("fromWhere", getClass().getName());
        // The header warehouse is passed to the scanner, whose result comes back under
        // REQUEST_BARCODE.
        intent.putExtra("WarehouseID", getViewValue(SaleDeliveryFields.Idwarehouse).toString());
        intent.setClass(SaleDeliveryManageEditActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_BARCODE);
    }
    
    /**
     * 获取销货单的必录字段配置
     */
    public void saleDeliveryGetMustInputField(){
        BaseParam param = NetworkUtil.getBaseParam(SaleDeliveryManageEditActivity.this, "GetMustInputField");
        GetMustInputFieldParam  inParam = new GetMustInputFieldParam();
        inParam.setBizCode("SA04");//销货代码
        param.setParam(inParam);
        param.setResponseCallbackUI(new ResponseCallbackUI() {
            @Override
            public void bindUI(String ret) {
                // The response replaces mustInputField, which is also passed to the goods picker
                // by addButtonClickHandle.
                mustInputField = JSONUtil.jsonStrToObjWithUpperCase(ret, MustInputField.class);
                if(mustInputField != null && !StringUtil.checkListIsNull(mustInputField.getHeader())){
                    List<String> inputFieldList = mustInputField.getHeader();
                    // The warehouse flag is read before VoucherDate and InvoiceType are removed
                    // from the header list, so those two fields are not enforced as must-input.
                    if(inputFieldList.contains("Warehouse")){
                        mIsWarehouseMustInput = true;
                    }
                    inputFieldList.remove("VoucherDate");//发票类型和单据日期不控制
                    inputFieldList.remove("InvoiceType");
                }
            }
        });
        invokeInf(param);
    }    
    
    /**
     * 取价操作
     */
    private void getPriceButtonClickHandle() {
        // Prices are fetched only when rows exist and a customer name is present.
        if(StringUtil.checkListIsNull(detailsList)){
            Utils.alert(SaleDeliveryManageEditActivity.this, "请选择存货");
            return;
        }else{
            String nameCustomer = getViewValue(SaleDeliveryFields.Namecustomer).toString();
            if(!TextUtils.isEmpty(nameCustomer))
            {
                // 如果弹框是打开的，则首先关闭掉
                if (top_slidingdrawer.isOpened()) {
                    top_slidingdrawer.close();
                }
                //获取存货
                ArrayList<GetPriceStrategy> inventoryList = new ArrayList<GetPriceStrategy>();
                //发票类型
                String strInvoiceTypeID = getViewValue(SaleDeliveryFields.Idinvoicetype).toString();
                // An empty invoice type falls back to the same default id that init uses for new
                // vouchers.
                if(StringUtil.isEmpty(strInvoiceTypeID)){
                    strInvoiceTypeID = "203";
                }
                for (int i = 0; i < detailsList.size(); i++) {
                    HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                    itemHashMap = detailsList.get(i);
                    boolean isPresent = false ;
                    // Rows flagged IsPresent are left out of the request and keep their price.
                    if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.IsPresent ))) {
                        isPresent = Boolean.valueOf(itemHashMap.get(SaleDeliveryDetailFields.IsPresent).toString());
                    }
                    //判单该存货是否是自由赠品，如果不是的话 继续 是 跳过
                    if(!isPresent){
                        String strQuantity = "0";
                        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Quantity))) {
                            strQuantity = itemHashMap.get(SaleDeliveryDetailFields.Quantity).toString();
                        }
                        
                        if(StringUtil.isEmpty(strQuantity))
                        {
                            details_listview.setSelection(i);
                            Utils.alert(SaleDeliveryManageEditActivity.this, "请填写第"+(i+1)+"个存货的数量");
                            return;
                        }
                        
                        BigDecimal nowQuantity = new BigDecimal(strQuantity);
                        int tmp = nowQuantity.compareTo(new BigDecimal(0));
                        // A zero quantity stops the whole request and scrolls to that row, so no
                        // prices are requested until it is corrected.
                        if(tmp == 0)
                        {
                            details_listview.setSelection(i);
                            Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(i+1)+"个存货的数量不能为0");
                            return;
                        }
                        
                        String inventoryID = itemHashMap.get(SaleDeliveryDetailFields.Inventory_ID).toString();
                        String unitID = itemHashMap.get(SaleDeliveryDetailFields.Unit_ID).toString();
                        
                        GetPriceStrategy getPriceStrategy = new GetPriceStrategy();
                        getPriceStrategy.setInventoryID(inventoryID);
                        getPriceStrategy.setQuantity(strQuantity);
                        getPriceStrategy.setUnitID(unitID);
                        // A row's own warehouse is used unless it is null, empty or "-1";
                        // otherwise the header warehouse is sent, even when that is empty.
                        if (itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID) != null
                            && !"".equals(itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID))
                            && !"-1".equals(itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID)))
                        {
                            getPriceStrategy.setWarehouseID(itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID).toString());
                        }else {
                            getPriceStrategy.setWarehouseID(getViewValue(SaleDeliveryFields.Idwarehouse).toString());
                        }
                        
                        inventoryList.add(getPriceStrategy);
                    }
                    
                }
                
                // An empty list means every row was flagged IsPresent.
                if(inventoryList.size() > 0)
                {
                    // The getBaseParam name is built from OrderManageEditActivity's class name
                    // rather than this class. The reply goes to doPriceStrategy.
                    BaseParam param = NetworkUtil.getBaseParam(SaleDeliveryManageEditActivity.this, OrderManageEditActivity.class.getName() + ".getInventoryPrice");
                    InventoryPriceParam  inParam = new InventoryPriceParam();
                    inParam.setCustomerID(getViewValue(SaleDeliveryFields.Idcustomer).toString());//客户ID
                    inParam.setBizCode("SA04");
                    inParam.setVoucherID(StringUtil.getMapValue2String(mDataHashMap, CommonReceiptFields.ID));
                    inParam.setInventoryList(inventoryList);
                    inParam.setInvoiceTypeID(strInvoiceTypeID);
                    inParam.setWarehouseID(getViewValue(SaleDeliveryFields.Idwarehouse).toString());
                    
                    View voucherDateView = getHeaderView(OrderFields.VoucherDate);
                    if (null != voucherDateView) {
                        inParam.setVoucherDate(((Button) voucherDateView).getText().toString());
                    }
                    
                    param.setParam(inParam);
                    param.setResponseCallbackUI(new ResponseCallbackUI() {
                        @Override
                        public void bindUI(String ret) {
                            doPriceStrategy(ret);
                        }
                    });
                    invokeInf(param);
                }else{
                    Utils.alert(SaleDeliveryManageEditActivity.this, "没有可获取价格策略的存货");
                }
            }
            else{
                // With no customer, the header drawer is opened so that the customer field is in
                // view next to the alert.
                if(!top_slidingdrawer.isOpened()){
                    top_slidingdrawer.open();
                }
                
                Utils.alert(SaleDeliveryManageEditActivity.this, "客户不能为空");
            }
            
        }

    }
    
    /**
     * 取批号操作
     */
    
    private void getBatchButtonClickHandle() {
        // Batches are not fetched for returns.
        String IdbusinessType = getViewValue(SaleDeliveryFields.IdbusinessType).toString();
        if(IdbusinessType.equals(businessTypeIds[1])){
            Utils.alert(SaleDeliveryManageEditActivity.this, "业务类型为【退货】,不能获取存货批号!");
            return;
        }
        
        if(!StringUtil.checkListIsNull(detailsList))
        {
            //总批号列表
            ArrayList<GetBatchDispatchs> inventoryList = new ArrayList<GetBatchDispatchs>();
            
            for(int i = 0; i < detailsList.size(); i++)
            {
                HashMap<String,Object> itemHashMap = new HashMap<String, Object>();
                itemHashMap = detailsList.get(i);
                boolean isbatch = false ;
                // Only batch-managed rows are sent. Other rows are skipped without any checks.
                if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Inventory_IsBatch))) {
                    isbatch = Boolean.parseBoolean(itemHashMap.get(SaleDeliveryDetailFields.Inventory_IsBatch).toString());
                }
            	//判单该存货是否是批号管理的，只有是批号管理的才获取批号列表
                if(isbatch){
                    String strQuantity = "0";
                    if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Quantity))) {
                        strQuantity = itemHashMap.get(SaleDeliveryDetailFields.Quantity).toString();
                    }
                    
                    if(StringUtil.isEmpty(strQuantity))
                    {
                        details_listview.setSelection(i);
                        Utils.alert(SaleDeliveryManageEditActivity.this, "请填写第"+(i+1)+"个存货的数量");
                        return;
                    }
                    
                    BigDecimal nowQuantity = new BigDecimal(strQuantity);
                    int tmp = nowQuantity.compareTo(new BigDecimal(0));
                    if(tmp == 0)
                    {
                        details_listview.setSelection(i);
                        Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(i+1)+"个存货的数量不能为0");
                        return;
                    }
                    //判断自由项 自由项必输这里直接提出来 而不是等到下次保存的时候再验证
                    
                    List<FreeItem> freeList = new ArrayList<FreeItem>();
                    // Free items are checked now, using the same rule as doDetailSpecialCheck,
                    // because the request carries them and doGetBatchDispatchs compares their
                    // values when it matches batches to rows.
                    if (StringUtil.checkMapContains(itemHashMap,SaleDeliveryDetailFields.FreeItems)) {
                        freeList = (List<FreeItem>) itemHashMap.get(SaleDeliveryDetailFields.FreeItems);

                        if (!StringUtil.checkListIsNull(freeList)) {
                            for (FreeItem freeItem : freeList) {
                                String isAutoStr = getViewValue(SaleDeliveryFields.IsAutoSaleOut)
                                        .toString();
                                boolean isAuto = false;
                                if (!TextUtils.isEmpty(isAutoStr)) {
                                    isAuto = Boolean.parseBoolean(isAutoStr);
                                }
                                boolean isValidate = freeItem.getMustInput()
                                        || fieldAuth.getIsMergerProcess() || isAuto;
                                if (isValidate
                                        && TextUtils.isEmpty(freeItem.getValue())) {
                                    Utils.alert(SaleDeliveryManageEditActivity.this,
                                            "第" + (i + 1) + "个存货自由项\"" + freeItem.getTitle()
                                                    + "\"不能为空!");
                                    return;

                                }
                                
                            }
                        }
                    }
                    GetBatchDispatchs getBatchDispatchs = new GetBatchDispatchs();
                    getBatchDispatchs.setInventoryID(itemHashMap.get(SaleDeliveryDetailFields.Inventory_ID).toString());
                    getBatchDispatchs.setQuantity(strQuantity);
                    // Unlike the price request, the fallback header warehouse must be non-empty
                    // here, or the request stops at that row.
                    if (itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID) != null
                        && !"".equals(itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID))
                        && !"-1".equals(itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID)))
                    {
                        getBatchDispatchs.setIdwarehouse(itemHashMap.get(SaleDeliveryDetailFields.Warehouses_ID).toString());
                    }else {
                        String idWarehouse = getViewValue(SaleDeliveryFields.Idwarehouse).toString();
                        if(TextUtils.isEmpty(idWarehouse)){
                            Utils.alert(SaleDeliveryManageEditActivity.this, "第"+(i+1)+"个存货仓库不能为空!");
                            return;
                        }
                        getBatchDispatchs.setIdwarehouse(idWarehouse);
                    }
                    
                    getBatchDispatchs.setUnitID(itemHashMap.get(SaleDeliveryDetailFields.Unit_ID).toString());
                    getBatchDispatchs.setFreeItems(freeList);
                    
                    inventoryList.add(getBatchDispatchs);
                }
            }
            if(inventoryList.size() > 0)
            {
                // The getBaseParam name is this class name plus ".getBatch". The reply goes to
                // doGetBatchDispatchs.
                BaseParam param = NetworkUtil.getBaseParam(SaleDeliveryManageEditActivity.this, getClass().getName() + ".getBatch");
                InventoryBatchDispatchsParam batchDispatchs = new InventoryBatchDispatchsParam();
                batchDispatchs.setGetBatchInfoDetails(inventoryList);
                param.setParam(batchDispatchs);
                param.setResponseCallbackUI(new ResponseCallbackUI() {
                    @Override
                    public void bindUI(String ret) {
                        doGetBatchDispatchs(ret);
                    }
                });
                invokeInf(param);
            }else{
                Utils.alert(SaleDeliveryManageEditActivity.this, "没有可获取批次的存货");
            }
        }
        else 
        {
            Utils.alert(SaleDeliveryManageEditActivity.this, "请选择存货");
            return;
        }

    }
    
    /** 提交执行完成 */
    @Override
    public void returnToList(String ret) {
        // The settlement dialog is closed first, because its submit button keeps it open.
        super.returnToList(ret);
        closeSettleDialog();
        
        // When mFromRunShop is set, the screen simply closes after the message, with no reload.
        if(mFromRunShop){
            Utils.alert(SaleDeliveryManageEditActivity.this, "保存成功");
            finish();
        }
        else
        {
            if(hasPromotionPresent)
            {
                Utils.alert(SaleDeliveryManageEditActivity.this, "保存成功,促销赠品可能发生变化,请查看");
            }
            else
            {
                Utils.alert(SaleDeliveryManageEditActivity.this, "保存成功");
            }
            
            String getId = null;
            // The saved id is read from the response. A parse failure or a missing id leaves it
            // null, and the screen then falls back to the voucher list.
            if (!StringUtil.isEmpty(ret)) {
                try {
                    JSONObject json = JSONUtil.toObj(ret);
                    if (json != null
                            && !StringUtil.isEmpty(json
                                    .getString("ID"))) {
                        getId = json.getString("ID");
                        
                    }
                } catch (Exception e) {
                }
            }

            if(StringUtil.isEmpty(getId)){
                Intent i = new Intent();
                i.setClass(this, SaleDeliveryManageListActivity.class);
                finish();
                startActivity(i);
            }else{
                // Loads the saved voucher as page 1 of a list filtered by its id. It rebuilds the
                // voucher with the same field mapping used for list entries before opening the
                // view screen.
                CustomerRelaOrderParam lp = new CustomerRelaOrderParam();
                lp.setID(getId);
                lp.setPageSize(Constants.PAGE_SIZE);
                lp.setPageIndex(1);
                BaseParam param = NetworkUtil.getBaseParam(SaleDeliveryManageEditActivity.this, SaleDeliveryManageListActivity.class.getName());
                param.setParam(lp);
                param.setResponseCallbackUI(new ResponseCallbackUI() {

                    @Override
                    public void bindUI(String ret) {
                        try {
                            JSONObject json = JSONUtil.toObj(ret);
                            JSONArray saleJSONObject = json.getJSONArray("SaleDeliveryList");

                            // 业务类型
                            String[] namebusinessTypes = ReceiptDropDownDatas.dropDownNamesMsg
                                    .get("IdbusinessType");
                            Type objType = new TypeToken<LinkedList<SaleDelivery>>() {
                            }.getType();
                            List<SaleDelivery> SaleDeliveryList = JSONUtil
                                    .parseJsonToList(saleJSONObject.toString(),
                                            objType);

                            if (!StringUtils.checkListIsNull(SaleDeliveryList)) {
                                for (int i = 0; i < SaleDeliveryList.size(); i++) {
                                    SaleDelivery SaleDelivery = SaleDeliveryList
                                            .get(i);
                                    HashMap<String, Object> forradeJSONMap = new HashMap<String, Object>();
                                    JSONUtil.parseForReceipt(
                                            saleJSONObject.getJSONObject(i),
                                            forradeJSONMap, "", "");
                                    // Business type ids are uppercased so they compare with
                                    // businessTypeIds, and the display name comes from the name
                                    // array at the matching index.
                                    if (!TextUtils
                                            .isEmpty(StringUtil
                                                    .getMapValue2String(
                                                            forradeJSONMap,
                                                            SaleDeliveryFields.IdbusinessType))) {
                                        forradeJSONMap
                                                .put(SaleDeliveryFields.IdbusinessType,
                                                        forradeJSONMap
                                                                .get(
                                                                        SaleDeliveryFields.IdbusinessType)
                                                                .toString()
                                                                .toUpperCase());
                                    }
                                    // 业务类型
                                    for (int j = 0; j < businessTypeIds.length; j++) {
                                        if (businessTypeIds[j]
                                                .equals(SaleDelivery
                                                        .getIdbusinessType()
                                                        .toUpperCase())) {
                                            forradeJSONMap
                                                    .put(SaleDeliveryFields.NamebusinessType,
                                                            namebusinessTypes[j]);
                                            break;
                                        }
                                    }

                                    // Custom items with no matching field setting get an empty
                                    // value. Others are filled by CommonReceiptUtil and stored
                                    // under the field name, with "_Name" appended when the value
                                    // does not come from user input.
                                    List<CustomEnum> Items = SaleDelivery
                                            .getCustomItems();
                                    if (Items != null) {
                                        for (int y = 0; y < Items.size(); y++) {
                                            CustomEnum item = Items.get(y);
                                            CustomItem customItem = LoginService
                                                    .getDocCustomItem(
                                                            "SaleDelivery",
                                                            item.getName(), true);
                                            if (customItem == null) {
                                                item.setValue("");
                                            } else {
                                                CommonReceiptUtil.setCustomInfo(
                                                        customItem, item);
                                                if (!customItem.getValueFrom()
                                                        .equals("UserInput")) {
                                                    forradeJSONMap
                                                            .put(customItem
                                                                    .getFieldName()
                                                                    + "_Name",
                                                                    item.getValue());
                                                } else {
                                                    forradeJSONMap
                                                            .put(customItem
                                                                    .getFieldName(),
                                                                    item.getValue());
                                                }
                                            }
                                        }
                                    }
                                    // 不能编辑的主键列表
                                    forradeJSONMap.put(
                                            SaleDeliveryFields.FieldNoEdit,
                                            SaleDelivery.getFieldNoEdit());
                                    SaleDelivery.setReceiptData(forradeJSONMap);
                                }
                            }

                            // The workflow flag defaults to false when the response does not carry
                            // it, and it is passed on to the view screen.
                            boolean mIsWorkFlow = false;
                            if (json.has("IsWorkFlow")) {
                                mIsWorkFlow = json.getBoolean("IsWorkFlow");
                            }
                            if (SaleDeliveryList != null
                                    && SaleDeliveryList.size() > 0) {

                                Intent i = new Intent();
                                i.setClass(getApplicationContext(),
                                        SaleDeliveryManageViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(
                                        CommonReceiptFields.ReceiptData,
                                        SaleDeliveryList.get(0));
                                bundle.putBoolean("IsWorkFlow", mIsWorkFlow);
                                bundle.putString("BizCode",
                                        "SA04");
                                i.putExtras(bundle);
                                // When isFromView is set, the result goes back with RESULT_OK;
                                // otherwise the view screen is started. Either way this screen
                                // finishes, including after an exception.
                                if (isFromView) {
                                    setResult(RESULT_OK, i);
                                } else {
                                    startActivity(i);
                                }
                            }

                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }

                    }
                });
                invokeInf(param);
            }
        }
    }
    
    @Override
    public void parseDetailsData(String ret) {
        // Rows are parsed into detailsList before fillReceiptDetails builds their layout. Errors
        // are printed, and the list stays as far as it was parsed.
        try {
            //通过baseReceiptManageEditActivity中获取的data数据，分析出不同的表体，存入表体列表中
            detailtools.parseSaleDeliveryEditDetail(ret,detailsList);
            //依据表体列表加载表体布局
            fillReceiptDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取存货的价格策略
     * @param ret
     */
    private void doPriceStrategy(String ret){
        
        // Applies each returned price to the matching row. A missing or empty PriceList stops with
        // a message and changes nothing.
        try {
            JSONObject json = new JSONObject(ret);
            if(!json.has("PriceList")){
                Utils.alert(this, "没有查询到存货的价格策略");
                return;
            }
            JSONArray jsonArray = json.getJSONArray("PriceList");
            if(null==jsonArray || jsonArray.length()==0){
                Utils.alert(this, "没有查询到存货的价格策略");
                return;
            }
            //返回数据解析
            Type type = new TypeToken<List<InventoryPriceInfoOutParam>>(){}.getType();
            ArrayList<InventoryPriceInfoOutParam> priceParamList = JSONUtil.parseJsonToArrayList(jsonArray.toString(), type);
            //添加数量单价到存货中
            for(int i = 0; i < detailsList.size(); i++)
            {
                HashMap<String,Object> itemHashMap = new HashMap<String, Object>();
                itemHashMap = detailsList.get(i);
                
                boolean isPresent = false ;
                if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.IsPresent))) {
                    isPresent = Boolean.valueOf(itemHashMap.get(SaleDeliveryDetailFields.IsPresent).toString());
                }
                //判单该存货是否是自由赠品，如果不是的话 继续 是 跳过
                if(!isPresent){
                    String inventoryID = itemHashMap.get(SaleDeliveryDetailFields.Inventory_ID).toString();
                    String strQuantity = "0";
                    if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Quantity))) {
                        strQuantity = itemHashMap.get(SaleDeliveryDetailFields.Quantity).toString();
                    }
                    
                    // A price item matches a row on inventory id, unit id and a numerically equal
                    // quantity, so "2" and "2.00" match. The first match wins, and rows without a
                    // match are left as they were.
                    for(InventoryPriceInfoOutParam priceStrategyItem : priceParamList){
                        String strStrategyQuantity = "0";
                        if(!TextUtils.isEmpty(priceStrategyItem.getQuantity())){
                            strStrategyQuantity = priceStrategyItem.getQuantity();
                        }
                        boolean isSameInventory = inventoryID.equals(priceStrategyItem.getInventoryID());
                        boolean isSameQuantity = new BigDecimal(strQuantity).compareTo(new BigDecimal(strStrategyQuantity))==0;
                        boolean isSameUnit = itemHashMap.get(SaleDeliveryDetailFields.Unit_ID).toString().equals(priceStrategyItem.getUnitID());
                        
                        if(isSameInventory && isSameQuantity && isSameUnit){//获取相同存货
                            
                            //修改前的金额
                            BigDecimal orgTotalMoney = new BigDecimal(0.0);//默认为0
                            // The row's old amount, or 0 when it is missing, is kept so the shared
                            // total can be adjusted by the difference.
                            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.OrigTaxAmount))
                                    && !TextUtils.isEmpty(itemHashMap.get(SaleDeliveryDetailFields.OrigTaxAmount).toString())) {
                                orgTotalMoney = new BigDecimal(itemHashMap.get(SaleDeliveryDetailFields.OrigTaxAmount).toString());
                            }
                            //单价处理 优先取接口返回的
                            String strPriceStrategyPrice = "0";
                            // The price is taken from the returned price first, then from the
                            // row's current price, and otherwise is "0".
                            if(!TextUtils.isEmpty(priceStrategyItem.getPrice())){
                                strPriceStrategyPrice = priceStrategyItem.getPrice();
                            }else if(!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.OrigTaxPrice))){
                                strPriceStrategyPrice =  itemHashMap.get(SaleDeliveryDetailFields.OrigTaxPrice).toString();
                            }
                            itemHashMap.put(SaleDeliveryDetailFields.OrigTaxPrice, strPriceStrategyPrice);
                            
                            //金额处理
                            String strOrigTaxAmount = priceStrategyItem.getAmount();
                            BigDecimal editTotalMoney;
                            // A non-zero returned amount is used as it is. Otherwise quantity
                            // times price is rounded half up to two decimals; for example, 3 ×
                            // 1.255 = 3.765 becomes 3.77.
                            if (!TextUtils.isEmpty(strOrigTaxAmount)&& new BigDecimal(strOrigTaxAmount).compareTo(new BigDecimal(0)) != 0) {
                                editTotalMoney = new BigDecimal(strOrigTaxAmount);
                                itemHashMap.put(SaleDeliveryDetailFields.OrigTaxAmount, strOrigTaxAmount);
                            }else{
                                editTotalMoney = new BigDecimal(strStrategyQuantity).multiply(new BigDecimal(strPriceStrategyPrice)).setScale(2, RoundingMode.HALF_UP);
                                strOrigTaxAmount = editTotalMoney.toString();//只取两位小数
                                itemHashMap.put(SaleDeliveryDetailFields.OrigTaxAmount, strOrigTaxAmount);//只要两位小数
                            }
                            
                            //设置全局变量整单金额
                            BigDecimal newTotalMoney = TplusApplication.getInstance().getReceiptTotalMoneyDecimal();
                            // The new total is the old total minus the old row amount plus the new
                            // row amount. For example, a total of 100 with a row changing from 20
                            // to 25 becomes 105.
                            newTotalMoney = newTotalMoney.subtract(orgTotalMoney).add(editTotalMoney);
                            TplusApplication.getInstance().setReceiptTotalMoneyDecimal(newTotalMoney);
                            
                            //PriceStrategyTypeId 用于销售促销等的标识
                            itemHashMap.put(SaleDeliveryDetailFields.PriceStrategyTypeId, priceStrategyItem.getPriceStrategyTypeId());
                            itemHashMap.put(SaleDeliveryDetailFields.PromotionSingleVoucherID, priceStrategyItem.getPromotionSingleVoucherID());
                            
                            // 最低售价
                            itemHashMap.put(SaleDeliveryDetailFields.InvLSPrice, priceStrategyItem.getLowestSalePrice());
                            // 最近售价
                            itemHashMap.put(SaleDeliveryDetailFields.LatestSalePrice, priceStrategyItem.getLatestSaleOrigTaxPrice());
                            // 最近成本
                            itemHashMap.put(SaleDeliveryDetailFields.LatestCost, priceStrategyItem.getLatestCost());
                            break;
                        }
                    }
                    
                }
                
            }
            // The summary bar is refreshed because prices, amounts and the shared total may all
            // have changed.
            detailsListAdapter.notifyDataSetChanged();
            //获取价格策略后  界面的数量单价和金额都会发生变更 需要更新下“合计栏”中的整单金额
            setTotalMoneyTextView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * 获取存货的批号
     * @param ret 接口返回的字符串
     */
    private void doGetBatchDispatchs(String ret){
        
        // Copies returned batches onto matching rows. A missing or empty AutoBatch list stops with
        // a message and leaves every row untouched.
        try {
            JSONObject json = new JSONObject(ret);
            if(!json.has("AutoBatch")){
                Utils.alert(this, "没有查询到存货的批号");
                return;
            }
            JSONArray jsonArray = json.getJSONArray("AutoBatch");
            if(null==jsonArray || jsonArray.length()==0){
                Utils.alert(this, "没有查询到存货的批号");
                return;
            }
            
            Type type = new TypeToken<List<InventoryBatchInfoOutParam>>(){}.getType();
            ArrayList<InventoryBatchInfoOutParam> batchParamList = JSONUtil.parseJsonToArrayList(jsonArray.toString(), type);
            //添加批号到存货中
            for(int i = 0; i < detailsList.size(); i++)
            {
                HashMap<String,Object> itemHashMap = new HashMap<String, Object>();
                itemHashMap = detailsList.get(i);
                
                boolean isPresent = false ;
                if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.IsPresent))) {
                    isPresent = Boolean.valueOf(itemHashMap.get(SaleDeliveryDetailFields.IsPresent).toString());
                }
                {
                    String inventoryID = itemHashMap.get(SaleDeliveryDetailFields.Inventory_ID).toString();
                    String strQuantity = "0";
                    if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Quantity))) {
                        strQuantity = itemHashMap.get(SaleDeliveryDetailFields.Quantity).toString();
                    }
                    
                    //界面中该存货上的自由项 
                    for(InventoryBatchInfoOutParam batchInfoOutParam : batchParamList){//接口返回的某个存货的批号列表
                        String strStrategyQuantity = "0";
                        if(!TextUtils.isEmpty(batchInfoOutParam.getQuantity())){
                            strStrategyQuantity = batchInfoOutParam.getQuantity();
                        }
                        List<BatchSingleInfoOutParam> singleBatchList = null;
                        boolean isSameFreeItemsValue = false;
                        {
                            // Free items from the row, or an empty list when the row has none, are
                            // compared with the returned item's free items by CommonReceiptUtil.
                            List<FreeItem> freeList = new ArrayList<FreeItem>();
                            List<FreeItem> freeList2 = new ArrayList<FreeItem>();
                            
                            if (StringUtil.checkMapContains(itemHashMap,SaleDeliveryDetailFields.FreeItems)) {
                                freeList = (List<FreeItem>) itemHashMap.get(SaleDeliveryDetailFields.FreeItems);
                            } 
                            freeList2 = batchInfoOutParam.getFreeItems();
                            
                            isSameFreeItemsValue = CommonReceiptUtil.checkFreeListValuesSame(freeList, freeList2);
                        
                        }
                        // Besides equal free items, a match needs the same inventory, the same
                        // unit and a numerically equal quantity. Rows without a match keep their
                        // existing batches.
                        boolean isSameInventory = inventoryID.equals(batchInfoOutParam.getInventoryID());//获取相同存货
                        boolean isSameQuantity = new BigDecimal(strQuantity).compareTo(new BigDecimal(strStrategyQuantity))==0;
                        boolean isSameUnit = itemHashMap.get(SaleDeliveryDetailFields.Unit_ID).toString().equals(batchInfoOutParam.getUnitID());
                        
                                                
                        if(isSameInventory && isSameQuantity && isSameFreeItemsValue && isSameUnit){
                            singleBatchList = batchInfoOutParam.getBatchList();
                            if(!StringUtil.checkListIsNull(singleBatchList)){
                                // The row receives a new list of BatchSingleInfoOutParam objects,
                                // each built from a returned one, while the summary text is built
                                // from the returned list itself.
                                List<BatchSingleInfoOutParam> tmpBatchList = new ArrayList<BatchSingleInfoOutParam>();
                                for(BatchSingleInfoOutParam batchItem : singleBatchList)
                                {
                                    BatchSingleInfoOutParam tmpItem = new BatchSingleInfoOutParam(batchItem);
                                    tmpBatchList.add(tmpItem);
                                }
                                boolean isqualityperiod = false;
                                if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemHashMap, SaleDeliveryDetailFields.Inventory_IsQualityPeriod))) {
                                    isqualityperiod = Boolean.parseBoolean(itemHashMap.get(SaleDeliveryDetailFields.Inventory_IsQualityPeriod).toString());
                                }
                                //这里传入false 是因为如果是单字段 会把批号同时设置为特殊值 造成特殊值和批号列表信息叠加的问题
                                String batchStr = SaleBatchUtil.getBatchInfo(singleBatchList,isqualityperiod,false);
                                itemHashMap.put(SaleDeliveryDetailFields.SpecialValue, batchStr.trim());
                                itemHashMap.put(SaleDeliveryDetailFields.BatchList, tmpBatchList);
                            }else{
                                // An empty batch list for a matched row removes both keys, so the
                                // row shows no batch.
                                itemHashMap.remove(SaleDeliveryDetailFields.SpecialValue);
                                itemHashMap.remove(SaleDeliveryDetailFields.BatchList);
                            }
                            
                            break;//跳出对于batchInfoOutParam  的循环
                        }else {
                            //一次循环一个存货自由项组合
                            continue;//取下一个存货自由项组合
                        }
                    }
                }
            }
            detailsListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode) {
            case REQUEST_BARCODE://点击条形码BUTTON的回调
                // Scanned goods are appended to the end of detailsList before addOrginalListIndex
                // runs.
                List<HashMap<String, Object>> goodsList = (List<HashMap<String, Object>>) intent.getExtras().get("goods");
                if (goodsList != null && goodsList.size() > 0)
                {
                    detailsList.addAll(goodsList);
                    addOrginalListIndex();
                }
                break;
            case REQUEST_DETAIL_CONTROL://获取存货失败 点击了修改
                //调整后形成两层列表的话 会有问题,这里进行检查
                if(!StringUtil.checkListIsNull(detailsList)){
                    // The loop walks backward so that removing a null row or a null batch does not
                    // shift entries still to be visited.
                    for(int i = detailsList.size() -1; i >= 0; i--){
                        if(detailsList.get(i)==null){
                            detailsList.remove(i);
                        }else{//分析批号 是否也调整为一层的
                            
                            List<BatchSingleInfoOutParam> batchList = (List<BatchSingleInfoOutParam>) detailsList.get(i).get(SaleDeliveryDetailFields.BatchList);
                            if(!StringUtil.checkListIsNull(batchList)){
                                for(int j=batchList.size() -1; j >= 0; j--){
                                    if(batchList.get(j)==null){
                                        batchList.remove(j);
                                    }
                                }
                            }
                            
                        }
                    }
                }
                // The rows are rebuilt first. Then, if the total has changed, settlement is reset
                // before the automatic resubmit.
                fillReceiptDetails();
                if(!oldOrigTaxAmount.equals(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString())){//整单金额变化时 重置结算状态
                	oldOrigTaxAmount = TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString();
                	isSettlement = true;
                }
                TplusApplication.currActivityHashCode = hashCode();
                // Clicking the header button resets the confirmation flags again before
                // resubmitting, so the server checks the corrected rows afresh.
                headerRightButton.performClick();
                break;
            }
        }
    }
    
    @Override
    public void handleRestError(RestResponseError responseError) {

        // The base class handles the error first, and this method then adds the voucher-specific
        // handling.
        super.handleRestError(responseError);

        String errorCode = responseError.getErrorCode();

        if (errorCode == null) {
            Utils.alert(SaleDeliveryManageEditActivity.this, "网络请求发生异常");
        } else {
            if(!StringUtil.isEmpty(responseError.getErrorMsg())){
                // HTML line breaks in the message are replaced with escaped newline text before
                // any dialog shows it.
                responseError.setErrorMsg(responseError.getErrorMsg().replace("<br/>", "\\n"));
            }
            //控制结算金额弹框
            String isShow = "false";//默认不显示
            // The settlement dialog stays open only when the error data holds
            // "isShowSettletWindow" with a value other than "false". Missing or unparsable data
            // closes it.
            String errorDetail = responseError.getErrorData();
            if(!StringUtil.isEmpty(errorDetail)){
                try {
                    JSONObject json = JSONUtil.toObj(errorDetail);
                    if(json.has("isShowSettletWindow"))
                    {
                        isShow = json.get("isShowSettletWindow").toString();
                    }
                } catch (Exception e) {

                }
            }
            if(isShow.equals("false"))//不显示的时候 关闭结算弹框
            {
                closeSettleDialog();
            }
          
            List<String> controlCodeList = Arrays.asList(controlCodeArray);
            List<String> amountCodeList = Arrays.asList(amountCodeArray);
            // Codes are checked in this order: workflow approval, availability, price, codes in
            // controlCodeArray, codes in amountCodeArray, then the settlement request. Only the
            // workflow case returns early.
            if ("EXWF0001".equals(responseError.getErrorCode())) {
                getAppProveNodes(responseError.getErrorData());
                return;
            }//可用量控制(这种情况是整体替换掉了原来的存货列表)
            else if(errorCode.equals("SA_MB00008"))
            {
                availableControl(errorDetail,errorCode);
            }//取价控制(存货改变了单价 数量等  全局替换)
            else if(errorCode.equals("SA_MB00011"))
            {
                priceControl(errorDetail,errorCode);
            }//只提示控制
            else if(controlCodeList.contains(errorCode))
            {
                creditControl(errorDetail, responseError.getErrorMsg(),errorCode);
            }else if(amountCodeList.contains(errorCode))//金额控制
            {
                creditControl(errorDetail, responseError.getErrorMsg(),errorCode);
            }//提示 现结金额弹框
            else if(errorCode.equals("SA_MB00018"))
            {
                showSettlementDialog();
            }
            else {//其他提示 单据已保存则删除草稿并转向列表
                // Any other error whose data holds an ID means the voucher was saved anyway. The
                // draft is deleted and the voucher list opens; without an ID nothing more happens.
                try {
                    JSONObject json = JSONUtil.toObj(errorDetail);
                    // 单号
                    String id = "";
                    if(json.has("ID"))
                    {
                        id = json.getString("ID");
                    }
                    if(!TextUtils.isEmpty(id))
                    {
                        DraftUtil.deleteDraft(getClass().getName());
                        Intent i = new Intent();
                        i.setClass(this, SaleDeliveryManageListActivity.class);
                        finish();
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 信用额度控制和金额控制
     * @param errorDetail  错误信息字符串
     * @param errorMsg    错误信息
     * @param errorCode   错误代码
     */
    private void creditControl(String errorDetail,String errorMsg,String errorCode){
        // Parses the server answer into OrderSubmitOutParam. With IsPrompt the user may confirm;
        // without it, a password may unlock submission.
        JSONObject json = JSONUtil.toObj(errorDetail);
        final OrderSubmitOutParam out = 
                JSONUtil.jsonStrToObjWithUpperCase(json.toString(), OrderSubmitOutParam.class);
        //判断是否存在提示信息
        if(out.getIsPrompt())
        {
            String msg = errorMsg;
            // The closing question is appended for every code except SA_TotalTaxAmount3.
            if (!errorCode.equals("SA_TotalTaxAmount3")) {
            	msg += " 您确定要提交吗?";
			}
			
            // A total that differs from the one recorded at the last settlement submit resets
            // settlement to on before the dialog shows.
            if(!oldOrigTaxAmount.equals(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString())){//整单金额变化时 重置结算状态
            	oldOrigTaxAmount = TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString();
            	isSettlement = true;
            }            
                //存在的情况下直接弹框
                AlertDialog dialog = new AlertDialog.Builder(SaleDeliveryManageEditActivity.this)
                    .setTitle("提示").setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Confirming copies the five confirmation flags from the answer, so
                            // the next submit tells the server which controls were accepted.
                            dynamicPropertyMap.put("pricesubmit", out.getPriceSubmit());
                            dynamicPropertyMap.put("availablesubmit", out.getAvailableSubmit());
                            dynamicPropertyMap.put("customercreditsubmit", out.getCustomerCreditSubmit());
                            dynamicPropertyMap.put("clerkcreditsubmit", out.getClerkCreditSubmit());
                            dynamicPropertyMap.put("amountsubmit", out.getAmountSubmit());
                            
                            List<String> amountCodeList = Arrays.asList(amountCodeArray);
                            // For amount control codes the settlement flag is sent as false; for
                            // other codes it is sent with the current state.
                            if(amountCodeList.contains(errorCode)){//如果是金额控制 需要set issettlement 为false
                            	dynamicPropertyMap.put("issettlement", false);
                            }else{
                            	dynamicPropertyMap.put("issettlement", isSettlement);
                            }
                            
                            preSaveConnect(null);
                        }
                        
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                       
                    
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Cancelling clears every flag so that the next submit starts afresh.
                            dynamicPropertyMap.clear();
                            dialog.cancel();//返回保存弹框处
                        }
                    }).create();
                    dialog.show();
        } else {
            //判断是否存在客户信用额度控制密码
            if(!StringUtil.isEmpty(out.getCustomerCreditControlModePwd()))
            {
                // The customer credit password is preferred, and the salesman password is used
                // only when that one is empty. With neither, a plain alert ends the attempt.
                String fullMsg = errorMsg+" 请输入密码?";
                shwoPassWordDialog(out, out.getCustomerCreditControlModePwd(),fullMsg,errorCode);
            }else if(!StringUtil.isEmpty(out.getSaleManCreditControlPwd())){//信用额度控制密码为空的情况下判断是否存在业务员控制密码
                String fullMsg = errorMsg+" 请输入密码?";
                shwoPassWordDialog(out, out.getSaleManCreditControlPwd(),fullMsg,errorCode);
            }else {//直接提示不能提交
                Utils.alert(getApplicationContext(), errorMsg);
            }
        }
        
    }
    
    /**
     * 可用量控制弹框
     * @param errorDetail 错误信息字符串
     * @param errorCode 错误代码
     */
    private void availableControl(String errorDetail,String errorCode){
        // Marks the rows that failed the server's availability check, then shows the prompt.
        try {
            JSONObject json = JSONUtil.toObj(errorDetail);
            AvailableSubmitOutParam out = JSONUtil.jsonStrToObjWithUpperCase(json.toString(), AvailableSubmitOutParam.class);
            // Server items are grouped by a digest from SaleAvailableValid. Rows get their digests
            // from the same class, so equal digests identify the same line.
            SaleAvailableValid digestUtil = new SaleAvailableValid();
            //判断是否存在可用量信息
            if(!StringUtil.checkListIsNull(out.getDetailList()))
            {
                //按存货签名分组，签名相同的存货放入同一列表
                HashMap<String,List<AvailableSubmitInventory> > unpassInventoryMap = new HashMap<String,List<AvailableSubmitInventory> >();
                for(AvailableSubmitInventory inventory : out.getDetailList())
                {
                    String digest = digestUtil.generateDigestWithObj(inventory);
                    if(!unpassInventoryMap.containsKey(digest)){
                        List<AvailableSubmitInventory> list = new ArrayList<AvailableSubmitInventory>();
                        list.add(inventory);
                        unpassInventoryMap.put(digest, list);
                    }else{
                        unpassInventoryMap.get(digest).add(inventory);
                    }
                }

                //index联合表示如：1_2  其中index1是存货的index  index2是存货中批号的index
                ArrayList<String> unpassIndexList = new ArrayList<String>();
                //遍历存货列表  生成索引列表  代表不可存货的索引集合
                for(int i=0; i<detailsList.size() && unpassIndexList.size()<out.getDetailList().size(); i++)
                {
                    // The scan stops once as many indices are collected as the server returned
                    // items. Indices are "i" for a row and "i_j" for batch j of row i.
                    HashMap<String,Object> detail = detailsList.get(i);
                    List<String> detailDigestList = digestUtil.generateDigestsWithMap(detail);
                    
                    // More than one digest means there is one digest per batch, so each batch is
                    // matched and checked against its own Quantity2.
                    if(detailDigestList.size()>1){//批号管理的存货
                        for(int j=0 ;j<detailDigestList.size();j++)
                        {
                            if(unpassInventoryMap.containsKey(detailDigestList.get(j)))//可用量断货情况
                            {
                                List<BatchSingleInfoOutParam> batchList = (List<BatchSingleInfoOutParam>) detail.get(SaleDeliveryDetailFields.BatchList);
                                String strQuantity2 = batchList.get(j).getQuantity2();
                                if(TextUtils.isEmpty(strQuantity2)){
                                    strQuantity2 = "0";
                                }
                                BigDecimal curQuantity2 = new BigDecimal(strQuantity2);
                                //这里要考虑的是断货 或者部分断货的情况
                              //签名相同的可用量信息
                                AvailableSubmitInventory submitInventory = unpassInventoryMap.get(detailDigestList.get(j)).get(0);
                                // A line is flagged when the server reports no base quantity, when
                                // the entered Quantity2 is 0 or less, or when it is at least the
                                // server's Quantity2. For example, with a server value of 5, an
                                // entered 8 is flagged and an entered 3 is not.
                                if(!submitInventory.getIsHaveBaseQuantity()
                                        || curQuantity2.compareTo(new BigDecimal(0)) <=0 // 包含没有填基本量 或者输入的小于0或者等于0  全部取消
                                        || curQuantity2.compareTo(new BigDecimal(submitInventory.getQuantity2()))>=0)//部分取消(这里是得修改)
                                {
                                    unpassIndexList.add(i+"_"+j);
                                    String key = detailDigestList.get(j);
                                    List<AvailableSubmitInventory> unpassItemList = unpassInventoryMap.get(key);
                                    for(AvailableSubmitInventory availableItem : unpassItemList)
                                    {
                                        //存货或单位来自单据中
                                        availableItem.setNameinvertory(StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Inventory_Name));
                                        availableItem.setNameunit(StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Unit_Name));
                                    }
                                    
                                    // Each flagged line consumes the first item of its group, so
                                    // two identical rows each match one of two identical server
                                    // items.
                                    if(unpassItemList.size()==1){//只有一个的情况 直接删除 否则删除第一个元素即可
                                        unpassInventoryMap.remove(key);
                                    }else{
                                        unpassItemList.remove(0);
                                    }
                                }
                            }
                        }
                    }else{//非批号管理的存货  detailDigestList长度为1
                        if(unpassInventoryMap.containsKey(detailDigestList.get(0)))//存货在 可用量信息集合中  需要考虑两种  一种是整个都断货的情况 另一种是部分断货的情况
                        {
                            
                            // A single digest is matched against the row's own Quantity2, using
                            // the same three-part rule.
                            String strQuantity2 =StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Quantity2);
                            if(TextUtils.isEmpty(strQuantity2)){
                                strQuantity2 = "0";
                            }
                            BigDecimal curQuantity2 = new BigDecimal(strQuantity2);
                          //签名相同的可用量信息
                            AvailableSubmitInventory submitInventory = unpassInventoryMap.get(detailDigestList.get(0)).get(0);
                            if( !submitInventory.getIsHaveBaseQuantity()//没有基本量
                                    || curQuantity2.compareTo(new BigDecimal(0)) <=0//小于等于0
                                    || curQuantity2.compareTo(new BigDecimal(submitInventory.getQuantity2()))>=0)//部分取消(这里是得修改)
                            {
                                unpassIndexList.add(i+"");
                                String key = detailDigestList.get(0);
                                
                                List<AvailableSubmitInventory> unpassItemList = unpassInventoryMap.get(key);
                                String strAvailableQuantity = "";
                                for(AvailableSubmitInventory availableItem : unpassItemList)
                                {
                                    //存货或单位来自单据中
                                    availableItem.setNameinvertory(StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Inventory_Name));
                                    availableItem.setNameunit(StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Unit_Name));
                                    strAvailableQuantity = availableItem.getAvailableQuantity();
                                }
                                // The row receives the available quantity of the last item in its
                                // group.
                                detail.put(SaleDeliveryDetailFields.AvailableQuantity, strAvailableQuantity);
                                
                                if(unpassItemList.size()==1){//只有一个的情况 直接删除 否则删除第一个元素即可
                                    unpassInventoryMap.remove(key);
                                }else{
                                    unpassItemList.remove(0);
                                }
                            }
                            
                        }
                    }
                }
                
                //处理弹框
                String strInfo = digestUtil.showTips(out.getDetailList(), out.getIsPrompt());
                // The prompt text is built from the full server list, not only from the flagged
                // items.
                handleAvailableControl(out,strInfo,errorCode,unpassIndexList, out.getDetailList());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.alert(this, "库存控制信息处理失败");
        }
    }
    
    /**
     * 取价控制弹框
     * @param errorDetail 错误信息字符串
     * @param errorCode 错误代码
     */
    private void priceControl(String errorDetail,String errorCode){
        
        // Handles the server's price check. Rows matched by digest receive the server price and a
        // recomputed amount before the prompt shows.
        try {
            JSONObject json = JSONUtil.toObj(errorDetail);
            PriceSubmitOutParam out = JSONUtil.jsonStrToObjWithUpperCase(json.toString(), PriceSubmitOutParam.class);
            SalePriceValid digestUtil = new SalePriceValid();
            //判断是否存在取价信息
            if(!StringUtil.checkListIsNull(out.getDetailList()))
            {
                //按存货签名分组，签名相同的存货放入同一列表
                HashMap<String,List<PriceSubmitInventory>> priceInventoryMap = new HashMap<String,List<PriceSubmitInventory>>();
                for(PriceSubmitInventory inventory : out.getDetailList()){
                    String digest = digestUtil.generateDigestWithObj(inventory);
                    if(!priceInventoryMap.containsKey(digest)){
                        List<PriceSubmitInventory> list = new ArrayList<PriceSubmitInventory>();
                        list.add(inventory);
                        priceInventoryMap.put(digest, list);
                    }else{
                        priceInventoryMap.get(digest).add(inventory);
                    }
                }
                ArrayList<String> unpassIndexList = new ArrayList<String>();
                for(int j=0; j<detailsList.size(); j++)
                {
                    HashMap<String,Object> detail = detailsList.get(j);
                    // Rows flagged IsPresent are skipped and keep their price.
                    boolean isPresent = false ;
                    if (!TextUtils.isEmpty(StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.IsPresent ))) {
                        isPresent = Boolean.valueOf(detail.get(SaleDeliveryDetailFields.IsPresent).toString());
                    }
                    //赠品  不做处理直接跳过
                    if(!isPresent){
                        String detailDigest = digestUtil.generateDigestWithMap(detail);
                        if(priceInventoryMap.containsKey(detailDigest))//存货存在取价的情况
                        {
                            // Every matching row is flagged, even when its price does not change.
                            unpassIndexList.add(j+"");
                            List<PriceSubmitInventory> priceItemList = priceInventoryMap.get(detailDigest);
                            String orgTaxPrice = "";
                            String tempLowestPrice = "";
                            // When several server items share a digest, the last one's lowest
                            // price and price are used.
                            for(PriceSubmitInventory priceItem : priceItemList)
                            {
                                //存货名称来自单据中
                                priceItem.setNameinvertory(StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Inventory_Name));
                                //当前存货的最低售价信息
                                tempLowestPrice = priceItem.getLowestPrice();
                                orgTaxPrice = priceItem.getOrigTaxPrice();
                            }
                            
                            //设置详细表中的LowestPrice
                            detail.put(SaleDeliveryDetailFields.LowestPrice, tempLowestPrice);
                            //原单价
                            String oldPrice = StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.OrigTaxPrice);
                            if(TextUtils.isEmpty(oldPrice))
                            {
                                oldPrice = "0";
                            }
                            
                            if(TextUtils.isEmpty(orgTaxPrice)){
                                orgTaxPrice = "0";
                            }
                            // The amount and the total change only when the price differs
                            // numerically from the row's price.
                            if(new BigDecimal(orgTaxPrice).compareTo(new BigDecimal(oldPrice)) != 0) {
                                //更新原单价
                                detail.put(SaleDeliveryDetailFields.OrigTaxPrice, orgTaxPrice);
                                //更新原金额
                                String quantity = StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.Quantity);
                                if(TextUtils.isEmpty(orgTaxPrice)){
                                    orgTaxPrice = "0";
                                }
                                if(TextUtils.isEmpty(quantity)){
                                    quantity = "0";
                                }
                                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP. For example, a
                                // price changing from 10 to 12 at quantity 3 gives 36.00, and a
                                // total of 100 that held 30 for this row becomes 106.
                                String strTotalAmount = new BigDecimal(orgTaxPrice).multiply(new BigDecimal(quantity)).setScale(2,4).toString();
                                
                                String nowTotalMoney = "0";
                                if(TextUtils.isEmpty(StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.OrigTaxAmount)))
                                {
                                    nowTotalMoney = "0";
                                }else{
                                    nowTotalMoney = StringUtil.getMapValue2String(detail, SaleDeliveryDetailFields.OrigTaxAmount);
                                }
                                //更新表体原金额    
                                detail.put(SaleDeliveryDetailFields.OrigTaxAmount, strTotalAmount);
                                //设置表头更新后的全局的OrigTaxAmount表头原金额（总金额）
                                TplusApplication.getInstance().setReceiptTotalMoneyDecimal(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().subtract(new BigDecimal(nowTotalMoney)).add(new BigDecimal(strTotalAmount)));
                            }
                        }
                    }
                }
                
                String strInfo = digestUtil.showTips(out.getDetailList(), out.getIsPrompt());
                handlePriceControl(out,strInfo,errorCode,unpassIndexList,out.getDetailList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 控制弹框:可用量控制时使用
     * @param out 提交单据的返回类
     * @param errorDetail 提示信息
     * @param errorCode 错误码
     * @param unpassIndexList 不通过的存货列表的索引集合
     */
    private void handleAvailableControl(CommonSubmitOutParam out,String errorDetail,String errorCode,final ArrayList<String> unpassIndexList,final ArrayList<AvailableSubmitInventory> submitInventoryList){
        // Shows the availability prompt. Continue is offered only when IsPrompt is true, while
        // change is offered every time.
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(errorDetail);
        if(out.getIsPrompt()){//提示可以提交
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Continue resubmits with the server's flags and the current settlement state.
                    dynamicPropertyMap.put("pricesubmit", out.getPriceSubmit());
                    dynamicPropertyMap.put("availablesubmit", out.getAvailableSubmit());
                    dynamicPropertyMap.put("customercreditsubmit", out.getCustomerCreditSubmit());
                    dynamicPropertyMap.put("clerkcreditsubmit", out.getClerkCreditSubmit());
                    dynamicPropertyMap.put("amountsubmit", out.getAmountSubmit());
                    dynamicPropertyMap.put("issettlement", isSettlement);
                    preSaveConnect(null);
                }
            });
        }
        
        builder.setNegativeButton("修改",  new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dynamicPropertyMap.clear();
                dialog.cancel();//返回保存弹框处
                // Change clears the flags and opens the control screen with the flagged indices
                // and the server items. HandleType 0 selects availability, and the result returns
                // as REQUEST_DETAIL_CONTROL.
                Intent intent = new Intent(SaleDeliveryManageEditActivity.this,SaleDeliveryEditDetailControlActivity.class);
                intent.putExtra("IndexList",unpassIndexList);
                intent.putExtra("SubmitInventoryList",submitInventoryList);
                intent.putExtra("HandleType", 0);//0 代表是可用量  1代表取价
                startActivityForResult(intent, REQUEST_DETAIL_CONTROL);
            }
        });
        
        builder.create();
        builder.show();
    }
    
    /**
     * 控制弹框:取价控制时使用
     * @param out 提交单据的返回类
     * @param errorDetail 提示信息
     * @param errorCode 错误码
     * @param unpassIndexList 不通过的存货列表的索引集合
     */
    private void handlePriceControl(CommonSubmitOutParam out,String errorDetail,String errorCode,final ArrayList<String> unpassIndexList,final ArrayList<PriceSubmitInventory> priceInventoryList){
        // Works like handleAvailableControl with HandleType 1. It also adds a password button when
        // submission is not allowed but a lowest sale price password was returned.
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(errorDetail);
        if(out.getIsPrompt()){//提示可以提交
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dynamicPropertyMap.put("pricesubmit", out.getPriceSubmit());
                    dynamicPropertyMap.put("availablesubmit", out.getAvailableSubmit());
                    dynamicPropertyMap.put("customercreditsubmit", out.getCustomerCreditSubmit());
                    dynamicPropertyMap.put("clerkcreditsubmit", out.getClerkCreditSubmit());
                    dynamicPropertyMap.put("amountsubmit", out.getAmountSubmit());
                    dynamicPropertyMap.put("issettlement", isSettlement);
                    preSaveConnect(null);
                }
            });
        }else if(!StringUtil.isEmpty(out.getLowestSalePriceControlPwd())){//存在密码情况下，弹出密码输入框
            builder.setPositiveButton("输入密码", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    shwoPassWordDialog(out, out.getLowestSalePriceControlPwd());
                }
            });//确认输入密码
        }
        
        builder.setNegativeButton("修改",  new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dynamicPropertyMap.clear();
                dialog.cancel();//返回保存弹框处
                Intent intent = new Intent(SaleDeliveryManageEditActivity.this,SaleDeliveryEditDetailControlActivity.class);
                intent.putExtra("IndexList",unpassIndexList);
                intent.putExtra("SubmitInventoryList",priceInventoryList);
                intent.putExtra("HandleType", 1);
                startActivityForResult(intent, REQUEST_DETAIL_CONTROL);
            }
        });
        
        builder.create();
        builder.show();
    }
    
    /**
     * 信用额度等控制的密码输入弹框
     * @param out 提交单据的返回类
     * @param password 控制密码
     * @param msg 提示信息
     * @param errorCode 错误码
     */
    private void shwoPassWordDialog(final OrderSubmitOutParam out, final String password,String msg, final String errorCode){

        // Builds the password dialog used for credit and amount control, with the server message
        // shown above the editor.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.order_password_dialog, null);
        dialog.setView(layout);
        //设置提示文字
        if(!StringUtil.isEmpty(msg)){
            dialog.setMessage(msg);
        }
        et_paswrod = (EditText) layout.findViewById(R.id.password);
        
        //输出
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //判断是否与来自接口中的一致
                String pwd = MD5Util.encryptToHash(et_paswrod.getText().toString());
                // The typed password is hashed by MD5Util and compared, ignoring case, with the
                // value from the server. A match submits with the server's flags.
                if (pwd.equalsIgnoreCase(password)) {
                    
                    dynamicPropertyMap.put("pricesubmit", out.getPriceSubmit());
                    dynamicPropertyMap.put("availablesubmit", out.getAvailableSubmit());
                    dynamicPropertyMap.put("customercreditsubmit", out.getCustomerCreditSubmit());
                    dynamicPropertyMap.put("clerkcreditsubmit", out.getClerkCreditSubmit());
                    dynamicPropertyMap.put("amountsubmit", out.getAmountSubmit());
                    // With an empty error code, the settlement flag is left as it already is in
                    // the map.
                    if(!StringUtil.isEmpty(errorCode)){
                    	List<String> amountCodeList = Arrays.asList(amountCodeArray);
                        if(amountCodeList.contains(errorCode)){//如果是金额控制 需要set issettlement 为false
                        	dynamicPropertyMap.put("issettlement", false);
                        }else{
                        	dynamicPropertyMap.put("issettlement", isSettlement);
                        }
                    }
                    
                    preSaveConnect(null);
                } else {
                    // A wrong password shows an error dialog whose button reopens the password
                    // dialog.
                    AlertDialog.Builder errordialog = new AlertDialog.Builder(SaleDeliveryManageEditActivity.this);
                    errordialog.setMessage("密码错误请您重新录入")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface errordialog, int which) {
                                            errordialog.cancel();
                                            ((Dialog) dialog).show();

                                        }
                                    });

                    errordialog.show();
                }
            }
        });
        
        //取消
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling clears every flag, so the next submit starts afresh.
                dynamicPropertyMap.clear();
                dialog.cancel();//返回保存弹框处
            }
        });
        dialog.show();
    
    }
    
    
    /**
     * 最低售价控制的密码输入弹框
     * @param out 提交单据的返回类
     * @param password 控制密码
     */
    private void shwoPassWordDialog(final CommonSubmitOutParam out, final String password){

        // Password dialog for lowest sale price control. It follows the same flow as the credit
        // version, but shows no message and always sends the current settlement state.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.order_password_dialog, null);
        dialog.setView(layout);
        
        et_paswrod = (EditText) layout.findViewById(R.id.password);
        
        //输出
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //判断是否与来自接口中的一致
                String pwd = MD5Util.encryptToHash(et_paswrod.getText().toString());
                if (pwd.equalsIgnoreCase(password)) {
                    
                    dynamicPropertyMap.put("pricesubmit", out.getPriceSubmit());
                    dynamicPropertyMap.put("availablesubmit", out.getAvailableSubmit());
                    dynamicPropertyMap.put("customercreditsubmit", out.getCustomerCreditSubmit());
                    dynamicPropertyMap.put("clerkcreditsubmit", out.getClerkCreditSubmit());
                    dynamicPropertyMap.put("amountsubmit", out.getAmountSubmit());
                    dynamicPropertyMap.put("issettlement", isSettlement);
                    preSaveConnect(null);
                } else {
                    AlertDialog.Builder errordialog = new AlertDialog.Builder(SaleDeliveryManageEditActivity.this);
                    errordialog.setMessage("密码错误请您重新录入")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface errordialog, int which) {
                                            errordialog.cancel();
                                            ((Dialog) dialog).show();

                                        }
                                    });

                    errordialog.show();
                }
            }
        });
        
        //取消
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dynamicPropertyMap.clear();
                dialog.cancel();//返回保存弹框处
            }
        });
        dialog.show();
    
    }
    
    /**
     * 关闭结算弹框
     */
    private void closeSettleDialog(){
        // The settlement submit button sets the dialog's internal mShowing flag to false to keep
        // the dialog open. It is set back to true here because Dialog.dismiss does nothing while
        // that flag is false.
        if(settleDialog != null)
        {
            try{//关闭前先将mShowing置为true，使dismiss能真正关闭对话框
                Field field = settleDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(settleDialog, true);
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
            
            // The handle is cleared so that a later call does nothing.
            settleDialog.dismiss();
            settleDialog = null;
        }
    }

    /**
     * 现结金额输入弹框
     */
    private void showSettlementDialog(){
        
        // Builds and shows the settlement dialog with the voucher total, the settlement style and
        // bank account pickers, the settlement amount and the allowance. Submitting stores the
        // values in additionalParams and resubmits.
        View dialog_view = LayoutInflater.from(SaleDeliveryManageEditActivity.this).inflate(R.layout.sale_delivery_edit_amount_dialog, null);
        TextView totalAmount_tv = (TextView) dialog_view.findViewById(R.id.totalAmount_tv);
        totalAmount_tv.setText(Utils.formatThousandSeparators(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString()));
        final TextView idsettleStyle_tv = (TextView) dialog_view.findViewById(R.id.idsettleStyle_tv);
        final TextView idbankAccount_tv = (TextView) dialog_view.findViewById(R.id.idbankAccount_tv);
        
        //结算方式
        final Spinner settleTypesSpinner = (Spinner)dialog_view.findViewById(R.id.settleTypes_spinner);
        //银行账号
        final Spinner bankAccountsSpinner = (Spinner)dialog_view.findViewById(R.id.bankAccountsType_spinner);
        // The pickers are filled only when the header has a settlement choice; otherwise their
        // rows are hidden.
        if(null != viewShowCache.get(SaleDeliveryFields.issettlement))//配置了结算方式才显示
        {          
            
            // The choice is saved as "id_name". A new voucher preselects the part before the first
            // "_", while an edited voucher uses its own SettleStyle_ID. For example, "A1_Main"
            // preselects A1.
            String settleInfo = Preferences.getRememberPropertyInfo(TplusApplication.userName,TplusApplication.accountNum,
                        SaleDeliveryManageEditActivity.class.getName(),"SettleStyles");//获取上一次选择的值
            
            String settleTypeID = "";
            if(!isEdit){//新增状态下读取存储的值
                if(!StringUtil.isEmpty(settleInfo)){
                    String[] settleStylesArray = settleInfo.split("_");
                    settleTypeID = settleStylesArray[0];
                }
            }else {//编辑状态下读取编辑对象的值
                settleTypeID =  StringUtil.getMapValue2String(mDataHashMap, "SettleStyle_ID");
            }
            
            final String settleTypeId = settleTypeID;
            final List<String> settleTypeIdList = new ArrayList<String>();
            final List<String> settleTypeNames = new ArrayList<String>();
            final List<String> settleTypeDefaultBankAccounts = new ArrayList<String>();
            com.norrovan.tplus.entity.inparam.BaseParam bankAccountParam = NetworkUtil.
                    getBaseParam(SaleDeliveryManageEditActivity.this, SettleStyleListActivity.class.getName());
            ListParam listParam = new ListParam();
            bankAccountParam.setParam(listParam);
            // Settlement styles load asynchronously. A matching id sets the selection, otherwise
            // the first entry is selected. Each style's default bank account is kept at the same
            // index.
            bankAccountParam.setResponseCallbackUI(new ResponseCallbackUI() {
                int selectionIndex = 0;//默认选项
                @Override
                public void bindUI(String ret){
                    JSONObject json = JSONUtil.toObj(ret);
                    try{
                        settleTypeIdList.clear();
                        JSONArray jsonArray = json.getJSONArray("SettleStyles");
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            settleTypeIdList.add(object.getString("ID"));
                            if(object.getString("ID").equals(settleTypeId)){
                                selectionIndex = i;
                            }
                            settleTypeNames.add(object.getString("Name"));
                            String defaultAccount = "";
                            if(object.has("BankAccount"))
                            {
                                JSONObject bankAccountObject = object.getJSONObject("BankAccount");// 默认的银行账号
                                if(bankAccountObject!=null){
                                    defaultAccount = bankAccountObject.getString("ID");
                                }
                            }
                            settleTypeDefaultBankAccounts.add(defaultAccount);
                        }
                        
                        if(settleTypeNames.size() > 0){
                            ArrayAdapter<String> settleTypesAdapter = new ArrayAdapter<String>(SaleDeliveryManageEditActivity.this, android.R.layout.simple_spinner_item, settleTypeNames.toArray(new String[settleTypeNames.size()]));
                            settleTypesAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
                            settleTypesSpinner.setAdapter(settleTypesAdapter);
                            settleTypesSpinner.setSelection(selectionIndex);
                        }
                        
                    }catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }});
            invokeInf(bankAccountParam);
            
            settleTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    //记录选中的结算方式ID
                    idsettleStyle_tv.setText(settleTypeIdList.get(arg2));
                    
                    //存储上一次操作的值
                    String value = settleTypeIdList.get(arg2)+ "_"+settleTypeNames.get(arg2);
                    Preferences.setRememberPropertyInfo(value,TplusApplication.userName,TplusApplication.accountNum, SaleDeliveryManageEditActivity.class.getName(), "SettleStyles");
                    
                    //银行账号自动
                    String bacount = settleTypeDefaultBankAccounts.get(settleTypesSpinner.getSelectedItemPosition());
                    // Choosing a style writes its id to the hidden field, saves "id_name", and
                    // selects the style's default bank account if bankAccountIdList already holds
                    // it.
                    if(!StringUtil.isEmpty(bacount)){
                        for(int i=0;i<bankAccountIdList.size();i++){
                            if(bacount.equals(bankAccountIdList.get(i))){
                                bankAccountsSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    
                }});
            
         
            // Bank accounts follow the same pattern: the saved preference for a new voucher, and
            // the voucher's own account when editing.
            String bankAccountsInfo = Preferences.getRememberPropertyInfo(TplusApplication.userName,TplusApplication.accountNum,
                    SaleDeliveryManageEditActivity.class.getName(),"BankAccounts");//获取上一次选择的值
            
            String bankAccountID = "";
            if(!isEdit){//若为新建
                if(!StringUtil.isEmpty(bankAccountsInfo)){
                    String[] bankAccountsArray = bankAccountsInfo.split("_");
                    bankAccountID = bankAccountsArray[0];
                }
            }else{
                bankAccountID = StringUtil.getMapValue2String(mDataHashMap, SaleDeliveryFields.IdbankAccount);
            }
            
            final String bankAccountId = bankAccountID;
            // A fresh list replaces bankAccountIdList, so style selection can find an account only
            // after the bank accounts have loaded.
            bankAccountIdList = new ArrayList<String>();
            final List<String> bankAccountNames = new ArrayList<String>();
            com.norrovan.tplus.entity.inparam.BaseParam bankAccountParam1 = NetworkUtil.
                    getBaseParam(SaleDeliveryManageEditActivity.this, BankAccountListActivity.class.getName());
            ListParam listParam1 = new ListParam();
            bankAccountParam1.setParam(listParam1);
            bankAccountParam1.setResponseCallbackUI(new ResponseCallbackUI() {
                int selectionIndex = 0;//默认选项
                @Override
                public void bindUI(String ret){
                    JSONObject json = JSONUtil.toObj(ret);
                    try{
                        bankAccountIdList.clear();
                        JSONArray jsonArray = json.getJSONArray("BankAccounts");
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            bankAccountIdList.add(object.getString("ID"));
                            if(object.getString("ID").equals(bankAccountId)){
                                selectionIndex = i;
                            }
                            bankAccountNames.add(object.getString("Name"));
                        }
                        
                        if(bankAccountNames.size() > 0){
                            ArrayAdapter<String> bankAccountsAdapter = new ArrayAdapter<String>(SaleDeliveryManageEditActivity.this, android.R.layout.simple_spinner_item, bankAccountNames.toArray(new String[bankAccountNames.size()]));
                            bankAccountsAdapter.setDropDownViewResource(
                                    android.R.layout.simple_spinner_dropdown_item);
                            bankAccountsSpinner.setAdapter(bankAccountsAdapter);
                            bankAccountsSpinner.setSelection(selectionIndex);
                        }
                        
                    }catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }});
            invokeInf(bankAccountParam1);
            
            // Choosing an account writes its id to the hidden field and saves "id_name".
            bankAccountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    //记录选中的银行账号ID
                    idbankAccount_tv.setText(bankAccountIdList.get(arg2));
                    
                    //存储上一次操作的值
                    String value = bankAccountIdList.get(arg2)+ "_"+bankAccountNames.get(arg2);
                    Preferences.setRememberPropertyInfo(value,TplusApplication.userName,TplusApplication.accountNum, SaleDeliveryManageEditActivity.class.getName(), "BankAccounts");
                    
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    
                }});
            
        }else{//没有配置结算方式和银行账户时 隐藏下拉列表
            ((View) settleTypesSpinner.getParent()).setVisibility(View.GONE);
            ((View) bankAccountsSpinner.getParent()).setVisibility(View.GONE);
        }
           
        final EditText OrigSettleAmount_et = (EditText) dialog_view.findViewById(R.id.OrigSettleAmount_et);
        OrigSettleAmount_et.setFilters(new InputFilter[] {amountFilters});
        final EditText OrigAllowances_et = (EditText) dialog_view.findViewById(R.id.OrigAllowances_et);
        OrigAllowances_et.setFilters(new InputFilter[] {amountFilters});
        
        // When editing, a zero settlement amount or allowance shows as empty, and a pending clear
        // empties the settlement amount.
        if(isEdit){//修改
            String OrigSettleAmountStr = StringUtil.getMapValue2String(mDataHashMap, SaleDeliveryFields.OrigSettleAmount);
            BigDecimal OrigSettleAmount = null ;
            if(!TextUtils.isEmpty(OrigSettleAmountStr)){
                OrigSettleAmount = new BigDecimal(OrigSettleAmountStr);
            }
           if (!TextUtils.isEmpty(OrigSettleAmountStr)&&OrigSettleAmount.compareTo(new BigDecimal(0))==0) {
               OrigSettleAmountStr = "";//修改销货单结算金额为0显示为空
           }
            
            String OrigAllowancesStr = StringUtil.getMapValue2String(mDataHashMap, SaleDeliveryFields.OrigAllowances);
            BigDecimal OrigAllowances = null ;//抹零
            if(!TextUtils.isEmpty(OrigAllowancesStr)){
                OrigAllowances = new BigDecimal(OrigAllowancesStr);
            }
           if (!TextUtils.isEmpty(OrigAllowancesStr)&&OrigAllowances.compareTo(new BigDecimal(0))==0) {
               //抹零
               OrigAllowancesStr = "";//修改销货单抹零为0显示为空
           }
            if(!OrigSettleAmountStr.equals("0.00")){
                OrigSettleAmount_et.setText(OrigSettleAmountStr);//编辑时如果已经有现结金额则显示
            }
            OrigAllowances_et.setText(OrigAllowancesStr);
            if(isClearSettleAmount){//清空结算金额
                OrigSettleAmount_et.setText("");
            }
        }else{//新建        
            // A new voucher pre-fills the settlement amount with the total unless the total reads
            // "0.00". A pending clear empties it.
            if(!TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString().equals("0.00"))
            {
                    OrigSettleAmount_et.setText(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString());
            }
            OrigAllowances_et.setText("");
            if(isClearSettleAmount){//清空结算金额
            	OrigSettleAmount_et.setText("");
            }
        }
        
        //结算
        View settlementView = getHeaderView(SaleDeliveryFields.issettlement);
        final RadioGroup isSettleRadioGroup = (RadioGroup)settlementView;
        // For a new voucher with not settled selected, both amounts start empty.
        if(!isEdit && null != isSettleRadioGroup){//新增要去处理现结金额是否需要录入
            boolean isSetttle1 = false;
            int checkRadId = isSettleRadioGroup.getCheckedRadioButtonId();
            if(checkRadId==isSettleRadioGroup.getChildAt(1).getId()){//不控制
                isSetttle1 = false;
            }else{//结算--控制
                isSetttle1 = true;
            }
                if(isSetttle1){
                    //可编辑 
                }else{
                    //去隐藏现结金额
                    OrigSettleAmount_et.setText("");
                    OrigAllowances_et.setText("");
                }
        }
        
        OrigAllowances_et.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // While settling, the settlement amount is recomputed as the total minus the
                // allowance. For example, a total of 105.30 with an allowance of 0.30 gives
                // 105.00. A lone "." clears the field, and a lone "-" waits for digits.
                if (!TextUtils.isEmpty(s.toString().trim())
                        || TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString().equals("0.00")) {// 存在抹零时才去计算
                    if (s.length() == 1 && s.toString().indexOf(".") > -1) {// 开头全是小数点
                        OrigAllowances_et.setText("");// 清空输入框
                    } else if (s.length() == 1 && s.toString().indexOf("-") > -1) {// 只输入了一个负号

                    } else {
                        boolean isSetttle = false;
                        if (null != isSettleRadioGroup && isSettleRadioGroup.getCheckedRadioButtonId() == isSettleRadioGroup.getChildAt(1).getId()) {// 不控制
                            isSetttle = false;
                        } else {// 结算--控制
                            isSetttle = true;
                        }
                        if (isSetttle) {// 控制才去计算现结金额
                            // 计算现结金额 = 整单金额-抹零
                            String tmpStr = s.toString();
                            if (StringUtil.isEmpty(tmpStr)) {
                                tmpStr = "0.00";
                            }
                            BigDecimal settlelen = TplusApplication.getInstance()
                                    .getReceiptTotalMoneyDecimal()
                                    .subtract(new BigDecimal(tmpStr));
                            String settleStr = settlelen.setScale(2,
                                    RoundingMode.HALF_UP).toString();// 只显示2位小数
                            OrigSettleAmount_et.setText(settleStr);
                            
                        }
                    }
                } else {// 不存在抹零时为现结金额为整单金额
                    
                    // When the allowance is emptied, the settlement amount goes back to the full
                    // total unless not settled is selected.
                    if (null != isSettleRadioGroup && isSettleRadioGroup.getCheckedRadioButtonId() == isSettleRadioGroup.getChildAt(1).getId()) {
                        
                    } else {
                        OrigSettleAmount_et.setText(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString());
                    }
                }
            }
        
        });
                
        settleDialog = new AlertDialog.Builder(SaleDeliveryManageEditActivity.this)
            .setTitle("提示").setView(dialog_view).setPositiveButton("提交", new DialogInterface.OnClickListener(){
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Clearing mShowing stops the button click from closing the dialog, so a
                    // failed checkAmount leaves it open for correction.
                    try{//将mShowing置为false，点击按钮后对话框不自动关闭
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    
                    String settleAmount = OrigSettleAmount_et.getText().toString();
                    String origAllowances = OrigAllowances_et.getText().toString();
                    String settleStyleId = idsettleStyle_tv.getText().toString();
                    String bankAccountId = idbankAccount_tv.getText().toString();
                    // The total is recorded before checking, so later handlers can tell whether it
                    // has changed since this submit.
                    oldOrigTaxAmount = TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString();
                    if(checkAmount(settleAmount,origAllowances))//判断是否超过了最大可录入值
                    {
                        // On success, settlement is sent as false, and the amounts, style and
                        // account go into additionalParams for the resubmit.
                        dynamicPropertyMap.put("issettlement", false);//标识重新显示现结弹框，使保存时判断不结算等于false，所以这里是false
                        isSettlement = false;//提交的时候结算状态就是false 
                        additionalParams.put(SaleDeliveryFields.OrigSettleAmount,settleAmount);
                        additionalParams.put(SaleDeliveryFields.OrigAllowances,origAllowances);
                        additionalParams.put(SaleDeliveryFields.IdsettleStyle, settleStyleId);
                        additionalParams.put(SaleDeliveryFields.IdbankAccount, bankAccountId);
                        preSaveConnect(null);
                    }
                }
                
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which)
                {
                    // Restoring mShowing lets cancel close the dialog normally.
                    try{//将mShowing置为true，使对话框正常关闭
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }).create();
            
        // Taps outside the dialog do not close it.
        settleDialog.setCanceledOnTouchOutside(false);
        settleDialog.show();
            
    }
    
    
    /**
     * Checks the settlement amount and the allowance against the total, and returns false after an
     * alert. Empty fields count as "0".
     */
    private boolean checkAmount(String OrigSettleAmountStr,String OrigAllowancesStr){
    	BigDecimal OrigTaxAmtDecimal = TplusApplication.getInstance().getReceiptTotalMoneyDecimal();
        if(TextUtils.isEmpty(OrigSettleAmountStr)){
            OrigSettleAmountStr = "0";
        }
        
        if(TextUtils.isEmpty(OrigAllowancesStr)){
            OrigAllowancesStr = "0";
        }
        
        // Both amounts must fully match amountRegex before any arithmetic is done with them.
        if(!Pattern.matches(amountRegex, OrigSettleAmountStr)){
            Utils.alert(SaleDeliveryManageEditActivity.this, "现结金额必须满足小于等于11位的整数或小于等于2位小数的浮点数,请重新输入");
            return false;
        }
        if(!Pattern.matches(amountRegex, OrigAllowancesStr)){
            Utils.alert(SaleDeliveryManageEditActivity.this, "抹零必须满足小于等于11位的整数或小于等于2位小数的浮点数,请重新输入");
            return false;
        }   
        
        //判断输入金额是正数还是负数
        String IdbusinessType = getViewValue(SaleDeliveryFields.IdbusinessType).toString();
        // For a sale, the settlement amount must not be negative; for a return, it must not be
        // positive.
        BigDecimal settleAmountValue = new BigDecimal(OrigSettleAmountStr);
        if(IdbusinessType.equals(businessTypeIds[0]))//销货
        {
            if(settleAmountValue.compareTo(new BigDecimal(0))<0){
                Utils.alert(SaleDeliveryManageEditActivity.this, "现结金额必须大于等于0");
                return false;
            }
        }
        else if(IdbusinessType.equals(businessTypeIds[1]))//退货
        {
                if(settleAmountValue.compareTo(new BigDecimal(0))>0){
                    Utils.alert(SaleDeliveryManageEditActivity.this, "现结金额必须小于等于0");
                    return false;
                }
        }
        
        
        //判断现结金额+抹零金额与整单金额正负是否一致
        Double allowancesValue = Double.valueOf(OrigAllowancesStr);
        // Direction is checked with doubles. With a non-zero settlement amount, settlement plus
        // allowance must have the total's sign; with zero settlement, the allowance alone must. A
        // zero sum or a zero total skips the check. For example, a total of -50 with settlement
        // -40 and allowance -5 gives -45 and passes, while a total of -50 with settlement 0 and
        // allowance 5 fails.
        Double absAllowancesValue= Math.abs(allowancesValue);
        Double settleAbsAmount= Math.abs(settleAmountValue.doubleValue());
        //所有数值全部打成绝对值处理错误问题
        Double orgAbsTotalAmount = Math.abs(OrigTaxAmtDecimal.doubleValue());
        Double settleValue = Double.valueOf(OrigAllowancesStr)+settleAmountValue.doubleValue();
        Double absSettleAmount = Math.abs(settleValue);
        if(settleAbsAmount.compareTo(Double.valueOf(0.0))>0){
        	if(absSettleAmount.compareTo(Double.valueOf(0.0))>0&&orgAbsTotalAmount.compareTo(Double.valueOf(0.0))>0){//结算金额+抹零都大于0
        		if(settleValue.compareTo(Double.valueOf(0.0))>0 && OrigTaxAmtDecimal.doubleValue()<0){
        			Utils.alert(this, "【现结金额+抹零金额】与【整单金额】必须正负方向一致。");
        			return false;
        		}else if(settleValue.compareTo(Double.valueOf(0.0))<0 && OrigTaxAmtDecimal.doubleValue()>0){
        			Utils.alert(this, "【现结金额+抹零金额】与【整单金额】必须正负方向一致。");
        			return false;
        		}
        	}
        }else{
        	if(absAllowancesValue.compareTo(Double.valueOf(0.0))>0&&orgAbsTotalAmount.compareTo(Double.valueOf(0.0))>0){//抹零都大于0
        		if(allowancesValue.compareTo(Double.valueOf(0.0))>0 && OrigTaxAmtDecimal.doubleValue()<0){
        			Utils.alert(this, "【抹零】与【整单金额】正负方向一致。");
        			return false;
        		}else if(allowancesValue.compareTo(Double.valueOf(0.0))<0 && OrigTaxAmtDecimal.doubleValue()>0){
        			Utils.alert(this, "【抹零】与【整单金额】正负方向一致。");
        			return false;
        		}
        	}
        } 
        
        //判断抹零金额是否大于整单的
        if(absAllowancesValue.compareTo(orgAbsTotalAmount)>0){
            // Reached when the absolute allowance exceeds the absolute total. For example, with a
            // total of 100, an allowance of 150 fails and an allowance of 10 passes.
            Utils.alert(SaleDeliveryManageEditActivity.this, "抹零必须小于等于整单金额");
            return false;
        }
        return true;
    }
    
}
