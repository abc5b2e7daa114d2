/*
 * One nearby person in a response: distance, mobile phone, news content, person ID and name, all
 * strings with getters only; distance is text, so convert it before comparing values.
 */
package com.norrovan.tplus.entity.outparam;

public class GetNearPersonsOutParam {
	private String distance;
	private String mobilephone;
	private String newsContent;
	private String personID;
	private String personName;

	public String getDistance() {
		return distance;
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
