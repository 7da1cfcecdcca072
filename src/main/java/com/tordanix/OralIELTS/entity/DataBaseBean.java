/*
 * Serializable pair of a HeadBean status and a data payload kept as a String, so parsing the
 * payload is left to whoever reads it.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * header + data，data 保存为 JSON 文本，由调用方再解析
 */
@SuppressWarnings("serial")
public class DataBaseBean implements Serializable {
	private HeadBean header;
	private String data;

	public HeadBean getHeader() {
		return header;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
