/*
 * Lets a signed-in user change their password: the button handler checks the three typed fields
 * against each other and against the password MyApplication holds, then a background thread posts
 * a form to the change-password URL and reads the JSON ErrCode. The thread never touches views
 * itself; it passes each outcome to the Handler as arg1, and the Handler shows the toast and hides
 * the loading indicator on the UI thread. On success the new password is stored in shared
 * preferences and in MyApplication before the screen closes.
 */
package com.js.yingyukouyujinghua;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.URLS;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.tordanix.OralIELTS.util.SystemUtil;

public class ModifyMActivity extends BaseActivity implements View.OnClickListener {

	private ImageView Back_finish;
	private Button modify;
	private String password_new;
	private String password_new_confirm;
	private String password1 = "";
	String phone;
	private String pwd_old;// 旧的密码
	private EditText w_pwd, w_new_pwd, w_confirm_pwd;

	/**
	 * Sent as the OSInfo form field with every request; the value is read once, when the activity
	 * object is built.
	 */
	private String oSInfo = SystemUtil.OsInfo;

	/**
	 * Message arg1 carries the server ErrCode: 0 success, 1 phone not registered, 2 bad phone
	 * format, 3 wrong old password. Any other value (-1: no such answer came) shows a failure and
	 * dismisses the loading indicator.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				showToast("成功");
				dismissLoading();
				break;
			case 1:
				showToast("手机未注册");
				dismissLoading();
				break;
			case 2:
				showToast("手机号格式错误");
				dismissLoading();
				break;
			case 3:
				showToast("旧密码错误");
				dismissLoading();
				break;
			case 200:
				showToast("获取验证码成功");
				break;
			default:
				showToast("修改失败");
				dismissLoading();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiugaimima);
		init();
	}
	
	/**
	 * Binds the three password fields and routes both the back icon and the modify button to
	 * onClick, which tells them apart by view id.
	 */
	private void init() {
		w_pwd = (EditText) findViewById(R.id.activity_et_oldPwd);
		w_pwd.setVisibility(View.VISIBLE);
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
			// Trimming means input made only of spaces counts as empty and is refused below.
			pwd_old = w_pwd.getText().toString().trim();
			password_new = w_new_pwd.getText().toString().trim();
			password_new_confirm = w_confirm_pwd.getText().toString().trim();
			// The typed old password must equal MyApplication's, so the OldPwd later sent from
			// MyApplication.getPWD() is the same value the user typed.
			if (pwd_old == null || "".equals(pwd_old)
					|| !MyApplication.getPWD().equals(pwd_old)) {
				showToast("原始密码格式不正确");
			} else if (password_new == null || password_new.equals("")) {
				showToast("新密码格式不正确");
			} else if (password_new_confirm == null
					|| "".equals(password_new_confirm)) {
				showToast("第二次密码格式不正确");
			} else {
				// Only a matching confirmation shows the loading indicator and sends the request
				// below; a mismatch is refused with a prompt.
				if (password_new_confirm.equals(password_new)) {
					showLoading();
				} else {
					showToast("两次密码不相同");
					break;
				}
				// The request runs off the UI thread; errcode starts null and stays null if
				// anything fails before the JSON is read, which the final check depends on.
				new Thread(new Runnable() {
					private String errcode;

					@Override
					public void run() {
						HttpPost httpRequest = new HttpPost(
								URLS.CHANGE_PWD);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("Mobile", MyApplication
								.getPhone()));
						params.add(new BasicNameValuePair("OldPwd", MyApplication
								.getPWD()));
						params.add(new BasicNameValuePair("NewPwd",
								password_new));
						params.add(new BasicNameValuePair("OSInfo",
								oSInfo));
						try {
							// Fields are URL-encoded as UTF-8, so non-ASCII passwords go out as
							// percent-escaped bytes.
							HttpEntity httpentity = new UrlEncodedFormEntity(
									params, "utf-8");
							httpRequest.setEntity(httpentity);
							HttpClient httpclient = new DefaultHttpClient();
							HttpResponse httpResponse = httpclient
									.execute(httpRequest);
							// Any status other than 200 and any caught exception are printed and
							// then reported as a failure below.
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								String strResult = EntityUtils
										.toString(httpResponse.getEntity());
								try {
									JSONObject ob = new JSONObject(strResult);
									// 取得errcode的值
									errcode = ob.getString("ErrCode");
									// 判断errcode的值

									if (errcode.equals("0")) {
										Message msg = handler.obtainMessage();
										msg.arg1 = 0;
										handler.sendMessage(msg);
										
										// Stores the new password under "pwd", as
										// MyApplication.setPWD does; the read of "mima" is
										// discarded.
										SharedPreferences preferences = getSharedPreferences("UserLoginInfo_Mobil", MODE_PRIVATE);
										preferences.getString("mima", "");

										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putString("pwd", password_new)
												.commit();
										MyApplication.setPWD(password_new);
										// The success message is already queued to the Handler, so
										// the toast is still shown after this closes the screen.
										finish();
									} else if (errcode.equals("1")) {
										// 手机未注册
										Message msg = handler.obtainMessage();
										msg.arg1 = 1;
										handler.sendMessage(msg);
									} else if (errcode.equals("2")) {
										// 手机格式错误
										Message msg = handler.obtainMessage();
										msg.arg1 = 2;
										handler.sendMessage(msg);
									} else if (errcode.equals("3")) {
										// 旧密码错误
										Message msg = handler.obtainMessage();
										msg.arg1 = 3;
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Codes 0 to 3 were reported above; a null errcode (non-200 status,
						// network, encoding or JSON failure) or any other code, such as "7",
						// becomes arg1 -1, which the Handler's default branch shows as a failure.
						if (errcode == null || !errcode.matches("[0-3]")) {
							Message msg = handler.obtainMessage();
							msg.arg1 = -1;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page name "XiuGMActivity" is paired with onPageEnd in onPause, so the page
		// is timed between resume and pause.
		MobclickAgent.onPageStart("XiuGMActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("XiuGMActivity");
		MobclickAgent.onPause(this);
	}
}
