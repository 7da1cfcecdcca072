/*
 * Change-password screen. It checks a new password and its confirmation, posts the password to the
 * change-password URL, and, once the server returns code 0, stores the new password in
 * MyApplication and closes. Any other result shows the server or network message and leaves the
 * screen open.
 */
package com.tordanix.OralIELTS.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.HeadBean;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyMActivity extends BaseActivity implements OnClickListener {

    private EditText w_new_pwd, w_confirm_pwd;
    private Button modify;
    private ImageView Back_finish;
    private String password_new, password_new_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        setContentView(R.layout.xiugaimima);
        w_new_pwd = (EditText) findViewById(R.id.new_pwd);
        w_confirm_pwd = (EditText) findViewById(R.id.activity_et_newPwd);
        modify = (Button) findViewById(R.id.activity_btn_modify);
        Back_finish = (ImageView) findViewById(R.id.activity_iv_menu_left);

        Back_finish.setOnClickListener(this);
        modify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_iv_menu_left:
                finish();
                break;

            case R.id.activity_btn_modify:
                password_new = w_new_pwd.getText().toString().trim();
                password_new_confirm = w_confirm_pwd.getText().toString().trim();
                // The checks run in a fixed order: empty new password, empty confirmation, length,
                // then match. "12345" with "12345" fails the length test, while "abcdef" with
                // "abcdeg" passes the length test and fails the match.
                if (password_new == null || password_new.equals("")) {
                    showToast("新密码格式不正确");
                } else if (password_new_confirm == null || "".equals(password_new_confirm)) {
                    showToast("第二次密码格式不正确");
                } else if (password_new.length() > 5 && password_new.length() < 17) {
                    if (password_new_confirm.equals(password_new)) {
                        setData(password_new);
                    } else {
                        showToast("两次密码不相同");
                    }
                } else {
                    showToast("密码长度为6~16位");
                }
                break;
            default:
                break;
        }
    }

    /**
     * pwd is final so the callback can capture it. It is written to MyApplication only after the
     * server confirms, so a failed request leaves the stored password unchanged.
     */
    public void setData(final String pwd) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("passwd", pwd);
        asyncHttp.post(URLS.CHANGE_PWD, new HeadBean(), params, new ParserObjcet(), new AsyncHttpResponseClazz() {

            @Override
            public void onSuccess(List<String> cookies, Object data) {
                HeadBean bean = (HeadBean) data;
                // A null response shows nothing; it just falls through to dismissing the loading
                // indicator.
                if (null != data) {
                    if (0 == bean.getCode()) {
                        MyApplication.setPWD(pwd);
                        finish();
                    } else {
                        showToast(bean.getMsg());
                    }
                }
                // The indicator is dismissed on every success path, including after finish has
                // been called.
                dismissLoading();
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {
                showToast(errorMsg);
                dismissLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计*/
        MobclickAgent.onPageStart("ModifyMActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**友盟统计*/
        MobclickAgent.onPageEnd("ModifyMActivity");
        MobclickAgent.onPause(this);
    }

}
