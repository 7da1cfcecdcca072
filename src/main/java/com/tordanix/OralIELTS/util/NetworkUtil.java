package com.tordanix.OralIELTS.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.MyApplication;

/**
 * 当前网络类型：-1 无网络，1 移动网络，2 WIFI
 */
public class NetworkUtil {

	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}
}
