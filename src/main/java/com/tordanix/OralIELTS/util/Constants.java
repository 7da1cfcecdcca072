/*
 * Shared string keys and integer codes for the app: keys for values passed between screens,
 * request and message codes for the payment flows, payment result codes, an app id string, a code
 * for closing the main screen, and broadcast action names. Senders and receivers match only on
 * these exact values.
 */
package com.tordanix.OralIELTS.util;

/**
 * 系统常量集
 * 
 */
public class Constants {
	/**
	 * Intent传值使用的常量
	 */
	public static final String LEVEL_ID = "level_id";
	/**
	 * Keys are compared as plain strings, so the code that stores a value and the code that reads
	 * it must use the same constant.
	 */
	public static final String USER_ID = "user_id";
	public static final String USER_TOKEN = "user_token";

	public static final String MAIN_START_KEY = "start_main_activity";
	public static final String PAY_SUCCESS_FLAG = "PAY_SUCCESS_FLAG";
	public static final String ZFB_PAY_SUCCESS_FLAG = "ZFB_PAY_SUCCESS_FLAG";
	public static final String WX_PAY_CALLBACK_FLAG = "WX_PAY_SUCCESS_FLAG";
	/**
	 * Activity的req code
	 */
	public static final int ZFB_PAY_FLAG = 0x01;

	/**
	 * The seven codes in this group all differ from one another, so a single switch can tell them
	 * apart. PAY_SUCCESS is 0x1f4, which is 500 in decimal.
	 */
	public static final int ZFB_PAY_ORDER_INFO = 0x02;
	public static final int WX_PAY_ORDER_INFO = 0x03;
	public static final int ZFB_PAY_STATUS = 0x04;
	public static final int PAY_SUCCESS = 0x1f4;
	public static final int ZFB_PAY_SUCCESS = 0x005;
	public static final int WX_PAY_SUCCESS = 0x006;
	/**
	 * card支付返回状态
	 */
	public static final int PAY_RESP_SUCCESS = 0x00;
	/**
	 * Zero is success and the negative values are fail and cancel. The other values are written in
	 * a mix of hex and decimal, and all ten codes in this group differ.
	 */
	public static final int PAY_RESP_FAIL = -1;
	public static final int PAY_RESP_CANCEL = -2;
	public static final int PAY_RESP_NO_LOGIN = 0x191;//未登录
	public static final int PAY_RESP_NO_LIST = 0x194;//无商品列表
	public static final int PAY_RESP_FAIL_L = 0x190;
	public static final int PAY_RESP_SERVICE_FAIL = 0x1f4;
	public static final int PAY_RESP_DETAIL_ZFB = 8000;
	public static final int PAY_RESP_SUCCESS_ZFB = 9000;
	public static final int PAY_RESP_SUCCESS_e = 0xc8;

	// 微信开放平台的AppID
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * 关闭MainActivity的标识
	 */
	public static final int FINISH_ACTIVITY = 999;
	
	
	/**
	 * 广播用action
	 */
	public static final String action_login ="com.tordanix.login.action";
	/**
	 * A broadcast receiver must register the exact action string used by the sender.
	 */
	public static final String action_logout = "com.tordanix.logout.action";
	public static final String action_pay_card = "com.tordanix.paycard";

	public static final String action_subcribe_book = "com.tordanix.subcribebook";
}
