/*
 * Serializable expense voucher that holds related objects such as clerk, currency, department,
 * partner and project, a list of ExpenseItem lines, and amount and voucher values kept as strings.
 * Reading and writing use different fields: the related objects have getters only, while the plain
 * IDs clerkID, departmentID, partnerID, projectID and selNextNodeID, and the int operation, have
 * setters only. The details list starts empty rather than null.
 */
package com.norrovan.tplus.entity.expense;

import com.norrovan.tplus.entity.T3.Clerk;
import com.norrovan.tplus.entity.T3.Currency;
import com.norrovan.tplus.entity.T3.ExpensePhoto;
import com.norrovan.tplus.entity.T3.VoucherState;
import com.norrovan.tplus.entity.commonfunctions.Department;
import com.norrovan.tplus.entity.commonfunctions.ProjectInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Expense implements Serializable {
	private List<ExpensePhoto> accessory;
	private Clerk clerk;
	private Currency currency;
	private Department department;
	/**
	 * Starts as an empty ArrayList, so getDetails is non-null on a new object unless setDetails
	 * later stores null.
	 */
	private List<ExpenseItem> details = new ArrayList<ExpenseItem>();
	private String externalCode;
	private String ID;
	private boolean isDelete;
	private boolean isEdit;
	private Clerk maker;
	private String memo;
	private Partner partner;
	private ProjectInfo project;
	/**
	 * The total is kept as text; this class does no arithmetic on it and does not check it against
	 * the detail amounts.
	 */
	private String totalAmount;
	private String voucherCode;
	private String voucherDate;
	private VoucherState voucherState;
	private String clerkID;
	private String departmentID;
	private int operation;
	private String partnerID;
	private String projectID;
	private String selNextNodeID;

	public List<ExpensePhoto> getAccessory() {
		return accessory;
	}

	public void setAccessory(List<ExpensePhoto> accessory) {
		this.accessory = accessory;
	}

	public Clerk getClerk() {
		return clerk;
	}

	public Currency getCurrency() {
		return currency;
	}

	public Department getDepartment() {
		return department;
	}

	public List<ExpenseItem> getDetails() {
		return details;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it change this
	 * voucher's details.
	 */
	public void setDetails(List<ExpenseItem> details) {
		this.details = details;
	}

	public String getExternalCode() {
		return externalCode;
	}

	public void setExternalCode(String externalCode) {
		this.externalCode = externalCode;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public Clerk getMaker() {
		return maker;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Partner getPartner() {
		return partner;
	}

	public ProjectInfo getProject() {
		return project;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}

	public VoucherState getVoucherState() {
		return voucherState;
	}

	/**
	 * Stores only the ID; the Clerk object returned by getClerk is a separate field and is not
	 * touched. The same holds for the department, partner and project setters below.
	 */
	public void setClerkID(String clerkID) {
		this.clerkID = clerkID;
	}

	public void setDepartmentID(String departmentID) {
		this.departmentID = departmentID;
	}

	/**
	 * The int is stored as given, with no range check.
	 */
	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public void setSelNextNodeID(String selNextNodeID) {
		this.selNextNodeID = selNextNodeID;
	}
}
