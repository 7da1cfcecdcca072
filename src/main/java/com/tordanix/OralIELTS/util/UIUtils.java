package com.tordanix.OralIELTS.util;

import android.content.Context;

public class UIUtils {

	public static int dip2px(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
