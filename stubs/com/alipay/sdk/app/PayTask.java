package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask: there is no Alipay here, so pay() answers that the payment was
 * cancelled (resultStatus 6001). Only a test's own setNextResultForTest call gives another answer.
 */
public class PayTask {

	private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";
	private static volatile String nextResult;

	public PayTask(Activity activity) {
	}

	/** Test hook: the next pay() returns this Alipay result string (e.g. resultStatus={9000}), once. */
	public static void setNextResultForTest(String result) {
		nextResult = result;
	}

	/**
	 * Returns at once, while Alipay's pay() blocks until paying ends.
	 */
	public String pay(String orderInfo) {
		String result = nextResult;
		nextResult = null;
		return result != null ? result : CANCELLED;
	}
}
