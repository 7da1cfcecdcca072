/*
 * Serializable description of an app release: version string, download URL, description and an
 * update flag, all kept as strings with getters, setters and a toString.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class VersionBean implements Serializable {

	private String app_ver;		// '版本号',
	private String app_url;		// '下载URL',
	private String app_desc;		// '描述',
	/**
	 * Stored as a String, not a boolean, and nothing in this class parses it, so its meaning rests
	 * on the text received.
	 */
	private String is_update;	// '是否更新'

	public String getApp_ver() {
		return app_ver;
	}

	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getApp_desc() {
		return app_desc;
	}

	public void setApp_desc(String app_desc) {
		this.app_desc = app_desc;
	}

	public String getIs_update() {
		return is_update;
	}

	public void setIs_update(String is_update) {
		this.is_update = is_update;
	}

	@Override
	public String toString() {
		return "VersionBean [app_ver=" + app_ver + ", app_url=" + app_url
				+ ", app_desc=" + app_desc + ", is_update=" + is_update + "]";
	}

}
