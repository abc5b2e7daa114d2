/*
 * Base record with an id and name plus two string lists paired by index, which onInitObject builds
 * from the name; Department, PersonInfo and ProjectInfo extend it.
 */
package com.norrovan.tplus.entity.commonfunctions;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BasicArchivesEntity implements Serializable {
	private String ID;
	private String name;
	private List<String> titlesList;
	private List<String> valuesList;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getTitlesList() {
		return titlesList;
	}

	public void setTitlesList(List<String> titlesList) {
		this.titlesList = titlesList;
	}

	public List<String> getValuesList() {
		return valuesList;
	}

	public void setValuesList(List<String> valuesList) {
		this.valuesList = valuesList;
	}

	/**
	 * Replaces both lists with new empty ones, then adds the name pair only when name is neither
	 * null nor empty. Example: name "North" gives titles [名称] and values [North], while a null
	 * name leaves both lists empty, so call this after name is set.
	 */
	public void onInitObject() {
		titlesList = new ArrayList<String>();
		valuesList = new ArrayList<String>();
		if (!TextUtils.isEmpty(name)) {
			titlesList.add("名称");
			valuesList.add(name);
		}
	}
}
