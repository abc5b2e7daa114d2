/*
 * Bundles a Class reference, a details name, a method name, a paging flag and a parameter map into
 * one Serializable object that is written as a whole.
 */
package com.norrovan.tplus.entity.commonfunctions;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JumpActivityParam implements Serializable {
	private Class<?> detailListClass;
	private String detailsName;
	private boolean isPaging;
	private String methodName;
	/**
	 * Created empty and never replaced; callers add entries to the returned map, and each value
	 * must be Serializable or writing the object throws NotSerializableException.
	 */
	private Map<String, Object> paramMap = new HashMap<String, Object>();

	public Class<?> getDetailListClass() {
		return detailListClass;
	}

	public void setDetailListClass(Class<?> detailListClass) {
		this.detailListClass = detailListClass;
	}

	public String getDetailsName() {
		return detailsName;
	}

	public void setDetailsName(String detailsName) {
		this.detailsName = detailsName;
	}

	public boolean getIsPaging() {
		return isPaging;
	}

	public void setIsPaging(boolean isPaging) {
		this.isPaging = isPaging;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}
}
