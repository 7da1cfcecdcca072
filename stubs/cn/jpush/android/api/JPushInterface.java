package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for JPush (JPushInterface): no push service here, nothing is registered. */
public class JPushInterface {

	/**
	 * Does nothing here, while JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
