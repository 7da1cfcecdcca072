package com.tordanix.OralIELTS.util.net;

import java.util.List;

/**
 * Callback for raw server strings, invoked on the worker thread or the caller's thread.
 */
public interface AsyncHttpResponseStr {
	/**
	 * 异步请求成功回调（String返回的是服务器返回的源数据）
	 * @param cookies
	 * @param result
	 */
	public void onSuccess(List<String> cookies, String result);
	/**
	 * 异步请求失败回调（String返回的是服务器返回的源错误信息）
	 * @param cookies
	 * @param error
	 */
	public void onError(List<String> cookies,String error);

}
