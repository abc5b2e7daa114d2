/*
 * Request body with a single position string.
 */
package com.norrovan.tplus.entity.inparam;

public class GetNearPersonsInParam {
	private String position;

	public void setPosition(String position) {
		this.position = position;
	}
}
