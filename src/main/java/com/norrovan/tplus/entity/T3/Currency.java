/*
 * Serializable holder of one name String, readable only through its getter.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

public class Currency implements Serializable {
	private String name;

	public String getName() {
		return name;
	}
}
