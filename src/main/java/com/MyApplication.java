/*
 * Keeps the signed-in user's session in the private SharedPreferences file "User_state", opened
 * once in onCreate and held in the static sp that every static getter and setter uses. String
 * values pass through getString and putString, so a missing key and a null argument both read back
 * as an empty string. onCreate also publishes the instance for getInstance and runs
 * SystemUtil.initSysterm. getManager builds the MHManager on its first call and reuses it after
 * that. setClearInfo wipes every key except the address.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tordanix.OralIELTS.util.SystemUtil;

/**
 * 应用入口：保存登录会话（登录状态、cookie、地址、昵称、手机号、密码、头像等），
 * 存在 SharedPreferences 中，应用重启后仍在。
 */
public class MyApplication extends Application {

	private static final String PREFS = "User_state";

	public static MyApplication mApplicationContext;
	public static Activity myactivity;

	private static SharedPreferences sp;
	private MHManager mManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplicationContext = this;
		// Every static accessor dereferences sp, so none of them may run before this assignment in
		// onCreate.
		sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SystemUtil.initSysterm(this);
	}

	/** 旧版页面的数据库管理 */
	public MHManager getManager() {
		if (mManager == null) {
			mManager = new MHManager(this);
		}
		return mManager;
	}

	public static Context getInstance() {
		return mApplicationContext;
	}

	private static String getString(String key) {
		return sp.getString(key, "");
	}

	private static void putString(String key, String value) {
		// A null value is stored as "", which is why the string getters never return null;
		// commit() writes synchronously on the calling thread.
		sp.edit().putString(key, value == null ? "" : value).commit();
	}

	public static boolean getLoginState() {
		return sp.getBoolean("state", false);
	}

	public static void setLoginState(boolean state) {
		sp.edit().putBoolean("state", state).commit();
	}

	/** 会话 cookie eetk，不为 null */
	public static String getCookies() {
		return getString("eetk");
	}

	public static void setCookies(String cookies) {
		putString("eetk", cookies);
	}

	/** 定位得到的省市，随每个请求发送，不为 null */
	public static String getAddress() {
		return getString("address");
	}

	public static void setAddress(String address) {
		putString("address", address);
	}

	public static String getNick_name() {
		return getString("nick_name");
	}

	public static void setNick_name(String nick_name) {
		putString("nick_name", nick_name);
	}

	public static String getPhone() {
		return getString("phone");
	}

	public static void setPhone(String phone) {
		putString("phone", phone);
	}

	public static String getPWD() {
		return getString("pwd");
	}

	public static void setPWD(String pwd) {
		putString("pwd", pwd);
	}

	public static String getheader_img() {
		return getString("header_img");
	}

	public static void setheader_img(String header_img) {
		putString("header_img", header_img);
	}

	public static String getHeadLocalPath() {
		return getString("head_local_path");
	}

	public static void setHeadLocalPath(String path) {
		putString("head_local_path", path);
	}

	public static void setUserCheckNumber(int number) {
		sp.edit().putInt("check_number", number).commit();
	}

	public static void setUserType(int type) {
		sp.edit().putInt("user_type", type).commit();
	}

	public static void setToken(String token) {
		putString("token", token);
	}

	/** 退出登录：清除会话，地址保留 */
	public static void setClearInfo() {
		// The address is read first because clear() drops every key; writing it back leaves
		// "address" as the only entry after logout.
		String address = getAddress();
		sp.edit().clear().commit();
		setAddress(address);
	}
}
