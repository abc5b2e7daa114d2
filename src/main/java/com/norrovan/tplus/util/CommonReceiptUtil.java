/*
 * Keeps receipt templates as UTF-8 ".txt" files in a tplus/templates folder under external
 * storage, and turns server JSON for receipts into model objects. readTxtFile, writeTxtFile and
 * deleteTxtFile each create the folder if it is missing and add the suffix to a bare name. The
 * other helpers look up values in parallel key/value lists, compare two free-item lists, fill in
 * document custom items, and build inventory goods. asseblaGoodsInfo gives each good a values map
 * keyed by receipt field names, and the calling screen's class decides which quantity, price and
 * amount keys are used.
 */
package com.norrovan.tplus.util;

import android.os.Environment;
import android.text.TextUtils;

import norrovan.tplus.view.util.StringUtils;

import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.service.LoginService;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonReceiptUtil {
	
	/**
	 * 模板路径
	 */
	public static String templatesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tplus/templates/";
	
	private static String suffix = ".txt";
	
	/**
	 * Appends the fixed suffix, so "sale" becomes "sale.txt".
	 */
	public static String getFileName(String fileName) {
		return fileName + suffix;
	}
	
    /** 
     * 读取txt文件的内容 
     * @param fileName 想要读取的文件名（不含后缀）
     * @return 返回文件内容 
     */
	public static String readTxtFile(String fileName){
		// Stays "" when the file is missing or reading fails, so callers cannot tell an empty file
		// from a missing one.
		String output = "";
		String encoding = "UTF-8";
		File root = new File(templatesPath); // 目录对象。
		if (!root.exists()) {
			root.mkdirs();
		}
		File file = new File(templatesPath, getFileName(fileName));
		try {
			if (file.isFile() && file.exists()) { //判断文件是否存在
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), encoding);
				StringBuffer buffer = new StringBuffer();
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					// readLine drops line breaks and none are added back, so multi-line content is
					// joined into one line; for example, "{" then "}" becomes "{}".
					buffer.append(lineTxt + "");
				}
				output = buffer.toString();
				read.close();
				
			} else {
				System.out.println("找不到指定的文件");
			}
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * 往txt里写入文件内容
	 */
	public static void writeTxtFile(String filename, String fileContent) {
		File root = new File(templatesPath); // 目录对象。
		if (!root.exists()) {
			root.mkdirs();
		}
		File file = new File(templatesPath, getFileName(filename));
		try {
			// FileOutputStream replaces any existing file with the new content.
			OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
			BufferedWriter writer = new BufferedWriter(write);
			writer.write(fileContent);
			writer.close();
		} catch (Exception e) {
			System.out.println("写文件内容操作出错");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除TXT文件
	 */
	public static void deleteTxtFile(String filename) {
		File root = new File(templatesPath); // 目录对象。
		if (!root.exists()) {
			root.mkdirs();
		}
		File file = new File(templatesPath, getFileName(filename));
		if(file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 查询动态项的值
	 */
	public static Object getDynamicValue(List<String> dynamicKeys, List<Object> dynamicValues, String key) {
		// Keys and values are parallel lists, and the first matching key's index wins. The result
		// is null when the key list is null or empty or has no match.
		if(!StringUtil.checkListIsNull(dynamicKeys)) {
			for(int i=0; i<dynamicKeys.size(); i++) {
				if(dynamicKeys.get(i).equals(key)) {
					return dynamicValues.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * 校验2个自由项的值是否全部相等
	 */
	public static boolean checkFreeListValuesSame(List<FreeItem> freeList1, List<FreeItem> freeList2) {
		// Two null or empty lists count as equal, while exactly one empty list counts as
		// different.
		if(StringUtil.checkListIsNull(freeList1) && StringUtil.checkListIsNull(freeList2)) {
			return true;
		}
		if(StringUtil.checkListIsNull(freeList1) || StringUtil.checkListIsNull(freeList2)) {
			return false;
		}
		if(freeList1.size() != freeList2.size()) {
			return false;
		}
		// Counts items of the first list whose name is found in the second list with an equal
		// value; an empty value and a null value count as equal. Only the first item with a
		// matching name is checked.
		int checkSize = 0;
		for(int i=0; i<freeList1.size(); i++) {
			FreeItem item1 = freeList1.get(i);
			for(int j=0; j<freeList2.size(); j++) {
				FreeItem item2 = freeList2.get(j);
				if(item1.getName().equals(item2.getName())) {
					boolean isSame = false;
					if((TextUtils.isEmpty(item1.getValue()) && TextUtils.isEmpty(item2.getValue()))) {
						isSame = true;
					} else if(!TextUtils.isEmpty(item1.getValue()) && !TextUtils.isEmpty(item2.getValue())
							&& item1.getValue().equals(item2.getValue())) {
						isSame = true;
					} 
	
					if(isSame) {
						checkSize ++;
					}
					break;
				}
			}
			// If every item so far matched, checkSize equals i+1 here; anything less means a
			// mismatch, so the loop stops. For example, if i=0 has no match, checkSize is 0, 0-1 <
			// 0, and the result is false.
			if(checkSize - 1 < i) {
				break; //直接退出
			}
		}	
		if(checkSize == freeList1.size()) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * 单据自定义项处理
	 */
	public static List<CustomEnum> doCustomTogether(ArrayList<?> customs) throws JSONException{
		// Each element's toString() is parsed as JSON into a CustomEnum and matched against the
		// "SaleOrder" custom item definitions. Elements with no definition are dropped, and
		// elements that fail to parse are printed and skipped.
		List<CustomEnum> list = new ArrayList<CustomEnum>();
		int size = customs.size();
		for(int i=0;i<size;i++){
			try {
				CustomEnum item = JSONUtil.jsonStrToObjWithUpperCase(customs.get(i).toString(), CustomEnum.class);
				CustomItem customItem = LoginService.getDocCustomItem("SaleOrder", item.getName(), false);
				if(customItem!=null){
					setCustomInfo(customItem,item);
					list.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 单据自定义项处理
	 */
	public static void setCustomInfo(CustomItem customItem,CustomEnum item) {
		if(customItem==null){
			item.setValue("");
		}else{
			item.setTitle(customItem.getTitle());
			// Decimal values are formatted to the definition's precision. The Bool check is a
			// separate if, but a field has only one type, so at most one branch applies.
			if(customItem.getFieldType().equals("Decimal")){
				item.setValue(Utils.formatDecimalPoint(item.getValue(), customItem.getPrecision()));
			}if(customItem.getFieldType().equals("Bool")){
				item.setIsBool(true);
				// Any value starting with "1" becomes "true", and any other value becomes "false".
				if(item.getValue().startsWith("1")){
					item.setValue("true");
				}else{
					item.setValue("false");
				}
				
			}
		}
	}
	
	/**
	 * The warehouse list is optional, with ID and Name read from each entry. The same list object
	 * is then put into every good's values map.
	 */
	public static List<InventoryForReceipt> asseblaGoodsInfo(JSONObject json, String fromClass) throws JSONException {
		List<Warehouses> warehouseList = new ArrayList<Warehouses>();
		if(json.has("WarehouseList")) {
			JSONArray unitArray = json.getJSONArray("WarehouseList");
			if(unitArray != null && unitArray.length() >0){
				for(int z = 0; z<unitArray.length(); z++){
					Warehouses warehouse = new Warehouses();
					JSONObject item = unitArray.getJSONObject(z);
				    warehouse.setID(item.getString("ID"));
				    warehouse.setName(item.getString("Name"));
					warehouseList.add(warehouse);
				}
			}
		}
		
		// Unlike WarehouseList, InventoryList is required, and getJSONArray throws JSONException
		// if it is missing.
		JSONArray goodsJSONArray = json.getJSONArray("InventoryList");
		
		Type listType = new TypeToken<LinkedList<InventoryForReceipt>>(){}.getType();
		List<InventoryForReceipt> goodsList = JSONUtil.parseJsonToList(goodsJSONArray.toString(), listType);
		
		if(StringUtils.checkListIsNull(goodsList)) {
			return goodsList;
		}
		for (int i = 0; i < goodsList.size(); i++) {
			InventoryForReceipt goods = goodsList.get(i);
			// The parsed good and the raw JSON object are paired by the same index i, so UnitList
			// can be read from the raw JSON.
			JSONObject goodsJsonObj = goodsJSONArray.getJSONObject(i);
			HashMap<String, Object> valuesMap = new HashMap<String, Object>();
			
			valuesMap.put("Inventory_ID", goods.getID());
			valuesMap.put("Inventory_Name", goods.getName());
			valuesMap.put("Inventory_Code", goods.getCode());
			valuesMap.put("Inventory_Specification", goods.getSpecification());
			//可用量，如果有接口传来的可用量描述就使用
			valuesMap.put("AvailableQuantity", StringUtil.concat2String(goods.getAvailableQuantity(), goods.getBaseUnit().getName()));
			if(!StringUtil.isEmpty(goods.getAvailableQuantityDescription())) {
				valuesMap.put("AvailableQuantity", goods.getAvailableQuantityDescription());
			} else if(!StringUtil.isEmpty(goods.getAvailableQuantity())) {
				goods.setAvailableQuantityDescription(valuesMap.get("AvailableQuantity").toString());
			}
			
			//现存量
			valuesMap.put("TotalStockNum", StringUtil.concat2String(goods.getTotalStockNum(), goods.getBaseUnit().getName()));
			if(!StringUtil.isEmpty(goods.getTotalStockNumDescription())) {
				valuesMap.put("TotalStockNum", goods.getTotalStockNumDescription());
			} else if(!StringUtil.isEmpty(goods.getTotalStockNum())) {
				goods.setTotalStockNumDescription(valuesMap.get("TotalStockNum").toString());
			}

			valuesMap.put("Inventory_IsBatch", goods.getIsBatch());
			valuesMap.put("Inventory_IsQualityPeriod", goods.getIsQualityPeriod());
			valuesMap.put("Inventory_Expired", goods.getExpired());
			valuesMap.put("Unit_ID", goods.getUnit().getID());
			valuesMap.put("Unit_Name", goods.getUnit().getName());
			if(goods.getExpiredUnit() != null) {
				valuesMap.put("Inventory_ExpiredUnit_ID", goods.getExpiredUnit().getID());
				valuesMap.put("Inventory_ExpiredUnit_Name", goods.getExpiredUnit().getName());
				valuesMap.put("Inventory_ExpiredUnit_Code", goods.getExpiredUnit().getCode());
			}
			
			//服务类型货物
			valuesMap.put("Inventory_IsLaborCost", goods.getIsLaborCost());
			
			if(goodsJsonObj.has("UnitList")) {
				JSONArray unitArray = goodsJsonObj.getJSONArray("UnitList");
				List<Unit> unitList = new ArrayList<Unit>();
				if(unitArray != null && unitArray.length() >0){
					for(int z = 0; z<unitArray.length(); z++){
						Unit unitItem = new Unit();
						// Each unit entry is a two-element array read by position, with ID at 0
						// and name at 1.
						JSONArray item = unitArray.getJSONArray(z);
					    unitItem.setID(item.getString(0));
					    unitItem.setName(item.getString(1));
						unitList.add(unitItem);
					}
				}
				valuesMap.put("UnitList", unitList);
			}
			
			valuesMap.put("FreeItems", goods.getFreeItems());
			valuesMap.put("Inventory_BarCode", goods.getBarCode());
			valuesMap.put("InventoryCustomItems", goods.getInventoryCustomItems());
			
			//零售价、最新售价
			valuesMap.put("RetailPriceNew", goods.getRetailPriceNew());
			valuesMap.put("LatestSalePrice", goods.getLatestSalePrice());
			
			//成本价、最新成本
			valuesMap.put("LatestCost", goods.getLatestCost());
			valuesMap.put("InvLSPrice", goods.getInvLSPrice());
			if(goods.getWarehouse() != null) {
				valuesMap.put("Warehouses_ID", goods.getWarehouse().getID());
				valuesMap.put("Warehouses_Name", goods.getWarehouse().getName());
			}
			valuesMap.put("WarehouseList", warehouseList);
			
			String quantityStr = OrderDetailFields.Quantity;
			String priceStr = OrderDetailFields.Price;
			String amountName = OrderDetailFields.Amount;
			// Order field keys are the default; the sale delivery edit screen uses its
			// tax-inclusive price and amount keys instead.
			if(SaleDeliveryManageEditActivity.class.getName().equals(fromClass)) {
				quantityStr = SaleDeliveryDetailFields.Quantity;
				priceStr = SaleDeliveryDetailFields.OrigTaxPrice;
				amountName = SaleDeliveryDetailFields.OrigTaxAmount;
			}
			//数量
			if(goods.getQuantity() > 0) {
				valuesMap.put(quantityStr, String.valueOf(goods.getQuantity()));
			}
			
			//价格
			if(goods.getPrice() > 0) {
				valuesMap.put(priceStr, String.valueOf(goods.getPrice()));
			}
			//金额
			if(goods.getQuantity() != 0 && goods.getPrice() != 0){
				//保留两位小数，四舍五入
				BigDecimal totalAmount = new BigDecimal(String.valueOf(goods.getQuantity())).multiply(new BigDecimal(String.valueOf(goods.getPrice()))).setScale(2, BigDecimal.ROUND_HALF_UP);
				valuesMap.put(amountName, totalAmount.toString());
			}
			goods.setValuesMap(valuesMap);
		}
		
		return goodsList;
	}

}
