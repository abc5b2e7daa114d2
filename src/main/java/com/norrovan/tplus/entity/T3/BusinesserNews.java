/*
 * Read-only holder of a person's id, name and phone, a news text and a nested PhotoInfoOutParam.
 */
package com.norrovan.tplus.entity.T3;

import com.norrovan.tplus.entity.outparam.PhotoInfoOutParam;

public class BusinesserNews {
	/**
	 * Null until filled, since the class has no setter or constructor for it.
	 */
	private PhotoInfoOutParam latestPhoto;
	private String mobilephone;
	private String newsContent;
	private String personID;
	private String personName;

	public PhotoInfoOutParam getLatestPhoto() {
		return latestPhoto;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public String getPersonID() {
		return personID;
	}

	public String getPersonName() {
		return personName;
	}
}
