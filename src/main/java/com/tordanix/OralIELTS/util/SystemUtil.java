/*
 * Static helpers for device and app state: local broadcasts for pay, subscribe, login and logout
 * events, package and version lookups, small SharedPreferences reads and writes, cached screen
 * metrics, and dp/px conversion. The screen fields and OsInfo stay at 0 or null until initSysterm
 * runs.
 */
package com.tordanix.OralIELTS.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

public class SystemUtil {
	public static float DENSITY;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static String OsInfo;
	public static String SysIMEI = null;
	
	public static final String CURRENTPETINFO = "currentPetInfo";
	public static final String WINDOWLOCATION = "wdLocation";
	public static final String PHONEINFO = "screenInfo";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String LOCATIONX = "locationX";
	public static final String LOCATIONY = "locationY";
	
	public static void sendPayCardSuccessBroadCast(Context cxt){
		Intent intent = new Intent();
		intent.setAction("com.tordanix.paycard");
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(intent);
	}
	
	/**
	 * Also sends the pay-card broadcast, so its receivers hear a subscribe as well.
	 */
	public static void sendSubcribeBookSuccessBroadCast(Context cxt){
		Intent intent = new Intent();
		intent.setAction("com.tordanix.subcribebook");
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(intent);
		sendPayCardSuccessBroadCast(cxt);
	}
	
	public static void sendLoginSuccessBroadCast(Context cxt){
		Intent intent = new Intent();
		intent.setAction("com.tordanix.login.action");
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(intent);
	}
		
	public static void sendLogoutBroadCast(Context cxt){
		Intent intent = new Intent();
		intent.setAction("com.tordanix.logout.action");
		LocalBroadcastManager.getInstance(cxt).sendBroadcast(intent);
	}
	
	/**
	 * 校验是否已安装
	 */
	public static boolean isInstalled(Context cxt,String packageName){
		boolean result = false;
		// A null or empty name returns false without querying the PackageManager; a lookup that
		// fails also leaves false.
		if(packageName!=null&&!"".equals(packageName)){
			PackageManager pm = cxt.getPackageManager();
			try {
				pm.getApplicationInfo(packageName,
				             PackageManager.GET_UNINSTALLED_PACKAGES);
				result = true;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		
		return result;
	}
	
	public static  String getVersion(Context context) {
        // Returns null when the lookup throws, and "" when the version name is null or empty.
        String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
			if (version == null || version.length() <= 0) {
				version = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	
	/**
	 * 校验是否已安装
	 */
	public static boolean checkApkExistByName(Context context, String apkPkgName) {
		// Same check as isInstalled, but any exception, not only a missing name, yields false.
		if(apkPkgName!=null&&!"".equals(apkPkgName)){
			try {
				PackageManager pm = context.getPackageManager();
				pm.getApplicationInfo(apkPkgName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (Exception e) {			
			}
		}
		
		return false;
	}
	
	/**
	 * 获取已安装应用的版本号
	 */
	public static String getApkVersion(Context context, String apkPkgName) {
		String versionCode = "";
		try {
		      PackageInfo mInfo = context.getPackageManager().getPackageInfo(apkPkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
	          if(mInfo!=null) {
	        	  versionCode = mInfo.versionName;
	          }
		} catch (Exception e) {
			e.printStackTrace();
			// A failed lookup gives null; a found package with no info object gives "".
			versionCode = null;
		}
		return versionCode;
	}
	


	
	public static void savePetInfo(Context cxt,int petId){
		SharedPreferences settings = cxt.getSharedPreferences(CURRENTPETINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored under "currentPetId" in the "currentPetInfo" preferences.
		editor.putInt("currentPetId", petId);
		editor.commit();
	}
	
	public static int getWindowLocationX(Context cxt){
		SharedPreferences settings = cxt.getSharedPreferences(WINDOWLOCATION, Context.MODE_PRIVATE);
		// Returns 0 when no value has been stored.
		return settings.getInt("locationX", 0);
	}
	
	public static int getWindowLocationY(Context cxt){
		SharedPreferences settings = cxt.getSharedPreferences(WINDOWLOCATION, Context.MODE_PRIVATE);
		return settings.getInt("locationY", 0);
	}

	

	

	
	// 系统、设备初始化
	public static void initSysterm(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCREEN_HEIGHT = dm.heightPixels;
		SCREEN_WIDTH = dm.widthPixels;
		DENSITY = dm.density;
		// Model, SDK string, "_version" and version name joined without spaces: model X on SDK 19
		// with version 2.1 gives "X19_version2.1".
		OsInfo = android.os.Build.MODEL
				+ android.os.Build.VERSION.SDK	+ "_version"
				+ getVersion(context);
	
	}
	
	
	public static void exitApplication(){
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * 获得VersionCode
	 */
	public static int getVersionCode(Context context) {
		int version = 0;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionCode;
			// A failed lookup or a non-positive code gives 0.
			if (version <= 0) {
				version = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds half up: 3dp at density 1.5 gives 4.5 + 0.5, which
		// is 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding: 5px at density 1.5 gives 3.33 + 0.5, which is 3dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
}
