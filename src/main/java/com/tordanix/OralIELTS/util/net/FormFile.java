package com.tordanix.OralIELTS.util.net;

import java.io.File;
import java.net.URLConnection;

/**
 * multipart 上传的一个文件字段
 */
public class FormFile {
	private File file;
	private String parameterName;

	public FormFile(File file, String parameterName) {
		this.file = file;
		this.parameterName = parameterName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type == null ? "application/octet-stream" : type;
	}
}
