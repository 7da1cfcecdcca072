/*
 * Settings screen with entries for downloads, cache clearing, feedback, about and logout, all
 * routed through one onClick by view id. Login state is read once when the screen is created. When
 * the user is logged out, the logout button is greyed and disabled, and the setting_advice entry
 * sends the user to QuickLoginActivity. Logout clears the stored user info, broadcasts the logout
 * and closes the screen. Page and session time are reported to Umeng analytics between onResume
 * and onPause.
 */
package com.tordanix.OralIELTS.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.img.ImageCacheUtil;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	TextView advice;
	TextView huancun;
	TextView about;
	ImageView showLeft;
	TextView mBarTitle;
	RelativeLayout mFocusUs,mFeedback,mRecommend,mAboat,mExit;
	private Button btn_exit;
	private Context context;
	TextView Setting_advice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which happens inside init, or the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		init();
	}


	private void init() {
		setContentView(R.layout.setting_fragment);
		advice = (TextView) findViewById(R.id.setting_advice);
		huancun = (TextView) findViewById(R.id.Setting_huancun);
		about = (TextView) findViewById(R.id.setting_about);
		showLeft = (ImageView) findViewById(R.id.setting_menu_left);
		btn_exit = (Button) findViewById(R.id.Mymsgfragment_BTN_back);
		Setting_advice = (TextView) findViewById(R.id.Setting_advice);

		// Checked only here, so logging in while this screen stays open leaves the button disabled
		// until the screen is recreated.
		if(!MyApplication.getLoginState())
		{
			btn_exit.setBackground(getResources().getDrawable(R.mipmap.abc_ab_stacked_solid_light_holo));
			btn_exit.setEnabled(false);
		}
		
		btn_exit.setOnClickListener(this);			
		showLeft.setOnClickListener(this);	
		advice.setOnClickListener(this);
		huancun.setOnClickListener(this);
		about.setOnClickListener(this);
		Setting_advice.setOnClickListener(this);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_menu_left:
			finish();
			break;
		// setting_advice and Setting_advice are different ids; this one opens MyDownLoadActivity
		// for logged-in users and QuickLoginActivity otherwise.
		case R.id.setting_advice:	
			if(MyApplication.getLoginState())
			{
				startActivity(new Intent(context,MyDownLoadActivity.class));
			}
			else 
			{
				startActivity(new Intent(context,QuickLoginActivity.class));
			}
			break;
		case R.id.Setting_huancun://缓存
			new AlertDialog.Builder(this)
			.setTitle("清除缓存？")
			.setPositiveButton("确认",new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion runs only after confirmation, and the success toast is shown without
				// checking the outcome.
				ImageCacheUtil.deleteCacheImageFile();
				Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_LONG).show();
			}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			}).create().show();
			
			break;
		case R.id.Setting_advice://意见反馈
			startActivity(new Intent(this, FQAQuestionActivity.class));
			break;
		case R.id.setting_about://关于
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.Mymsgfragment_BTN_back://退出登录
			AlertDialog.Builder exits = new AlertDialog.Builder(this);
			exits.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					// Stored user info is cleared before the logout broadcast goes out, and the
					// screen closes afterwards.
					MyApplication.setClearInfo();
					SystemUtil.sendLogoutBroadCast(SettingActivity.this);
					finish();	
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
			exits.setTitle("确定退出吗？");
			exits.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * onPageStart and onResume here pair with onPageEnd and onPause below; both halves must stay
	 * for Umeng to time the page.
	 */
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("SettingActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("SettingActivity");
	    MobclickAgent.onPause(this);
	}

}
