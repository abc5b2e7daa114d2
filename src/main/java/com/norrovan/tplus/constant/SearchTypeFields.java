/*
 * Maps each goods list fragment's class name to the ordered labels of its search modes, built once
 * in a static block; each fragment gets its own array holding the same six labels.
 */
package com.norrovan.tplus.constant;

import com.norrovan.tplus.activity.goods.MiddleGoodsDynamicFragment;
import com.norrovan.tplus.activity.goods.MiddleGoodsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 类功能描述: 搜索方式列表
 */
public class SearchTypeFields {
	
	/**
	 * 搜索方式字段列表
	 */
	public static Map<String, String[]> typeNameMsg; 

	static {
		typeNameMsg = new HashMap<String, String[]>();
		// 商品
		typeNameMsg.put(MiddleGoodsFragment.class.getName(),new String[]{
			"全部",
			"名称",
			"助记码",
			"编码",
			"规格型号",
			"条码"});
		// 商品动态
		typeNameMsg.put(MiddleGoodsDynamicFragment.class.getName(),new String[]{
			"全部",
			"名称",
			"助记码",
			"编码",
			"规格型号",
			"条码"});
	}

}
