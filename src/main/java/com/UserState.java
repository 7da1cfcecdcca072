/*
 * Process-wide static fields for login status, login method and user name.
 */
package com;

/**
 * 旧版登录页记下的登录状态
 */
public class UserState {
	public static boolean ISLOGEDIN;
	/** 1 邮箱登录，2 手机登录 */
	public static int SHOUJIHAO_LOGIN;
	public static String USER_NAME;
}
