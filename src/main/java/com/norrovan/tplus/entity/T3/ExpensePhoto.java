/*
 * A Serializable photo record whose four values are set by the constructor. Afterwards only
 * photoStatus can change, and imageId is stored but has no getter.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

public class ExpensePhoto implements Serializable {
	private String imageId;
	private String photoName;
	private String photoPath;
	private int photoStatus;

	public ExpensePhoto(String imageId, String photoName, String photoPath, int photoStatus) {
		this.imageId = imageId;
		this.photoName = photoName;
		this.photoPath = photoPath;
		this.photoStatus = photoStatus;
	}

	public String getPhotoName() {
		return photoName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public int getPhotoStatus() {
		return photoStatus;
	}

	public void setPhotoStatus(int photoStatus) {
		this.photoStatus = photoStatus;
	}
}
