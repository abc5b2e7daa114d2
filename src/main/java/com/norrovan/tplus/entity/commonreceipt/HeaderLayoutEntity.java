/*
 * Bundles a header layout: the source class name, header items, handle items keyed by string, two
 * String-to-Integer maps, names that may not be edited and names not to upload. Only getters
 * exist, so callers change contents through the returned collections.
 */
package com.norrovan.tplus.entity.commonreceipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeaderLayoutEntity {
	private List<String> fieldNoEditList;
	private String fromClass;
	private HashMap<String, HeaderHandleItem> headerHandleMap;
	private List<HeaderItem> headerList;
	private HashMap<String, Integer> nameIdMap;
	private HashMap<String, Integer> nameIdNotNullMap;
	private List<String> notUploadNames;

	/**
	 * Stores each argument as the same reference, so later changes by the caller show here, and
	 * null arguments stay null; notUploadNames alone is created here, always as a new empty list.
	 */
	public HeaderLayoutEntity(String fromClass, List<HeaderItem> headerList, HashMap<String, HeaderHandleItem> headerHandleMap, HashMap<String, Integer> nameIdMap, HashMap<String, Integer> nameIdNotNullMap, List<String> fieldNoEditList) {
		this.fromClass = fromClass;
		this.headerList = headerList;
		this.headerHandleMap = headerHandleMap;
		this.nameIdMap = nameIdMap;
		this.nameIdNotNullMap = nameIdNotNullMap;
		this.fieldNoEditList = fieldNoEditList;
		this.notUploadNames = new ArrayList<String>();
	}

	public List<String> getFieldNoEditList() {
		return fieldNoEditList;
	}

	public String getFromClass() {
		return fromClass;
	}

	public HashMap<String, HeaderHandleItem> getHeaderHandleMap() {
		return headerHandleMap;
	}

	public List<HeaderItem> getHeaderList() {
		return headerList;
	}

	public HashMap<String, Integer> getNameIdMap() {
		return nameIdMap;
	}

	public HashMap<String, Integer> getNameIdNotNullMap() {
		return nameIdNotNullMap;
	}

	public List<String> getNotUploadNames() {
		return notUploadNames;
	}
}
