/*
 * Runs phone-number registration. The code button validates the phone and requests an SMS code;
 * the register button validates phone, password and code and submits them; both go through
 * getData. getData posts the form, reads the reply as a CodeBean and branches on its error code
 * and on StyleInter. After a successful code request the button is locked while runnable, posted
 * on handler, counts recLen down once a second. At zero it unlocks the button and sends an
 * inter_code message so handler removes the pending repost.
 */
package com.tordanix.OralIELTS.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.CodeBean;
import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_code;
    private EditText et_myphone;
    private EditText et_mypwd;
    private EditText et_mycode;
    private TextView tv_agree;
    private ImageView iv_back;
    private Button btn_register;

    /**
     * These values are passed as StyleInter. inter_code (0) is also the message what that ends the
     * countdown.
     */
    private final int inter_code = 0;
    /**
     * StyleInter value for the register request.
     */
    private final int inter_regist = 1;

    /**
     * Seconds left in the code countdown. It is reset to 60 on reaching zero so the next countdown
     * starts full.
     */
    private int recLen = 60;
    private String myphone;
    private String mypwd;
    private String mycode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_fragment);

        initView();
    }

    public void initView() {
        et_myphone = (EditText) findViewById(R.id.et_register_phone);
        et_mypwd = (EditText) findViewById(R.id.et_register_password);
        et_mycode = (EditText) findViewById(R.id.et_register_yanzhengma);
        btn_code = (Button) findViewById(R.id.regist_textView_yangzheng);
        tv_agree = (TextView) findViewById(R.id.tv_xieyi);
        iv_back = (ImageView) findViewById(R.id.regist_image_finish);
        btn_register = (Button) findViewById(R.id.btn_Regist);

        iv_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_image_finish:
                finish();
                break;
            // Only the phone and OS info are sent for a code request; the null code and password
            // keep those keys out of the form.
            case R.id.regist_textView_yangzheng:
                myphone = et_myphone.getText().toString().trim();
                if (myphone == null || "".equals(myphone)) {
                    showToast("请输入手机号");
                } else if (!StringUtil.isPhoneNum(myphone)){
                    showToast("请输入正确的手机号");
                } else {
                    getData(URLS.PHONE_CODE, myphone ,null ,null, SystemUtil.OsInfo, inter_code);
                }
                break;
            case R.id.tv_xieyi:
                startActivity(new Intent(this, AgreeActivity.class));
                break;
            case R.id.btn_Regist:
                myphone = et_myphone.getText().toString().trim();
                mycode = et_mycode.getText().toString().trim();
                mypwd = et_mypwd.getText().toString().trim();
                // Length is measured after trimming, so spaces at either end don't count.
                int pwdsize = mypwd.length();
                myphone = et_myphone.getText().toString().trim();
                if (myphone == null || "".equals(myphone)) {
                    showToast("请输入手机号");
                } else if (!StringUtil.isPhoneNum(myphone)){
                    showToast("请输入正确的手机号");
                } else if (!(pwdsize >=6 && pwdsize <= 16)) {
                    showToast("密码长度为6～16位");
                } else if (mycode != null && !mycode.equals("")){
                    // The loading indicator is shown only for registration; the code request runs
                    // without one.
                    showLoading();
                    getData(URLS.PHONE_REGISTER, myphone, mycode, mypwd, SystemUtil.OsInfo, inter_regist);
                } else {
                    showToast("请输入正确的验证码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each tick shows the seconds left. The first run, one second after the code request succeeds,
     * shows "59秒"; at zero the text is replaced by the reset label.
     */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            recLen--;
            btn_code.setText(recLen + "秒");
            if(recLen == 0){
                btn_code.setText("获取验证码");
                btn_code.setClickable(true);
                recLen = 60;
                // The stop message is queued before the repost below, but handleMessage runs only
                // after run returns, so its removeCallbacks cancels the repost just made.
                Message msg = new Message();
                msg.what = inter_code;
                handler.sendMessage(msg);
            }
            handler.postDelayed(this, 1000);
        }
    };


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case inter_code:
                    handler.removeCallbacks(runnable);
                    break;

                default:
                    break;
            }
        }
    };

    /*请求接口得到返回数据*/
    public void getData(String URL, String phone, String code, String pwd, String OsInfo, final int StyleInter) {
        //封装所有数据
        Map<String, String> values = new HashMap<String, String>();
        // Mobile and OSInfo are always sent; Code and Password are sent only when they are
        // non-null and non-empty.
        values.put("Mobile", phone);
        Serializable model = new CodeBean();
        if (!(code == null || "".equals(code))) {
            values.put("Code", code);
        }
        if (!(pwd == null || "".equals(pwd))){
            values.put("Password", pwd);
            model = new CodeBean();
        }
        values.put("OSInfo", OsInfo);
        asyncHttp.post(URL, model, values, new ParserObjcet(),
                new AsyncHttpResponseClazz() {

                    @Override
                    public void onSuccess(List<String> cookies, Object data) {
                        CodeBean codeBean = (CodeBean) data;
                        // ErrCode 200 on a code request starts the countdown and locks the button;
                        // on a register request it only shows the server's message.
                        if (codeBean.getErrCode() == 200) {                                                  //获取验证码
                            if (StyleInter == inter_code) {
                                showToast("获取验证码成功");
                                btn_code.setClickable(false);
                                handler.postDelayed(runnable, 1000);
                            }else {                                                                       //请求错误
                                dismissLoading();
                                showToast(codeBean.getMsg());

                            }

                        }else if (codeBean.getErrCode() == 0){                                            //注册
                            dismissLoading();
                            showToast("注册成功");
                            MyApplication.setPhone(myphone);
                            MyApplication.setPWD(mypwd);
                            finish();
                        }else {                                                                        //请求错误
                            dismissLoading();
                            showToast(codeBean.getMsg());
                        }

                    }

                    @Override
                    public void onFailer(List<String> cookies, String errorMsg) {
                        // Failure only hides the loading indicator; no message is shown and the
                        // countdown does not start.
                        dismissLoading();
                    }
                });
    }



}
