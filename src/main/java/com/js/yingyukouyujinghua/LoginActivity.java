/*
 * Signs a user in by one of three routes and records the result for the rest of the app. On the
 * login button, typed text containing '@' goes to an email login posted from a background thread,
 * and a phone number goes through the shared asyncHttp helper. The weibo icon starts a ShareSDK
 * authorization whose onComplete callback exchanges the token with the server. Each successful
 * route sets a login flag and a user type (1 email, 2 phone, 3 weibo) in MyApplication and the
 * User_state preferences, sends a "BroadcastReceiver" intent and closes the activity.
 */
package com.js.yingyukouyujinghua;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.MyApplication;
import com.UserState;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.URLS;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.LoginBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseStr;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

/**
 * Acts as the click listener for every control and as the ShareSDK listener, so both the form and
 * the weibo callbacks are handled in this class.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	private ImageView iv_back, iv_weibo;
	private Button btn_login;
	private EditText et_pwd;
	private  EditText et_phone;
	/**
	 * Filled from the two text fields on each login click and read later by the background thread
	 * and the async callbacks, so they hold what was typed at click time.
	 */
	private String account_num,account_pwd;
	private TextView tv_register, tv_forget;
	/**
	 * Static, so one reference is shared by every instance, and it is reassigned to whichever
	 * preferences file the current step writes (UserLoginInfo_Email or User_state).
	 */
	private static SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initView();

	}

	private void initView() {
		et_phone=(EditText) findViewById(R.id.et_login_mobil);
		
		et_pwd = (EditText) findViewById(R.id.et_login_password);
		tv_register = (TextView) findViewById(R.id.longin_regist);
		tv_forget = (TextView) findViewById(R.id.login_tv_forget);
		iv_back = (ImageView) findViewById(R.id.login_image_finish);
		iv_weibo = (ImageView) findViewById(R.id.login_weibo);
		btn_login = (Button) findViewById(R.id.btn_Longine);
		iv_back.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		// Forces the register link visible whatever the layout's default is.
		tv_register.setVisibility(View.VISIBLE);
	
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_image_finish:
			finish();
			break;
		case R.id.longin_regist:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_tv_forget:
			startActivity(new Intent(this, ForgetActivity.class));
			break;
		case R.id.btn_Longine:
			// getText().toString() never yields null and trim() turns all-space input into "", so
			// only the empty-string checks below can actually fail.
			account_num=et_phone.getText().toString().trim();
			account_pwd=et_pwd.getText().toString().trim();
			
			if (account_num!=null&&!"".equals(account_num)&&account_num.contains("@")) {
				if(!StringUtil.isEmail(account_num))
				{
					showToast("请输入正确邮箱");
					return;
				}
				if (account_pwd!=null&&!"".equals(account_pwd)) {
					// The email request is executed synchronously with HttpClient, so it runs on a
					// new thread rather than the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							HttpPost httpRequest = new HttpPost("http://api.example/user/maillogin");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// Sent as a UTF-8 form body with the fields account_num, Password and
							// OSInfo.
							params.add(new BasicNameValuePair("account_num", account_num));
							params.add(new BasicNameValuePair("Password", account_pwd));
							params.add(new BasicNameValuePair("OSInfo", SystemUtil.OsInfo));
							try {
								HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
								httpRequest.setEntity(httpentity);
								HttpClient httpclient = new DefaultHttpClient();
								ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
								mConnectivityManager.getActiveNetworkInfo();
								dismissLoading();
								HttpResponse httpResponse = httpclient.execute(httpRequest);
								// Only a 200 status is handled; any other status, or an I/O error,
								// just prints and leaves the screen open.
								if (httpResponse.getStatusLine().getStatusCode() == 200) {
									
									HttpEntity entity = httpResponse.getEntity();
									String strResult = EntityUtils.toString(entity);
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(strResult);
										if (httpResponse.getStatusLine().getStatusCode() == 200) {
											sp = getSharedPreferences("UserLoginInfo_Email", MODE_PRIVATE);
											// Each putString is committed on its own, so if a JSON
											// field such as UserID is missing, getString throws
											// after the earlier values are already written and the
											// login flags below are never set.
											SharedPreferences.Editor edit = sp.edit();
											edit.putString("pwd", account_pwd).commit();
											edit.putString("UserID", jsonObject.getString("UserID")).commit();
											edit.putString("phone", account_num).commit();
											edit.putString("WeiboID", jsonObject.getString("WeiboID")).commit();
											edit.putString("IsValid", jsonObject.getString("IsValid")).commit();
											edit.putString("IsVip", jsonObject.getString("IsVip")).commit();

											// Email logins are recorded as user type 1 here, in
											// User_state and in MyApplication.
											UserState.ISLOGEDIN = true;
											UserState.SHOUJIHAO_LOGIN = 1;

												sp = getSharedPreferences("User_state", MODE_PRIVATE);
												// Separate edit() calls each commit one value, so
												// state and user_name are written in two commits.
												sp.edit().putBoolean("state", UserState.ISLOGEDIN).commit();
												sp.edit().putInt("user_name", UserState.SHOUJIHAO_LOGIN).commit();
												MyApplication.setLoginState(true);
												MyApplication.setUserType(1);
												Intent i = new Intent();
												// Notifies receivers of the "BroadcastReceiver"
												// action; this route sends extra 0 while phone and
												// weibo send 200.
												i.setAction("BroadcastReceiver");
												i.putExtra("Broadcast", 0);
												sendBroadcast(i);
												// RESULT_OK tells a caller that started this screen
												// for a result that the login succeeded.
												setResult(RESULT_OK);
												LoginActivity.this.finish();
											}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}else
				{
					showToast("请输入密码");
				}
				
			}else if(account_num!=null&&!"".equals(account_num)&&StringUtil.isPhoneNum(account_num)){
				if (account_pwd!=null&&!"".equals(account_pwd)) {
					// The phone route shows the loading indicator; onFailer, the success path and
					// the error-code path each dismiss it.
					showLoading();
					 Map<String, String> params=new HashMap<String, String>();
					 params.put("UserName", account_num);
					 params.put("Password", account_pwd);
					// LoginBean and ParserObjcet tell the helper how to parse the reply, and the
					// parsed object arrives as data in onSuccess.
					asyncHttp.post(URLS.PHONE_LOGIN, new LoginBean(), params, new ParserObjcet(), new AsyncHttpResponseClazz() {
						@Override
						public void onFailer(List<String> cookies, String errorMsg) {
							dismissLoading();
							showToast(errorMsg);
						}                                                      
						@Override
						public void onSuccess(List<String> cookies,Object data) {
							
							 // Pulls the eetk session value from the cookie list: the list is
							 // flattened with toString() and split on ';', the last piece
							 // containing eetk wins, and substring(start + 5) skips "eetk" plus
							 // the next character. For example ["eetk=abc; Path=/"] splits into
							 // "[eetk=abc" and " Path=/]", start is 1, so substring(6) gives
							 // "abc".
							 if(cookies!=null&&cookies.size()>0){
		                            String[] split = cookies.toString().split(";");
		                            String result = null;
		                            for (int i = 0; i < split.length; i++) {
		                                if (split[i].contains("eetk")) {
		                                    result = split[i];
		                                }
		                            }

		                            if(result!=null&&!result.isEmpty()){
		                                int start = result.indexOf("eetk");
		                                String eetk = result.substring(start + 5, result.length());
		                                MyApplication.setCookies(eetk);
		                            }
		                        } 
							// A null bean is ignored with no message; ErrCode 0 means success, and
							// any other code shows the server's message.
							LoginBean loginBean=(LoginBean) data;
							if (loginBean!=null) {
								if (loginBean.getErrCode()==0) {
									showToast("手机登录成功");
									
									// Phone logins keep the phone and password in MyApplication
									// and record user type 2.
									MyApplication.setPhone(account_num);
									MyApplication.setPWD(account_pwd);
									MyApplication.setLoginState(true);
									MyApplication.setUserType(2);
									UserState.ISLOGEDIN = true;
									UserState.SHOUJIHAO_LOGIN = 2;
									sp = getSharedPreferences("User_state", MODE_PRIVATE);
									// Unlike the email route, all three values go into one editor
									// and a single commit.
									SharedPreferences.Editor edit = sp.edit();
									edit.putBoolean("state", UserState.ISLOGEDIN);
									edit.putInt("user_name", UserState.SHOUJIHAO_LOGIN);
									edit.putString("phone", account_num);
									edit.commit();
									
									Intent i = new Intent();
									i.setAction("BroadcastReceiver");
									i.putExtra("Broadcast", 200);
									sendBroadcast(i);
									setResult(RESULT_OK);
									dismissLoading();
									finish();
								}else {
									dismissLoading();
									showToast(loginBean.getMsg());
								}
							}
						}
					});
				}else {
					showToast("请输入正确的密码");
				}
			}else {
				showToast("请输入正确的手机号");
			}
			
			break;
		case R.id.login_weibo:
			// Registers this activity as the Sina Weibo platform's listener, so the outcome
			// arrives in onComplete, onCancel or onError.
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.SSOSetting(false);
			weibo.showUser(null);
			LoginActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action, final HashMap<String, Object> res) {
		// The platform's local store holds the access token; it is saved in MyApplication and sent
		// to the server as access_token.
		final PlatformDb platDB = platform.getDb();
		String token = platDB.getToken();
		MyApplication.setToken(platDB.getToken());
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		// The reply body is never inspected; reaching onSuccess alone counts as a weibo login.
		asyncHttp.get("http://api.example//user/loginByWeiboToken", params, new AsyncHttpResponseStr() {

			@Override
			public void onError(List<String> cookies, String errorMsg) {
				System.out.println("errormsg=" + errorMsg);
				dismissLoading();
			}

			@Override
			public void onSuccess(List<String> cookies, String response) {
				
				// Same eetk extraction as the phone route: flatten, split on ';', keep the last
				// eetk piece and drop its first five characters.
				if(cookies!=null&&cookies.size()>0){
                    String[] split = cookies.toString().split(";");
                    String result = null;
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("eetk")) {
                            result = split[i];
                        }
                    }

                    if(result!=null&&!result.isEmpty()){
                        int start = result.indexOf("eetk");
                        String eetk = result.substring(start + 5, result.length());
                        MyApplication.setCookies(eetk);
                    }
                } 
				// The name and id come from the res map given to onComplete, the icon URL from the
				// platform store, and all three go into WeiBo_Info.
				String name = res.get("name").toString();
				String userIcon = platDB.getUserIcon();
				SharedPreferences sp = getSharedPreferences("WeiBo_Info", MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("name", name).commit();
				edit.putString("url", userIcon).commit();
				edit.putString("id", res.get("id").toString()).commit();
				// Weibo logins record user type 3 in User_state and MyApplication.
				getSharedPreferences("User_state", MODE_PRIVATE).edit().putInt("user_name", 3).commit();
				MyApplication.setLoginState(true);
				MyApplication.setUserType(3);
				System.out.println("weiboLogin==" + MyApplication.getLoginState());
				Intent i = new Intent();
				i.setAction("BroadcastReceiver");
				i.putExtra("Broadcast", 200);
				sendBroadcast(i);
				finish();
			}

		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Authorization errors are only printed; no message reaches the user.
		t.printStackTrace();
	}
	 @Override
	 protected void onResume() {
		super.onResume();
	 	// Page tracking is paired: onPageStart here and onPageEnd in onPause use the same name
	 	// "LoginActivity".
	 	MobclickAgent.onPageStart( "LoginActivity"); //统计页面
	 	MobclickAgent.onResume(this);          //统计时长
	 }
	 @Override
	 protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPageEnd("LoginActivity"); 
		 MobclickAgent.onPause(this);
	 }
}
