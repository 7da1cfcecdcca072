/*
 * Handles a phone-based password reset in two requests: one asks for a verification code, the
 * other submits the phone, code and new password. Both go through getData, whose style argument
 * tells the shared response handler which request it is. After a code is sent, the code button is
 * disabled and a Runnable counts down 60 seconds, re-enabling it at zero. A reset reply with
 * ErrCode 0 stores the phone and password in MyApplication and closes the screen.
 */
package com.js.yingyukouyujinghua;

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
import com.tordanix.OralIELTS.util.URLS;

import com.tordanix.OralIELTS.entity.CodeBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_myphone,et_newpwd,et_newpwd_c,et_mycode;
	private Button btn_code,btn_complete;
	private ImageView iv_back;
	private String mycode,myphone,mypwd,mypwd_c;
	/**
	 * Values passed as style to getData, marking a code request or a reset request.
	 */
	private final int inter_code=0,inter_forget=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgive_pwd);
		initView();
	}

	public void initView(){
		et_myphone=(EditText) findViewById(R.id.et_forgive_phone);
		et_newpwd=(EditText) findViewById(R.id.et_forgive_password);
		et_newpwd_c=(EditText) findViewById(R.id.et_forgive_password_two1);
		et_mycode=(EditText) findViewById(R.id.et_forgive_yanzhengma);
		btn_code=(Button) findViewById(R.id.forgive_textView_yangzheng);
		iv_back=(ImageView) findViewById(R.id.forgive_image_finish);
		btn_complete=(Button) findViewById(R.id.btn_forgive);
		
		//设置监听
		iv_back.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgive_image_finish:
			finish();
			break;
		case R.id.forgive_textView_yangzheng:
			myphone=et_myphone.getText().toString().trim();
			// An empty phone field gets one toast and a badly formed number gets another; only a
			// valid number triggers the code request.
			if(myphone!=null && !"".equals(myphone)){
				if(StringUtil.isPhoneNum(myphone)){
					getData(URLS.PHONE_CODE,myphone,null,null,SystemUtil.OsInfo,inter_code);	
				}
				else {
					showToast("请输入正确的手机号");
				}
			}else{
				showToast("请输入手机号");
			}
			break;
			
		case R.id.btn_forgive:
			myphone=et_myphone.getText().toString().trim();
			mycode=et_mycode.getText().toString().trim();
			mypwd=et_newpwd.getText().toString().trim();
			mypwd_c=et_newpwd_c.getText().toString().trim();
			int pwdsize=mypwd.length();
			myphone=et_myphone.getText().toString().trim();
			if(myphone!=null && !"".equals(myphone)){
				if(StringUtil.isPhoneNum(myphone)){
					// The checks run in order (phone, password length, code, password match), and
					// the first one that fails shows its toast. Length must be 6 to 16 after
					// trimming, so 5 characters is rejected and 16 accepted.
					if(pwdsize >=6 && pwdsize <=16){
						if(mycode!=null && !mycode.equals("")){
							if(mypwd.equals(mypwd_c)){
								getData(URLS.FORGET_PWD,myphone,mycode,mypwd,SystemUtil.OsInfo,inter_forget);							
							}else {
								showToast("两次输入的密码不相同");
							}	
						}else {
							showToast("请输入正确的验证码");
						}
					}else {
						showToast("密码长度为6～16位");
					}
				}
				else {
					showToast("请输入正确的手机号");
				}
			}else{
				showToast("请输入手机号");
			}
			break;
		}
	}

	public void getData(String url, final String phone, String code, String pwd,String oSinfo,final int style) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Mobile", phone);
		Serializable serializable=new CodeBean();
		// Code and Password are sent only when non-empty, so a code request carries just Mobile
		// and OSInfo.
		if(code!=null && !"".equals(code)){
			params.put("Code",code);
		}
		if(pwd!=null && !"".equals(pwd)){
			params.put("Password",pwd);
			serializable=new CodeBean();
		}
		params.put("OSInfo", oSinfo);
		asyncHttp.post(url, serializable, params, new ParserObjcet(),
				new AsyncHttpResponseClazz() {
			@Override
			public void onSuccess(List<String> headers, Object result) {
				CodeBean bean = (CodeBean)result;
				// ErrCode 200 starts the countdown for a code request and shows the server message
				// for a reset. ErrCode 0 is handled as a finished reset whatever the style.
				if (bean.getErrCode() == 200) {
					if(style==inter_code){
						btn_code.setClickable(false);
						// The first countdown tick comes one second after the code is sent.
						handler.postDelayed(runnable, 1000);
					}else {
						dismissLoading();
						showToast(bean.getMsg());
					}
				} else if(bean.getErrCode()==0){
					dismissLoading();
					showToast("密码修改成功");
					// Saves the phone and password fields read at the last reset click.
					MyApplication.setPhone(myphone);
					MyApplication.setPWD(mypwd);
					finish();
				}else {
					dismissLoading();
					showToast(bean.getMsg());
				}
			}
			
			@Override
			public void onFailer(List<String> headers, String errorMsg) {
				
			}
		});
	}


	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: //倒计时结束
				showToast("获取验证码成功");
				// Runs after the Runnable has reposted itself at zero, so removing it here stops
				// the countdown.
				handler.removeCallbacks(runnable);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Seconds left on the code countdown. It goes back to 60 at zero so the next request starts a
	 * full minute.
	 */
	private int recLen = 60;//60秒

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The first tick shows 59 seconds, and at 0 the button gets its original label back
			// and becomes clickable again.
			recLen--;
			btn_code.setText(recLen + "秒");
			if (recLen == 0) {
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
				recLen = 60;
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);         
			}
			handler.postDelayed(this, 1000);//每隔1s执行
		}
	};
}
