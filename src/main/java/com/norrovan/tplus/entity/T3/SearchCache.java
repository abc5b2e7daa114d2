/*
 * Records a search keyword with a string timestamp and user id; keyWord is read-only here while
 * the other two can be set.
 */
package com.norrovan.tplus.entity.T3;

public class SearchCache {
	private String keyWord;
	private String timestamp;
	private String uId;

	public String getKeyWord() {
		return keyWord;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}
}
