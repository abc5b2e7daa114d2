/*
 * Read-only node data with audit user names, node ID and title, filled from outside the class.
 */
package com.norrovan.tplus.entity.inparam;

public class NextNodeParam {
	private String auditUserNames;
	private String nodeID;
	private String nodeTitle;

	public String getAuditUserNames() {
		return auditUserNames;
	}

	public String getNodeID() {
		return nodeID;
	}

	public String getNodeTitle() {
		return nodeTitle;
	}
}
