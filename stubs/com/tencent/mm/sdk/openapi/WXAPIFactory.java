package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat SDK's WXAPIFactory: WeChat is not installed here, sendReq pays nothing and
 * handleIntent delivers nothing. Only a test's own setNextPayResultForTest call puts a WeChat in
 * place, which answers one payment with that error code (0 = paid).
 */
public class WXAPIFactory {

	private static volatile Integer nextPayResult;

	/** Test hook: a WeChat that answers the next payment with this errCode, once; null removes it. */
	public static void setNextPayResultForTest(Integer errCode) {
		nextPayResult = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return nextPayResult != null;
			}

			public boolean isWXAppSupportAPI() {
				return nextPayResult != null;
			}

			// WeChat answers by starting the app's <package>.wxapi.WXPayEntryActivity
			public boolean sendReq(BaseReq req) {
				if (nextPayResult == null) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			// Ignores the intent, while WeChat's SDK reads the answer from the intent's extras.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Integer errCode = nextPayResult;
				nextPayResult = null;
				if (errCode == null) {
					return false;
				}
				BaseResp resp = new BaseResp() {
					public int getType() {
						return ConstantsAPI.COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = errCode;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
