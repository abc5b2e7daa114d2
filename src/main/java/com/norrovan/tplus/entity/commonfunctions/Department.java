/*
 * Inherits every field and onInitObject from BasicArchivesEntity unchanged.
 */
package com.norrovan.tplus.entity.commonfunctions;

public class Department extends BasicArchivesEntity {
}
