/*
 * Holds one file part for SocketHttpRequester: partName is the form field, contentType is the
 * part's type, and the file's own name is sent as the filename.
 */
package com.prirovik.framework.util;

import java.io.File;

/**
 * 表单上传的一个文件
 */
public class FormFile {
	private final File file;
	private final String partName;
	private final String contentType;

	public FormFile(File file, String partName, String contentType) {
		this.file = file;
		this.partName = partName;
		this.contentType = contentType;
	}

	public File getFile() {
		return file;
	}

	public String getPartName() {
		return partName;
	}

	public String getContentType() {
		return contentType;
	}
}
