/*
 * Holds one photo record as plain strings with get/set pairs; userAccount and userName have
 * setters only, so this class never hands them back.
 */
package com.norrovan.tplus.entity.T3;

public class LastPhoto {
	private String date;
	private String desc;
	private String id;
	private String path;
	/**
	 * Both date and timestamp are stored as raw strings; nothing here parses them or keeps them
	 * consistent with each other.
	 */
	private String timestamp;
	private String type;
	private String userAccount;
	private String userName;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
