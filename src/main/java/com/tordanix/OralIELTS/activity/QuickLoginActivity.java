/*
 * First step of SMS login: it takes a phone number, checks it with StringUtil.isPhoneNum, stores
 * it in MyApplication and hands over to QuickCodeActivity, passing on the start_main_activity
 * flag. It also links to password login and to the agreement screen. A receiver registered in
 * onCreate listens for SMS_RECEIVER, which QuickCodeActivity broadcasts after a successful login,
 * and closes this screen when it arrives.
 */
package com.tordanix.OralIELTS.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.StringUtil;

/**
 * 手机快速登录页面
 */
public class QuickLoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private boolean isStartMainActivity;// 判断是否需要启动主页面

    private SMSLoginReceiver receiver;
    /**
     * Action shared with QuickCodeActivity, which sends it when login completes.
     */
    public final static String SMS_RECEIVER = "smsloginreceiver";

    private ImageView iv_back;
    private EditText et_modil; // 手机号码
    private Button btn_next;
    private TextView tv_regularLog;
    private TextView tv_agree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initView();

        receiver = new SMSLoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMS_RECEIVER);
        // Registered for the life of the activity and released either by the receiver itself or in
        // onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isStartMainActivity = intent.getBooleanExtra("start_main_activity", false);
        }
    }

    public void initView() {
        setContentView(R.layout.quicklogin_act);
        iv_back = (ImageView) findViewById(R.id.Qlogin_image_finish);
        et_modil = (EditText) findViewById(R.id.et_Qlogin_mobil);
        btn_next = (Button) findViewById(R.id.btn_QLongine);

        btn_next.setBackground(getResources().getDrawable(R.mipmap.abc_ab_stacked_solid_light_holo));
        // Disabled until the number field has text; onTextChanged switches it.
        btn_next.setEnabled(false);
        tv_regularLog = (TextView) findViewById(R.id.tv_regular_login);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        et_modil.addTextChangedListener(this);
        tv_agree.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_regularLog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Qlogin_image_finish:
            finish();
            break;
        case R.id.btn_QLongine:
            // 验证手机号码
            String mobil_num = et_modil.getText().toString().trim();
            // Input of only spaces enables the button but is rejected here after trimming.
            if (mobil_num == null || "".equals(mobil_num)) {
                showToast("请输入手机号码");
            } else {
                if (StringUtil.isPhoneNum(mobil_num)) {
                    // QuickCodeActivity reads the number from MyApplication, not from the intent.
                    MyApplication.setPhone(mobil_num);
                    // 发送短信验证码至手机
                    Intent intent = new Intent(this, QuickCodeActivity.class);
                    intent.putExtra("start_main_activity", isStartMainActivity);
                    startActivity(intent);
                    // This screen finishes as soon as the code step starts.
                    finish();
                } else {
                    showToast("请输入有效的手机号");
                }
            }

            break;
        case R.id.tv_regular_login:
            Intent intent = new Intent(this, LoginActivity.class);
            // The extra is added only when the flag is true.
            if (isStartMainActivity) {
                intent.putExtra("start_main_activity", isStartMainActivity);
            }
            startActivity(intent);
            break;
        case R.id.tv_agree:
            startActivity(new Intent(this, AgreeActivity.class));
            break;
        default:
            break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length of the untrimmed text decides the button state.
        if (s.length() <= 0) {
            btn_next.setBackground(getResources().getDrawable(R.mipmap.abc_ab_stacked_solid_light_holo));
            btn_next.setEnabled(false);
        } else {
            btn_next.setBackground(getResources().getDrawable(R.drawable.background_gray));
            btn_next.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    class SMSLoginReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(SMS_RECEIVER.equals(intent.getAction())){
                // Unregisters itself and nulls the field so that onDestroy, which follows
                // finish(), skips a second unregister, which would throw.
                unregisterReceiver(receiver);
                receiver = null;
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null here means the receiver already unregistered itself.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }
}
