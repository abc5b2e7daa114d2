/*
 * Represents one node of a class tree: id, name, class type, parent id, level and expansion state,
 * with child nodes of the same type in subs. A tree is built by filling subs and parentID, and
 * nothing here checks that nodeLevel or parentID match the actual nesting. hasChild is a String
 * rather than a boolean, and hasChild and subs are public fields with setters but no getters.
 */
package com.norrovan.tplus.entity.commonfunctions;

import java.io.Serializable;
import java.util.List;

public class BaseLeftClassEntity implements Serializable {
	private String classType;
	private String ID;
	private String name;
	private int nodeLevel;
	private String parentID;
	private boolean expanded;
	public String hasChild;
	public List<BaseLeftClassEntity> subs;
	private String userName;
	private String accountNum;

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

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

	public int getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(int nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	public void setSubs(List<BaseLeftClassEntity> subs) {
		this.subs = subs;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
}
