/*
 * Gathers system information into one object: account, boss, company, config, permission groups,
 * person, precision, role, usable period and version. Six members are created at construction
 * (accountInfo, costVoucherFieldAuth, customerFieldAuth, saleDeliveryFieldAuth,
 * saleOrderFieldAuth, versionInfo), so their getters return objects with default values instead of
 * null. Every other member stays null until something fills it, and only role and useablePeriod
 * have setters.
 */
package com.norrovan.tplus.entity.T3;

import com.norrovan.tplus.entity.commonfunctions.PersonInfo;

public class SysInfo {
	/** The demo user gets no SysInfo from a server: it keeps the defaults set here. */
	private AccountInfo accountInfo = new AccountInfo();
	/**
	 * Null until filled from outside, so callers must check before use, unlike the eagerly created
	 * members.
	 */
	private Boss boss;
	private CompanyInfo companyInfo;
	private Config config;
	/**
	 * Created here with every flag false, since CostVoucherFieldAuth sets no initial values.
	 */
	private CostVoucherFieldAuth costVoucherFieldAuth = new CostVoucherFieldAuth();
	private CustomerFieldAuth customerFieldAuth = new CustomerFieldAuth();
	private InventoryAuth inventoryAuth;
	private PersonInfo personInfo;
	private Precision precision;
	private String role;
	/**
	 * Created here so the true defaults of SaleDeliveryFieldAuth and SaleOrderFieldAuth apply when
	 * nothing replaces them.
	 */
	private SaleDeliveryFieldAuth saleDeliveryFieldAuth = new SaleDeliveryFieldAuth();
	private SaleOrderFieldAuth saleOrderFieldAuth = new SaleOrderFieldAuth();
	private UseablePeriod useablePeriod;
	private VersionInfo versionInfo = new VersionInfo();

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public Boss getBoss() {
		return boss;
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public Config getConfig() {
		return config;
	}

	public CostVoucherFieldAuth getCostVoucherFieldAuth() {
		return costVoucherFieldAuth;
	}

	public CustomerFieldAuth getCustomerFieldAuth() {
		return customerFieldAuth;
	}

	public InventoryAuth getInventoryAuth() {
		return inventoryAuth;
	}

	public PersonInfo getPersonInfo() {
		return personInfo;
	}

	public Precision getPrecision() {
		return precision;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public SaleDeliveryFieldAuth getSaleDeliveryFieldAuth() {
		return saleDeliveryFieldAuth;
	}

	public SaleOrderFieldAuth getSaleOrderFieldAuth() {
		return saleOrderFieldAuth;
	}

	public UseablePeriod getUseablePeriod() {
		return useablePeriod;
	}

	public void setUseablePeriod(UseablePeriod useablePeriod) {
		this.useablePeriod = useablePeriod;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	/**
	 * Static nested, so a CompanyInfo can exist without a SysInfo; its name and telephone are
	 * read-only strings.
	 */
	public static class CompanyInfo {
		private String companyName;
		private String companyTel;

		public String getCompanyName() {
			return companyName;
		}

		public String getCompanyTel() {
			return companyTel;
		}
	}

	/**
	 * The flag is a plain int, 0 until set; the setter stores any value without checking it.
	 */
	public static class Config {
		private int uploadDataToCloudFlag;

		public int getUploadDataToCloudFlag() {
			return uploadDataToCloudFlag;
		}

		public void setUploadDataToCloudFlag(int uploadDataToCloudFlag) {
			this.uploadDataToCloudFlag = uploadDataToCloudFlag;
		}
	}

	public static class CostVoucherFieldAuth {
		private boolean isAdd;
		private boolean isEdit;

		public boolean getIsAdd() {
			return isAdd;
		}

		public boolean getIsEdit() {
			return isEdit;
		}
	}

	/**
	 * All seven flags default to false and have getters only, so they change only when filled from
	 * outside.
	 */
	public static class CustomerFieldAuth {
		private boolean isAdd;
		private boolean isEdit;
		private boolean isEditable;
		private boolean isAutoEncoding;
		private boolean isPartnerClass;
		private boolean isContactAuth;
		private boolean isContactAuthEdit;

		public boolean getIsAdd() {
			return isAdd;
		}

		public boolean getIsEdit() {
			return isEdit;
		}

		public boolean getIsEditable() {
			return isEditable;
		}

		public boolean getIsAutoEncoding() {
			return isAutoEncoding;
		}

		public boolean getIsPartnerClass() {
			return isPartnerClass;
		}

		public boolean getIsContactAuth() {
			return isContactAuth;
		}

		public boolean getIsContactAuthEdit() {
			return isContactAuthEdit;
		}
	}

	/**
	 * Name and versionNo stay null until filled, even though versionInfo itself is created
	 * eagerly.
	 */
	public static class VersionInfo {
		private String name;
		private String versionNo;

		public String getName() {
			return name;
		}

		public String getVersionNo() {
			return versionNo;
		}
	}
}
