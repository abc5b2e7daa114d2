/*
 * Request body that holds only a bizCode.
 */
package com.norrovan.tplus.entity.inparam;

public class GetMustInputFieldParam {
	private String bizCode;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}
}
