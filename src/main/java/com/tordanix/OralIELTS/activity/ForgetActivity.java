/*
 * Resets a password by phone number in two server steps: first it requests a verification code,
 * then it submits the code with a new password. Both buttons validate their input and call getData
 * with the inter_code or inter_forget style. getData posts the parameters and parses the reply
 * into a CodeBean. A successful code request starts a 60-second countdown on the code button,
 * driven by runnable re-posting itself on handler every second until a stop message removes it. A
 * successful reset stores the phone and password in MyApplication and closes the screen.
 */
package com.tordanix.OralIELTS.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Style values passed to getData so the shared success callback knows which request it is
	 * answering.
	 */
	private final int inter_code = 0;
	private final int inter_forget = 1;
	private EditText et_myphone;// 用户输入的手机号
	private EditText et_newpwd;// 用户输入的新密码
	private EditText et_mycode;// 用户输入的验证码
	private EditText et_newpwd_c;// 用户确认密码
	private Button btn_code;// 获取验证码
	private Button btn_complete;// 完成按钮
	private String myphone;
	private String mypwd;
	private String mypwd_c;
	private String mycode;
	private ImageView iv_back;
	/**
	 * Seconds left before the code button can be pressed again; it is reset to 60 when the
	 * countdown ends.
	 */
	private int recLen = 60;

	Runnable runnable = new Runnable() {
		public void run() {
			recLen--;
			btn_code.setText(recLen+"秒");
			// At zero the button is restored and a stop message is sent. That message is handled
			// before the tick re-posted below comes due, so its removeCallbacks cancels that tick
			// and the countdown stops.
			if (recLen == 0) {
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
				recLen = 60;
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			handler.postDelayed(this, 1000);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handler.removeCallbacks(runnable);
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgive_pwd);
		initView();
	}

	public void initView() {
		et_myphone = (EditText) findViewById(R.id.et_forgive_phone);
		et_newpwd = (EditText) findViewById(R.id.et_forgive_password);
		et_newpwd_c = (EditText) findViewById(R.id.et_forgive_password_two1);
		et_mycode = (EditText) findViewById(R.id.et_forgive_yanzhengma);
		btn_code = (Button) findViewById(R.id.forgive_textView_yangzheng);
		iv_back = (ImageView) findViewById(R.id.forgive_image_finish);
		btn_complete = (Button) findViewById(R.id.btn_forgive);

		iv_back.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_complete.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.forgive_image_finish:
			finish();
			break;
		// 获取验证码
		case R.id.forgive_textView_yangzheng:
			myphone = et_myphone.getText().toString().trim();
			if (myphone == null || "".equals(myphone)) {
				showToast("请输入手机号");
			} else {

				if (StringUtil.isPhoneNum(myphone)) {
					getData(URLS.PHONE_CODE, myphone, null, null, SystemUtil.OsInfo, inter_code);
				} else {
					showToast("请输入正确的手机号");
				}
			}

			break;

		case R.id.btn_forgive:
			myphone = et_myphone.getText().toString().trim();
			mycode = et_mycode.getText().toString().trim();//验证码
			mypwd = et_newpwd.getText().toString().trim();
			mypwd_c = et_newpwd_c.getText().toString().trim();
			int pwdsize = mypwd.length();
			myphone = et_myphone.getText().toString().trim();
			if (myphone == null || "".equals(myphone)) {
				showToast("请输入手机号");
			} else {
				if (StringUtil.isPhoneNum(myphone)) {// 是否是手机号
					// The password must be 6 to 16 characters after trimming, so "abc12" (5) is
					// rejected and "abc123" (6) passes.
					if (pwdsize >= 6 && pwdsize <= 16) {// 长度6-16位

						if (mycode != null && !mycode.equals("")) {
							if (mypwd.equals(mypwd_c)) {
								getData(URLS.FORGET_PWD, myphone, mycode, mypwd,
										SystemUtil.OsInfo, inter_forget);

							} else {
								showToast("两次输入的密码不相同");
							}
						} else {
							showToast("请输入正确的验证码");
						}

					} else {
						showToast("密码长度为6～16位");
					}
				} else {
					showToast("请输入正确的手机号");
				}
			}
			break;
		}
	}

	public void getData(String url, String phone, String code, String pwd,
			String oSInfo, final int style) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Mobile", phone);
		Serializable cb = new CodeBean();// 获取手机验证码
		// Code and Password are added only when non-empty, so the code request sends just Mobile
		// and OSInfo.
		if (code == null || "".equals(code)) {
		} else {
			params.put("Code", code);
		}
		if (pwd == null || "".equals(pwd)) {
		} else {
			params.put("Password", pwd);
			cb = new CodeBean();// 修改密码
		}
		params.put("OSInfo", oSInfo);
		asyncHttp.post(url, cb, params, new ParserObjcet(),
				new AsyncHttpResponseClazz() {
					@Override
					public void onSuccess(List<String> headers, Object data) {
						CodeBean codeBean = (CodeBean) data;
						// ErrCode 200 on the code request disables the button and starts the
						// countdown; on the reset request it only shows the server's message.
						if (codeBean.getErrCode() == 200) {
							if(style == inter_code){
								showToast("获取验证码成功");
								btn_code.setClickable(false);
								handler.postDelayed(runnable, 1000);
							}else{
								dismissLoading();
								showToast(codeBean.getMsg());
							}
						}else if(codeBean.getErrCode() == 0){
							dismissLoading();
							showToast("密码修改成功");
							MyApplication.setPhone(myphone);
							MyApplication.setPWD(mypwd);
							ForgetActivity.this.finish();
						}else {
							dismissLoading();
							showToast(codeBean.getMsg());
						}
					}

					@Override
					public void onFailer(List<String> headers, String errorMsg) {

					}
				});
	}

}
