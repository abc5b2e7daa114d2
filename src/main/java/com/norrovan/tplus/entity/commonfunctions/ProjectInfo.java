/*
 * Inherits every field and onInitObject from BasicArchivesEntity and adds nothing.
 */
package com.norrovan.tplus.entity.commonfunctions;

public class ProjectInfo extends BasicArchivesEntity {
}
