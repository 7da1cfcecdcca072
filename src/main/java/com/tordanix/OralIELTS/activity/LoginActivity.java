/*
 * Login screen that signs in with a phone number and password. A tap on the login button checks
 * the input, then posts the credentials to the login URL. On success it saves the "eetk" cookie
 * value, phone, password, login state and nickname in MyApplication, sends two broadcasts, and
 * then finishes, opening HomeActivity first if the caller asked for it. The forget-password link
 * and the quick-login link both open QuickLoginActivity and pass the same flag along. A receiver
 * registered in onCreate closes this screen when a LOGIN_RECEIVER broadcast arrives, and it is
 * unregistered exactly once, either by itself or in onDestroy.
 */
package com.tordanix.OralIELTS.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.LoginBean;
import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    private Button btn_login;
    private TextView tv_forget, tv_quickLogin;
    private ImageView iv_back;


    private EditText et_phone, et_pwd;
    private String account_num, account_pwd;
    /**
     * Read once from the launching intent; it decides the post-login navigation and is forwarded
     * to QuickLoginActivity so that screen can make the same choice.
     */
    private boolean isStartMainActivity; // 是否需要在登陆成功之后跳转到主界面,true为需要跳转
    /**
     * Set to null after it unregisters itself, so onDestroy skips a second unregister, which
     * Android rejects with IllegalArgumentException.
     */
    private SMSLoginReceiver receiver = new SMSLoginReceiver();
    /**
     * 接收到此广播时直接finish掉登陆页面
     */
    public static final String LOGIN_RECEIVER = "loginreceiver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which initView calls, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initIntentData();
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_RECEIVER);
        // From here until the activity is destroyed, any broadcast with the action "loginreceiver"
        // finishes this screen.
        registerReceiver(receiver, filter);

    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra yields false, so the screen simply closes after login.
            isStartMainActivity = intent.getBooleanExtra("start_main_activity", false);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(R.layout.login);
        et_phone = (EditText) findViewById(R.id.et_login_mobil);
        et_pwd = (EditText) findViewById(R.id.et_login_password);
        tv_forget = (TextView) findViewById(R.id.login_tv_forget);
        iv_back = (ImageView) findViewById(R.id.login_image_finish);
        btn_login = (Button) findViewById(R.id.btn_Longine);
        tv_quickLogin = (TextView) findViewById(R.id.login_tv_quickLogin);

        tv_quickLogin.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_image_finish:
                finish();
                break;
            case R.id.login_tv_forget:
                // The forget-password link leads to the same QuickLoginActivity as quick login,
                // with the flag copied the same way.
                Intent intent = new Intent(this, QuickLoginActivity.class);
                if (isStartMainActivity) {
                    intent.putExtra("start_main_activity", true);
                }
                startActivity(intent);
                break;
            case R.id.btn_Longine:
                // Both values are trimmed. An empty phone number is stopped here, and loginByPhone
                // checks the format and the password.
                account_num = et_phone.getText().toString().trim();
                account_pwd = et_pwd.getText().toString().trim();
                if (null == account_num || "".equals(account_num)) {
                    showToast("请输入手机号码");
                } else {
                    loginByPhone();
                }
                break;
            case R.id.login_tv_quickLogin:
                Intent intentLogin = new Intent(this, QuickLoginActivity.class);
                if (isStartMainActivity) {
                    intentLogin.putExtra("start_main_activity", true);
                }
                startActivity(intentLogin);

                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void loginByPhone() {
        // The phone must pass StringUtil.isPhoneNum. The password only has to be non-empty after
        // trimming, with no length rule.
        if (null == account_num || "".equals(account_num)
                || !StringUtil.isPhoneNum(account_num)) {
            showToast("请输入正确的手机号");
            return;
        }
        if (null == account_pwd || "".equals(account_pwd)) {
            showToast("请输入正确的密码");
            return;

        }
        login();
    }




    /**
     * 账户密码登录
     */
    private void login() {
        // The loading indicator shown here is dismissed in both the success and the failure
        // callback.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("UserName", account_num);
        params.put("Password", account_pwd);
        asyncHttp.post(URLS.PHONE_LOGIN, new LoginBean(), params, new ParserObjcet(), new AsyncHttpResponseClazz() {

            @Override
            public void onSuccess(List<String> cookies, Object data) {
                dismissLoading();
                if (null != cookies && cookies.size() > 0) {
                    // The cookie list is flattened with toString and split on ';', and the last
                    // segment containing "eetk" wins. For example, "[eetk=abc; Path=/]" gives the
                    // segment "[eetk=abc". indexOf returns 1, and the substring starting at 1+5
                    // skips "eetk=" and yields "abc".
                    String[] split = cookies.toString().split(";");
                    String result = null;
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("eetk")) {
                            result = split[i];
                        }
                    }
                    // The stored cookie is only replaced when an eetk segment was found, so a
                    // response without one keeps the earlier value.
                    if (result != null && !result.isEmpty()) {
                        int start = result.indexOf("eetk");
                        String eetk = result.substring(start + 5, result.length());
                        MyApplication.setCookies(eetk);
                    }
                }

                LoginBean loginBean = (LoginBean) data;

                if (null != loginBean) {
                    // An errCode of 0 is success, and any other code shows the server's message. A
                    // null bean produces no toast at all.
                    if (0 == loginBean.getErrCode()) {
                        showToast("登录成功");
                        MyApplication.setPhone(account_num);
                        MyApplication.setPWD(account_pwd);
                        MyApplication.setLoginState(true);
                        MyApplication.setNick_name(loginBean.getNick_name());
                        Intent SMSLoginIntent = new Intent();
                        // Two broadcasts go out: one with the action "smsloginreceiver", and the
                        // generic login-success broadcast from SystemUtil.
                        SMSLoginIntent.setAction("smsloginreceiver");
                        sendBroadcast(SMSLoginIntent);
                        SystemUtil.sendLoginSuccessBroadCast(LoginActivity.this);
                        dismissLoading();
                        // HomeActivity is started only when the flag was set. Otherwise finishing
                        // returns the user to whichever screen opened login.
                        if (isStartMainActivity) {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        showToast(loginBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {
                dismissLoading();
                showToast(errorMsg);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计*/
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**友盟统计*/
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when SMSLoginReceiver has already unregistered itself.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    class SMSLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver acts only on its own action. It unregisters and clears the field before
            // finishing, so onDestroy does not unregister again.
            if (LOGIN_RECEIVER.equals(intent.getAction())) {
                unregisterReceiver(receiver);
                receiver = null;
                finish();
            }
        }
    }

}
