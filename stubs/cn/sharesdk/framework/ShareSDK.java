package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK (ShareSDK): hands out platforms whose sign-in is not available here. */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
