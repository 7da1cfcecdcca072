/*
 * Receives WeChat SDK callbacks. It creates the API object, hands it each delivered intent, and
 * for pay responses rebroadcasts the response fields as extras of a broadcast with action
 * WX_PAY_SUCCESS_FLAG. After any response it finishes.
 */
package com.tordanix.OralIELTS.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：把微信的支付结果以 WX_PAY_SUCCESS_FLAG 广播转给 BookPayActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // handleIntent dispatches to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent matches the one now handled when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types skip the broadcast but still finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Bundle bundle = new Bundle();
            // toBundle copies the response's fields into the extras. The broadcast goes out for
            // every pay result, so a receiver must read the result from those fields.
            resp.toBundle(bundle);
            Intent intent = new Intent("WX_PAY_SUCCESS_FLAG");
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        finish();
    }
}
