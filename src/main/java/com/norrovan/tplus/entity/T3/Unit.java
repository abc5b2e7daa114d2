/*
 * Holds a unit's ID, name, reference id and name lists, and a selected position, each with a
 * get/set pair. Because it is Serializable, the stored lists must be serializable list types when
 * the object is written.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;
import java.util.List;

public class Unit implements Serializable {
	private String ID;
	private String name;
	private List<String> refIds;
	private List<String> refNames;
	/**
	 * Int defaulting to 0; the setter stores any value, including negatives, without a bounds
	 * check.
	 */
	private int selectedItemPostion;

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

	public List<String> getRefIds() {
		return refIds;
	}

	public void setRefIds(List<String> refIds) {
		this.refIds = refIds;
	}

	public List<String> getRefNames() {
		return refNames;
	}

	public void setRefNames(List<String> refNames) {
		this.refNames = refNames;
	}

	public int getSelectedItemPostion() {
		return selectedItemPostion;
	}

	public void setSelectedItemPostion(int selectedItemPostion) {
		this.selectedItemPostion = selectedItemPostion;
	}
}
