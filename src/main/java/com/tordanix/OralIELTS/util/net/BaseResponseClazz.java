/*
 * A Handler that relays a ResponseMsg to an AsyncHttpResponseClazz on the Activity's UI thread. A
 * code of 200 with a non-null result calls onSuccess, and 200 with a null result calls onFailer
 * with a parse-failure message. Any other code calls onFailer with the result cast to String.
 */
package com.tordanix.OralIELTS.util.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;

public class BaseResponseClazz extends Handler{
	private AsyncHttpResponseClazz responseClazz;
	private Activity activity;
	public BaseResponseClazz(Activity activity,AsyncHttpResponseClazz responseClazz){
		super();
		this.responseClazz = responseClazz;
		this.activity = activity;
	}
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int code = msg.what;
				ResponseMsg res = (ResponseMsg) msg.obj;
				if (HttpURLConnection.HTTP_OK == code) {
					if (responseClazz != null) {
						if(res.getObj()!=null){
							responseClazz.onSuccess(res.getCookies(), res.getObj());
						}else{
							responseClazz.onFailer(res.getCookies(),"服务器解析数据失败,稍后重试");
						}
					}
				} else {
					if (responseClazz != null) {
						responseClazz.onFailer(res.getCookies(), (String) res.getObj());
					}
				}
			}});
	}
	
}
