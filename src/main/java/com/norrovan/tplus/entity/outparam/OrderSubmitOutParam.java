/*
 * Adds nothing to CommonSubmitOutParam; it only gives that result its own type.
 */
package com.norrovan.tplus.entity.outparam;

public class OrderSubmitOutParam extends CommonSubmitOutParam {
}
