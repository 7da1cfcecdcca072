/*
 * Collects a feedback text and a contact entry and sends them with the device OS info to the
 * feedback endpoint. Tapping the right title-bar icon validates both fields, hides the keyboard,
 * shows the loading dialog and calls requestService. The response's ErrCode decides whether the
 * screen closes with a success toast or stays open with a failure toast. The left icon closes the
 * screen, and resume and pause report page views to analytics.
 */
package com.tordanix.OralIELTS.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseStr;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	EditText mFeedback;
	EditText mEmail;
	ImageView showLeft;
	ImageView mSubmit;
	TextView mBarTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		init();
	}
	private void init(){
		mBarTitle = (TextView)findViewById(R.id.fade_title_center);
		mBarTitle.setText("意见反馈");
		showLeft = (ImageView)findViewById(R.id.fade_menu_left);
		mSubmit = (ImageView)findViewById(R.id.fade_menu_right);
			
		mFeedback = (EditText)findViewById(R.id.user_feedback);
		mEmail = (EditText)findViewById(R.id.userfeed_email);
		
		// Resizing the window for the keyboard keeps the fields and the submit icon reachable
		// while typing.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
		// The contact is checked after trimming, so spaces alone count as empty; the feedback text
		// is checked as typed.
		case R.id.fade_menu_right:if(mEmail.getText().toString().trim().length() == 0){
			showToast("请输入联系方式");
		}else if(mFeedback.getText().toString().length() == 0){
			showToast("请输入反馈内容");
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	        if (imm.isActive()) { 
	            // Hides the keyboard using the focused view's window token before the request
	            // starts.
	            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }  
			showLoading();
			requestService(mFeedback.getText().toString(),mEmail.getText().toString());
		}	
			break;
		default:
			break;
		
		}
		
		
	}

	
	private void requestService(String content,String email){
		Map<String,String> params = new HashMap<String,String>();
		params.put("Content", content);
		params.put("Email", email);
		params.put("OSInfo", SystemUtil.OsInfo);
		// Sends the three values as parameters of a GET request; the raw response string is parsed
		// here as JSON rather than by a parser class.
		asyncHttp.get(URLS.USER_FEEDBACK, params, new AsyncHttpResponseStr(){

			@Override
			public void onSuccess(List<String> headers, String data) {
				dismissLoading();
				try {
					// ErrCode 0 means the feedback was accepted and any other value shows the
					// failure toast; a reply without ErrCode throws and only prints the stack
					// trace.
					final int code = new JSONObject(data).getInt("ErrCode");
					// Posts the outcome to the UI thread so the toast and finish run there,
					// whatever thread delivers this callback.
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							if (0 == code) {
								
								showToast("反馈成功");
								
								finish();
							}else{
								showToast("反馈失败");
							}
						}});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(List<String> headers, String errorMsg) {
				// On error only the dialog is closed, so the typed input stays in place for
				// another try.
				dismissLoading();
			}});
	}

	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackActivity");//统计页面
		MobclickAgent.onResume(this);
	};
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity");//统计页面
		MobclickAgent.onPause(this);
	};

}
