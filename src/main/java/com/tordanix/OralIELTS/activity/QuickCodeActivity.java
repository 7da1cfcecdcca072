/*
 * Second step of SMS login: it asks the server to text a code to the phone number held in
 * MyApplication, runs a 60-second resend countdown, and submits the code the user types. getData()
 * with no arguments requests a code and starts the countdown, and getData(code) performs the
 * login. On success the login stores the session cookie and profile in MyApplication and sends
 * broadcasts so QuickLoginActivity and other listeners close or update. It then opens HomeActivity
 * when asked to and finishes. The countdown runnable and the handler share recLen and stop the
 * timer through the inter_code message.
 */
package com.tordanix.OralIELTS.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.DycodeBean;
import com.tordanix.OralIELTS.entity.DyloginBean;
import com.tordanix.OralIELTS.util.DecryptUtil;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickCodeActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	private boolean isStartMainActivity;// 判断是否需要启动主页面

	private ImageView iv_back;
	private EditText et_code; // 验证码
	private Button btn_login;
	/**
	 * Message code that tells handler to cancel the countdown runnable.
	 */
	private final int inter_code = 0;
	private TextView tv_mobil_show; // 整体提示
	private TextView tv_code_show; // 发送提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntentData();
		initView();
		// Requests the first code as soon as the screen opens, so it must run after initView has
		// found tv_code_show.
		getData();
	}

	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			isStartMainActivity = intent.getBooleanExtra("start_main_activity",
					false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		setContentView(R.layout.quickcode_act);
		iv_back = (ImageView) findViewById(R.id.Qlogin_image_finish);
		et_code = (EditText) findViewById(R.id.et_Qlogin_mobil);
		btn_login = (Button) findViewById(R.id.btn_QLongine);
		// Starts disabled; onTextChanged enables it once the field holds at least one character.
		btn_login.setEnabled(false);
		btn_login.setBackground(getResources().getDrawable(R.mipmap.abc_ab_stacked_solid_light_holo));
		tv_mobil_show = (TextView) findViewById(R.id.tv_modil_show);
		if (MyApplication.getPhone() != null) {
			tv_mobil_show.setText("短信验证码发送至" + MyApplication.getPhone());
		}

		et_code.addTextChangedListener(this);
		tv_code_show = (TextView) findViewById(R.id.tv_code_show);
		iv_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// The resend label can be clicked only while no countdown is running, because getData
		// turns clicking off and runnable turns it back on at zero.
		tv_code_show.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Qlogin_image_finish:
			finish();
			break;
		case R.id.tv_code_show:// 重新发送
			getData();
			break;
		case R.id.btn_QLongine:
			String code_num = et_code.getText().toString().trim();
			// Input of only spaces enables the button but is caught here after trimming.
			if (code_num == null || "".equals(code_num)) {
				showToast("请输入验证码");
			} else {
				getData(code_num);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The enabled state follows the length before trimming; onClick does the trimmed check.
		if (s.length() <= 0) {
			btn_login.setBackground(getResources().getDrawable(R.mipmap.abc_ab_stacked_solid_light_holo));
			btn_login.setEnabled(false);
		}else {
			btn_login.setBackground(getResources().getDrawable(R.drawable.background_gray));
			btn_login.setEnabled(true);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Seconds left before a resend is allowed. It is reset to 60 when the countdown ends, so the
	 * next run starts fresh.
	 */
	private int recLen = 60;

	/**
	 * Runs once per second: the first tick turns 60 into 59 and shows 59s, and after 60 ticks
	 * recLen reaches 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen--;
			tv_code_show.setText(recLen + "s后可重发");
			tv_code_show.setTextColor(getResources().getColor(R.color.download_textColor));
			// At zero the label turns back into a resend button.
			if (recLen == 0) {
				tv_code_show.setText("重新发送");
				tv_code_show.setTextColor(getResources().getColor(R.color.text1));
				tv_code_show.setClickable(true);
				recLen = 60;
				Message msg = new Message();
				msg.what = inter_code;
				handler.sendMessage(msg);
			}
			// Reposts itself even on the last tick. The inter_code message sent just above is
			// handled after this point, and its removeCallbacks drops that pending tick, so the
			// countdown stops.
			handler.postDelayed(this, 1000);
		}

	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case inter_code:
				// Removes any pending tick of runnable.
				handler.removeCallbacks(runnable);
				break;

			default:
				break;
			}
		}
	};

	public void getData() {
		// Blocks resends until runnable makes the label clickable again at zero.
		tv_code_show.setClickable(false);
		// 开启倒计时，1s后首次执行
		handler.postDelayed(runnable, 1000);

		// The stored phone number goes through DecryptUtil.encodeStr and is sent as sign_code.
		String phone = DecryptUtil.encodeStr(MyApplication.getPhone());
		Map<String, String> params = new HashMap<String, String>();
		params.put("oral_ver", "2");
		params.put("sign_code", phone);
		params.put("client_type", "android");// 客户端类型
		asyncHttp.get(URLS.GET_MOBILE_CODE, new DycodeBean(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						DycodeBean codeBean = (DycodeBean) data;
						if (codeBean != null) {
							// A nonzero header code means the server refused, and its message is
							// shown. A null bean shows nothing.
							if (codeBean.getHeader().getCode() != 0) {
								showToast(codeBean.getHeader().getMsg());
							} else {
								showToast("获取验证码成功");
							}
						}
					}

					@Override
					public void onFailer(List<String> cookies, String errorMsg) {
						// Failures are only printed, and the countdown keeps running.
						System.out.println("QuickCodeActivity===errormsg"
								+ errorMsg);

					}
				});
	}

	public void getData(final String code) {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		// Login sends the plain phone number, unlike the code request, which sends the encoded
		// form.
		params.put("phone", MyApplication.getPhone());
		params.put("code", code);
		asyncHttp.get(URLS.LOGIN_MOBILE_CODE, new DyloginBean(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						DyloginBean loginBean = (DyloginBean) data;
						if (loginBean != null) {
							// Header code 0 means the login succeeded.
							if (loginBean.getHeader().getCode() == 0) {
								// 保存客户端cookie
								if (cookies != null && cookies.size() > 0) {
									// cookies.toString() joins the list into one string, which is
									// split on semicolons, and the last piece containing eetk is
									// kept. For [eetk=abc; path=/] that piece is [eetk=abc.
									String[] split = cookies.toString().split(
											";");
									String result = null;
									for (int i = 0; i < split.length; i++) {
										if (split[i].contains("eetk")) {
											result = split[i];
										}
									}
									if (result != null && !result.isEmpty()) {
										int start = result.indexOf("eetk");
										// Skips eetk and its equals sign: indexOf gives 1 in
										// [eetk=abc, so the substring starts at 6 and yields abc.
										String eetk = result.substring(
												start + 5, result.length());
										MyApplication.setCookies(eetk);
										// Adds the stored value to the HTTP client so that later
										// requests carry it.
										asyncHttp
												.addCookie("eetk",
														MyApplication
																.getCookies());
									}
								}
								MyApplication.setLoginState(true);
								MyApplication.setNick_name(loginBean
										.getNick_name());

								//同时关闭登录页面
								Intent SMSLoginIntent = new Intent();
								SMSLoginIntent.setAction(QuickLoginActivity.SMS_RECEIVER);
								sendBroadcast(SMSLoginIntent);
								
								// A second broadcast goes out under the plain action
								// loginreceiver.
								Intent loginIntent = new Intent();
								loginIntent.setAction(
										"loginreceiver");
								sendBroadcast(loginIntent);

								MyApplication.setNick_name(loginBean
										.getNick_name());
								MyApplication.setheader_img(loginBean
										.getHeader_img());

								// 通知本应用内的其他页面登录成功
								SystemUtil.sendLoginSuccessBroadCast(QuickCodeActivity.this);
								// 判断是否需要启动主页面
								if (isStartMainActivity) {
									// HomeActivity is opened only when the flag passed on from
									// QuickLoginActivity is true.
									Intent homeIntent = new Intent(
											QuickCodeActivity.this,
											HomeActivity.class);
									startActivity(homeIntent);
								}
								finish();

							} else {
								showToast(loginBean.getHeader().getMsg());
							}
							// Loading is dismissed whether the server accepted or refused the
							// code, but not when the bean is null.
							dismissLoading();
						}
					}

					@Override
					public void onFailer(List<String> cookies, String errorMsg) {
						System.out
								.println("QuickCodeActivity===errormsg" + errorMsg);
						// The failure is printed and the loading indicator is removed; no message
						// is shown to the user.
						dismissLoading();
					}
				});
	}

}
