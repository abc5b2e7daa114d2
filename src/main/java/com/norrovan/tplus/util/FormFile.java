/*
 * Immutable value holder for one file upload, read only through its getters.
 */
package com.norrovan.tplus.util;

/**
 * 上传的文件：以表单字段parameterName上传filePath的文件到url，
 * 上传时文件名为fileName加contentType扩展名
 */
public class FormFile {

	private String fileName;
	private String filePath;
	private String parameterName;
	private String contentType;
	private String url;

	public FormFile(long id, String fileName, String filePath, String parameterName,
			String contentType, String url) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.parameterName = parameterName;
		this.contentType = contentType;
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}

	public String getUrl() {
		return url;
	}
}
