/*
 * Holds a single public role string constant.
 */
package com.norrovan.tplus.constant;

/**
 * 演示体验的角色
 */
public class DisplayRole {

	public static final String ADMINISTRATOR = "administrator";
}
