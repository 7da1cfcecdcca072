/*
 * Sends payment requests for an order and reports the outcome to a caller's Handler. Each of the
 * four static methods builds a GET with js_order_num and type, and lets ParserObjcet fill a fresh
 * response bean. On header code 0 it posts a message: what 2 with the ZFB order bean, 5 when ZFB
 * reports paid, 3 with the WX order bean, and 6 when WX reports paid. Nothing is returned, so the
 * caller learns the outcome only through Handler messages or toasts. Transport failures in all
 * four show the request_faile toast instead of messaging the Handler.
 */
package com.tordanix.OralIELTS.pay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BaseActivity;
import com.tordanix.OralIELTS.entity.HeadBean;
import com.tordanix.OralIELTS.pay.WXPayResponseBean;
import com.tordanix.OralIELTS.entity.ZFBpayBaseBean;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttp;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayUtil {
	/**
	 * 支付宝支付信息提交
	 */
	public static void ZFBpayInfo(final BaseActivity mBaseActivity ,String js_order_num,final Handler mHandler ,String type) {
		// The outcome arrives only through the callback below; the method itself returns nothing.
		final AsyncHttp asyncHttp = AsyncHttp.getInstance(mBaseActivity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("js_order_num", js_order_num);
		params.put("type", type);
		asyncHttp.get(URLS.ZHIFUBAO_PAYMENT, new ZFBpayBaseBean(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> headers, Object object) {
						ZFBpayBaseBean payBean = (ZFBpayBaseBean) object;
						HeadBean headBean = payBean.getHeader();
						if (headBean != null) {
							// Code 0 is the only success value; any other code shows the server's
							// own message in a long toast, and the Handler gets nothing.
							if (headBean.getCode() == 0) {
								Message message = new Message();
								// The Handler's owner tells the four methods apart by what; 2 here
								// carries the parsed bean in obj so the receiver can read the
								// payment details.
								message.what = 2;
								message.obj = payBean;
								mHandler.sendMessage(message);
							} else {
							
								Toast.makeText(mBaseActivity,
										headBean.getMsg(),
										Toast.LENGTH_LONG).show();
							}
						}

					}

					@Override
					public void onFailer(List<String> headers, String msg) {
						Toast.makeText(mBaseActivity,
								R.string.request_faile,
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * 支付结果
	 */
	public static void ZFBpayresult(final BaseActivity mBaseActivity ,String js_order_num,final Handler mHandler ,String type) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("js_order_num", js_order_num);
		params.put("type", type);
		AsyncHttp asyncHttp = AsyncHttp.getInstance(mBaseActivity);
		asyncHttp.get(URLS.ZHIFUBAO_PAYMENT_RESULT, new PayResultBaseBean(),
				params, new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> headers, Object object) {
						PayResultBaseBean resultBaseBean = (PayResultBaseBean) object;
						HeadBean headBean = resultBaseBean.getHeader();
						// Paid means all three checks pass, and "1".equals also tolerates a null
						// pay_result. Otherwise, unlike the WX result call, no message or toast is
						// shown, so the caller hears nothing.
						if (headBean != null
								&& headBean.getCode() == 0
								&& "1".equals(resultBaseBean.getPay_result())) {
							// An empty message with what 5 is enough here because the receiver
							// needs only the fact of payment.
							mHandler.sendEmptyMessage(5);
						}

					}

					@Override
					public void onFailer(List<String> headers, String msg) {
						Toast.makeText(mBaseActivity,
								R.string.request_faile,
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * 微信支付信息提交
	 */
	public static void WXPayInfo(final BaseActivity mBaseActivity ,String js_order_num,final Handler mHandler ,String type ) {
		AsyncHttp asyncHttp = AsyncHttp.getInstance(mBaseActivity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("js_order_num", js_order_num);
		params.put("type", type);
		asyncHttp.get(URLS.WEIXIN_PAYMENT, new WXPayResponseBean(), params,new ParserObjcet() ,new AsyncHttpResponseClazz() {

			@Override
			public void onSuccess(List<String> headers, Object object) {
				WXPayResponseBean wXPayResponseBean = (WXPayResponseBean) object;
				// A null header drops the response without telling either the Handler or the user.
				if (wXPayResponseBean.getHeader() != null) {
					if (wXPayResponseBean.getHeader().getCode() == 0) {
						Message message = new Message();
						// What 3 with the bean in obj mirrors the ZFB info path, which uses 2.
						message.what = 3;
						message.obj = wXPayResponseBean;
						mHandler.sendMessage(message);
					} else {
						Toast.makeText(mBaseActivity, wXPayResponseBean.getHeader().getMsg(), Toast.LENGTH_LONG).show();
					}
				}

			}

			@Override
			public void onFailer(List<String> headers, String msg) {
				Toast.makeText(mBaseActivity, 
						R.string.request_faile,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 微信支付结果
	 */
	
	public static void WXpayresult(final BaseActivity mBaseActivity , String order_num ,final Handler mHandler ,String type) {
		AsyncHttp asyncHttp = AsyncHttp.getInstance(mBaseActivity);
		Map<String , String> params = new HashMap<String, String>();
		// The order number goes out under the same js_order_num key the other three methods use,
		// despite the different parameter name.
		params.put("js_order_num", order_num);
		params.put("type", type);
		asyncHttp.get(URLS.WEIXIN_PAYMENT_RESULT, new PayResultBaseBean(), params,new ParserObjcet() ,new AsyncHttpResponseClazz() {
			
			@Override
			public void onSuccess(List<String> headers, Object object) {
				PayResultBaseBean resultBaseBean = (PayResultBaseBean) object;
				HeadBean headBean = resultBaseBean.getHeader();
				if (headBean != null) {
					// For example, header code 0 with pay_result "0" takes the else branch and
					// shows pay_fail_try, while code 0 with "1" sends what 6.
					if (headBean.getCode() == 0
							&& "1".equals(resultBaseBean.getPay_result())) {
						mHandler.sendEmptyMessage(6);
					} else {
						Toast.makeText(mBaseActivity,
								R.string.pay_fail_try,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void onFailer(List<String> headers, String msg) {
				// Transport failures show the generic request_faile text, not the msg passed in.
				Toast.makeText(mBaseActivity,
						R.string.request_faile,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
}
