/*
 * One photo entry: file path, time string and remark, read through getters;
 * GoodsDemandPhotoOutParam groups these.
 */
package com.norrovan.tplus.entity.outparam;

public class PhotoInfoOutParam {
	private String photoPath;
	private String photoTime;
	private String remark;

	public String getPhotoPath() {
		return photoPath;
	}

	public String getPhotoTime() {
		return photoTime;
	}

	public String getRemark() {
		return remark;
	}
}
