/*
 * One public static map from service code to field-name arrays; get returns null for any code not
 * present.
 */
package com.norrovan.tplus.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 按服务编码列出接口实际接收的参数字段，未列出的服务按整个参数对象上传
 */
public class RestParamFields {

	public static final Map<String, String[]> paramFieldsMsg = new HashMap<String, String[]>();
}
