/*
 * Declares an empty type with no fields or methods.
 */
package com.norrovan.tplus.entity.commonreceipt;

public class DetailEditItem {
}
