/*
 * Receives results that BaseResponseClazz relays on the UI thread: the parsed object, or an error
 * message.
 */
package com.tordanix.OralIELTS.util.net;

import java.util.List;

public interface AsyncHttpResponseClazz {
	/**
	 * 异步请求成功回调（Object返回的是obj对象类型）
	 */
	void onSuccess(List<String> cookies, Object obj);
	/**
	 * 异步请求失败回调（String返回的是errorMsg）
	 */
	void onFailer(List<String> cookies, String errorMsg);

}
