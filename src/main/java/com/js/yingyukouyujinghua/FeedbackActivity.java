/*
 * Collects feedback text and an email address, checks both locally, and sends them with the OS
 * info to the feedback endpoint as a GET request. The screen closes only when the JSON reply
 * carries ErrCode 0; any other code shows a failure toast.
 */
package com.js.yingyukouyujinghua;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.URLS;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseStr;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	TextView mBarTitle;
	EditText mFeedback,mEmail;
	ImageView showLeft, mSubmit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		init();
	}

	private void init() {
		mBarTitle = (TextView) findViewById(R.id.fade_title_center);
		mBarTitle.setText("意见反馈");
		showLeft = (ImageView) findViewById(R.id.fade_menu_left);
		mSubmit = (ImageView) findViewById(R.id.fade_menu_right);
		mFeedback = (EditText) findViewById(R.id.user_feedback);
		mEmail = (EditText) findViewById(R.id.userfeed_email);
		// ADJUST_RESIZE shrinks the layout so the input fields stay visible above the keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSubmit.setVisibility(View.VISIBLE);
		showLeft.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fade_menu_left:
			finish();
			break;
		case R.id.fade_menu_right:
			// Sends only if the feedback is non-empty and the email is non-empty and contains "@",
			// so "a@b" passes. On failure, an empty feedback gets the content toast first;
			// otherwise the email toast is shown.
			if(mFeedback.getText().toString().length()>0&&mEmail.getText().toString().length()>0&& mEmail.getText().toString().contains("@")){
				InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before the request goes out.
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				requestService(mFeedback.getText().toString(),mEmail.getText().toString());
			}
			else{
				if(mFeedback.getText().toString().length()==0){
					showToast("请输入正确内容");
				} else {
					showToast("请输入正确邮箱地址");
				}
			}
			break;
		default:
			break;
		}
	}

	private void requestService(String content,String email){
		Map<String, String> param = new HashMap<String, String>();
		param.put("Content", content);
		param.put("Email", email);
		param.put("OSInfo", SystemUtil.OsInfo);
		asyncHttp.get(URLS.USER_FEEDBACK, param,
				new AsyncHttpResponseStr() {
			
			@Override
			public void onSuccess(List<String> headers, String responseStr) {
				try {
					// If the reply is not JSON or has no ErrCode, JSONException is caught and the
					// user sees nothing.
					JSONObject job = new JSONObject(responseStr);
					final int code = job.getInt("ErrCode");
					// The toast and finish run through runOnUiThread, which executes them on the
					// UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(code==0){
								showToast("反馈成功");
								finish();
							}else {
								showToast("反馈失败");
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(List<String> headers, String errorMessage) {
				
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackActivity");
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity");
		MobclickAgent.onPause(this);
	};
}
