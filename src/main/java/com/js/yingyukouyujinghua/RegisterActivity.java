/*
 * Registers a new account by phone number in two steps: the user first asks for a verification
 * code, then submits the phone number, code and password. Both steps go through getData, which
 * posts form fields and branches on the error code in the returned CodeBean. The style argument
 * tells the shared callback which request it is answering. A successful code request disables the
 * code button and starts a one-second countdown, where runnable decrements the shared recLen. A
 * successful registration saves the phone number and password in MyApplication and closes the
 * screen.
 */
package com.js.yingyukouyujinghua;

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
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.activity.AgreeActivity;

import com.tordanix.OralIELTS.entity.CodeBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private EditText et_myphone,et_mypwd,et_mycode;
	private TextView tv_agree;
	private Button btn_code,btn_register;
	/**
	 * Passed to getData as style, so that the single callback can tell a code request from a
	 * registration.
	 */
	private final int inter_code=0,inter_regist=1;
	private String myphone,mycode,mypwd;
	/**
	 * Seconds left on the code button's countdown. It is reset to 60 each time it reaches zero.
	 */
	private int recLen=60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_fragment);
		initView();
	}

	public void initView() {
		et_myphone=(EditText)findViewById(R.id.et_register_phone);
		et_mypwd=(EditText)findViewById(R.id.et_register_password);
		et_mycode=(EditText)findViewById(R.id.et_register_yanzhengma);
		btn_code=(Button)findViewById(R.id.regist_textView_yangzheng);
		tv_agree=(TextView)findViewById(R.id.tv_xieyi);
		iv_back=(ImageView)findViewById(R.id.regist_image_finish);
		btn_register=(Button)findViewById(R.id.btn_Regist);
		iv_back.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_image_finish:
			//点击返回按钮
			finish();
			break;
		case R.id.regist_textView_yangzheng:
			//点击获取验证码按钮
			myphone=et_myphone.getText().toString().trim();
			// An empty field gets its own prompt, and only a non-empty number reaches the
			// StringUtil.isPhoneNum format check.
			if(myphone!=null&&!"".equals(myphone)){
				if(StringUtil.isPhoneNum(myphone)){
					// Null code and password make getData send only Mobile and OSInfo.
					getData(URLS.PHONE_CODE, myphone, null, null,SystemUtil.OsInfo,inter_code);
				}else{
					showToast("请输入正确的手机号");
				}
			}else{
				showToast("请输入手机号");
			}
			break;
		case R.id.tv_xieyi:
			//点击协议部分
			Intent intent=new Intent(this, AgreeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_Regist:
			//点击注册
			myphone=et_myphone.getText().toString().trim();
			mycode=et_mycode.getText().toString().trim();
			mypwd=et_mypwd.getText().toString().trim();
			int pwdsize=mypwd.length();
			myphone=et_myphone.getText().toString().trim();
			if(myphone!=null&&!"".equals(myphone)){
				if(StringUtil.isPhoneNum(myphone)){
					// Length is counted after trimming and must be 6 to 16 inclusive, so "  abc123
					// " trims to 6 characters and passes.
					if(pwdsize>=6&&pwdsize<=16){
						if(mycode!=null&&!mycode.equals("")){
							// Loading is shown only for registration. The callback dismisses it on
							// every path except a successful code request, which never showed it.
							showLoading();
							getData(URLS.PHONE_REGISTER, myphone, mycode, mypwd,SystemUtil.OsInfo,inter_regist);
						}else{
							showToast("请输入正确的验证码");
						}
					}else{
						showToast("密码长度为6～16位");
					}
				}else{
					showToast("请输入正确的手机号");
				}
			}else{
				showToast("请输入手机号");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The form always carries Mobile and OSInfo, and adds Code and Password only when they are
	 * non-empty. ParserObjcet turns the response into a CodeBean.
	 */
	public void getData(String url,String phone,String code,String pwd,String oSInfo,final int style){
		Map<String, String> params=new HashMap<String, String>();
		params.put("Mobile", phone);
		Serializable cb=new CodeBean();
		if(code!=null&&!"".equals(code)){
			params.put("Code", code);
		}
		if(pwd!=null&&!"".equals(pwd)){
			params.put("Password", pwd);
			cb=new CodeBean();
		}
		params.put("OSInfo", oSInfo);
		asyncHttp.post(url, cb, params, new ParserObjcet(), new AsyncHttpResponseClazz() {
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				CodeBean backmsg=(CodeBean)data;
				// ErrCode 200 on a code request starts the countdown, while on a registration it
				// only shows the server's message. ErrCode 0 takes the registration-success path.
				if(backmsg.getErrCode()==200){
					if(style==inter_code){
						btn_code.setClickable(false);
						// Making the button unclickable blocks repeated code requests until the
						// countdown ends. The first tick comes one second later.
						handler.postDelayed(runnable, 1000);
					}else{
						dismissLoading();
						showToast(backmsg.getMsg());
					}
				}else if(backmsg.getErrCode()==0){
					dismissLoading();
					showToast("注册成功") ;
					// Saves the phone number and password that were read from the fields when
					// Register was pressed.
					MyApplication.setPhone(myphone);
					MyApplication.setPWD(mypwd);
					finish();
				}else{
					dismissLoading();
					showToast(backmsg.getMsg()) ;
				}
				
			}

			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				dismissLoading();
				showToast(errorMsg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("获取验证码成功");
				handler.removeCallbacks(runnable);
				break;
			default:
				break;
			}
		};
	};
	Runnable runnable=new Runnable(){
		@Override
		public void run() {
			// Each tick decrements recLen and shows the seconds left, so starting from 60 the
			// first tick shows "59秒".
			recLen--;
			btn_code.setText(recLen+"秒");
			// At zero the button gets its label back and becomes clickable again, recLen returns
			// to 60, and the handler is notified.
			if(recLen==0){
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
				recLen=60;
				Message msg=new Message();
				msg.what=0;
				handler.sendMessage(msg);
			}
			handler.postDelayed(this, 1000);
		}
	};
	
}
