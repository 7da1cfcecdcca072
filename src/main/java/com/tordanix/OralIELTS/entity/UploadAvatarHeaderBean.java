/*
 * Serializable wrapper holding one UploadAvatarBean under a single property; toString nests the
 * inner bean's own toString and prints null when none was set.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

public class UploadAvatarHeaderBean implements Serializable {

	private UploadAvatarBean uploadAvatarBean;

	public UploadAvatarBean getUploadAvatarBean() {
		return uploadAvatarBean;
	}

	public void setUploadAvatarBean(UploadAvatarBean uploadAvatarBean) {
		this.uploadAvatarBean = uploadAvatarBean;
	}

	@Override
	public String toString() {
		return "UploadAvatarHeaderBean [uploadAvatarBean=" + uploadAvatarBean
				+ "]";
	}

}
