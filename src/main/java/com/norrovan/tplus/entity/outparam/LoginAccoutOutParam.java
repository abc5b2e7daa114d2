/*
 * Login account entry with an account name and an account number, both strings.
 */
package com.norrovan.tplus.entity.outparam;

public class LoginAccoutOutParam {
	private String accountName;
	private String accountNum;

	public String getAccountName() {
		return accountName;
	}

	public String getAccountNum() {
		return accountNum;
	}
}
