package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** Stand-in for WeChat SDK's BaseResp: WeChat's answer, and its bundle form (the keys BookPayActivity reads). */
public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_command_type", getType());
		bundle.putInt("_wxapi_baseresp_errcode", errCode);
		bundle.putString("_wxapi_baseresp_errstr", errStr);
	}
}
