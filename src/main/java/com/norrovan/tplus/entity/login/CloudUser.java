/*
 * Mutable login state: access token, code, user ID, username, password, a store-login flag, the
 * selected org ID and name, and two parallel lists of org IDs and names. addOrg grows the lists
 * together and clear resets every field, so one instance can be reused across logins.
 */
package com.norrovan.tplus.entity.login;

import java.util.ArrayList;
import java.util.List;

public class CloudUser {
	private String accessToken;
	private String code;
	private String orgId;
	private List<String> orgIdList;
	private String orgName;
	private List<String> orgNameList;
	private String pwd;
	private boolean storeLoginMsg;
	private String userId;
	private String username;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public List<String> getOrgIdList() {
		return orgIdList;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public List<String> getOrgNameList() {
		return orgNameList;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean getStoreLoginMsg() {
		return storeLoginMsg;
	}

	public void setStoreLoginMsg(boolean storeLoginMsg) {
		this.storeLoginMsg = storeLoginMsg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Creates each list on first use, then appends the ID and name at the same index, keeping the
	 * lists parallel; two calls put the first pair at index 0 and the second at index 1 in both
	 * lists. Null values and duplicates are appended as given.
	 */
	public void addOrg(String orgId, String orgName) {
		if (orgIdList == null) {
			orgIdList = new ArrayList<String>();
		}
		if (orgNameList == null) {
			orgNameList = new ArrayList<String>();
		}
		orgIdList.add(orgId);
		orgNameList.add(orgName);
	}

	/**
	 * The lists are set to null rather than emptied, so getOrgIdList and getOrgNameList return
	 * null until the next addOrg.
	 */
	public void clear() {
		accessToken = null;
		code = null;
		orgId = null;
		orgIdList = null;
		orgName = null;
		orgNameList = null;
		pwd = null;
		storeLoginMsg = false;
		userId = null;
		username = null;
	}
}
