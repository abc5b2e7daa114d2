/*
 * Response with an error message, a status string and an array of result strings, each read
 * through getters.
 */
package com.norrovan.tplus.entity.outparam;

public class CorrectWordOutParam {
	private String errmsg;
	private String[] results;
	private String status;

	public String getErrmsg() {
		return errmsg;
	}

	public String[] getResults() {
		return results;
	}

	public String getStatus() {
		return status;
	}
}
