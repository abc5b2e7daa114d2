/*
 * Holds a version split into main, patch and source strings with plain get/set pairs; the parts
 * stay text, so nothing here compares versions or checks their format.
 */
package com.norrovan.tplus.entity;

public class TplusVersionEntity {
	private String mainVersion;
	private String patchVersion;
	private String sourceVersion;

	public String getMainVersion() {
		return mainVersion;
	}

	public void setMainVersion(String mainVersion) {
		this.mainVersion = mainVersion;
	}

	public String getPatchVersion() {
		return patchVersion;
	}

	public void setPatchVersion(String patchVersion) {
		this.patchVersion = patchVersion;
	}

	public String getSourceVersion() {
		return sourceVersion;
	}

	public void setSourceVersion(String sourceVersion) {
		this.sourceVersion = sourceVersion;
	}
}
