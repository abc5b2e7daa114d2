/*
 * Holds detail and header string lists, returned by reference and null until filled.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;
import java.util.List;

public class MustInputField implements Serializable {
	private List<String> detail;
	private List<String> header;

	public List<String> getDetail() {
		return detail;
	}

	public List<String> getHeader() {
		return header;
	}
}
