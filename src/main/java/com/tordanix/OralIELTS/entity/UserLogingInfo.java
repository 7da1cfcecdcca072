/*
 * Login details of a user as six strings (id, email, weibo id, mobile, and validity and VIP
 * flags), set through the constructor or the setters.
 */
package com.tordanix.OralIELTS.entity;

/**
 * Has setters only, with no getters or toString, and unlike the other entity beans here it does
 * not implement Serializable.
 */
public class UserLogingInfo {

	/** 用户id  **/
	private String UserId;	
	/** 邮箱 **/
	private String Email;
	/** 微博id **/
	private String weiboId;
	/** 移动电话 **/
	private String Mobile;
	/** 是否有效 **/
	private String IsValid;
	/** 是否VIP **/
	private String IsVip;
	public UserLogingInfo() {
		super();
	}
	public UserLogingInfo(String userId, String email, String weiboId,
			String mobile, String isValid, String isVip) {
		super();
		UserId = userId;
		Email = email;
		this.weiboId = weiboId;
		Mobile = mobile;
		IsValid = isValid;
		IsVip = isVip;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public void setIsValid(String isValid) {
		IsValid = isValid;
	}
	public void setIsVip(String isVip) {
		IsVip = isVip;
	}
	
	
	
}
