/*
 * Base activity for the app's screens. onCreate fetches the AsyncHttp and BookServer instances and
 * registers two local broadcast receivers. These receivers turn the login and logout action
 * strings into the overridable hooks notificationUserLogin and notificationUserLogout. Each
 * onResume pushes the application's cookie into AsyncHttp under "eetk". showLoading and
 * dismissLoading share one loading dialog that is made on demand. onDestroy closes that dialog and
 * unregisters the receivers, so subclasses must call through to super in onCreate and onDestroy.
 */
package com.tordanix.OralIELTS.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.db.server.BookServer;
import com.tordanix.OralIELTS.util.net.AsyncHttp;

public class BaseActivity extends FragmentActivity {

	/**
	 * Created on the first showLoading call and reused by every later call.
	 */
	private Dialog loading;

	protected AsyncHttp asyncHttp;// 网络请求

	protected BookServer bookServer;

	private LocalBroadcastManager localBroadcastManager;// 发送登录广播管理器

	private LoginBroadcastReceiver loginBroadcastReceiver;
	private LogoutBroadCastRecevier logoutBroadCastRecevier;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use these fields only after super.onCreate has set them.
		asyncHttp = AsyncHttp.getInstance(this);
		bookServer = BookServer.getInstance(this);
		
		localBroadcastManager= LocalBroadcastManager.getInstance(this);
		if (localBroadcastManager != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.tordanix.login.action");
			loginBroadcastReceiver = new LoginBroadcastReceiver();
			localBroadcastManager.registerReceiver(loginBroadcastReceiver, filter);

			IntentFilter filterLogout = new IntentFilter();
			filterLogout.addAction("com.tordanix.logout.action");
			logoutBroadCastRecevier = new LogoutBroadCastRecevier();
			localBroadcastManager.registerReceiver(logoutBroadCastRecevier, filterLogout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, so each time the request client gets the
		// value MyApplication holds at that moment.
		asyncHttp.addCookie("eetk", MyApplication.getCookies());
	}

	protected void showToast(String msg) {
		if(this!=null){
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void showLoading() {
		// The dialog is built once, and repeated calls just show the same instance again.
		if (loading == null) {
			loading = new Dialog(this, R.style.loading_dialog);
			loading.setContentView(R.layout.loading_dialog);
			// A touch outside the dialog does not close it.
			loading.setCanceledOnTouchOutside(false);
		}
		loading.show();
	}

	public void dismissLoading() {
		// Does nothing if the dialog was never built or is already hidden.
		if (loading != null && loading.isShowing())
			loading.dismiss();
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the activity is torn down.
		dismissLoading();
		// Each receiver registered in onCreate is removed here, and the null checks cover the case
		// where registration never happened.
		if (localBroadcastManager != null) {
			if (loginBroadcastReceiver != null) {
				localBroadcastManager.unregisterReceiver(loginBroadcastReceiver);
			}
			if (logoutBroadCastRecevier != null) {
				localBroadcastManager.unregisterReceiver(logoutBroadCastRecevier);
			}
		}
		super.onDestroy();
	}
	
	class LoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again before the hook runs, so an intent with some other
			// action is ignored.
			if (context != null && intent != null && intent.getAction().equals("com.tordanix.login.action")) {
				notificationUserLogin();
			}
		}
	}

	/**
	 * 用户成功登录后执行操作
	 */
	protected void notificationUserLogin() {

	}

	class LogoutBroadCastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The logout hook runs the same way for the logout action string.
			if (context != null && intent != null && intent.getAction().equals("com.tordanix.logout.action")) {
				notificationUserLogout();
			}
		}
	}

	/**
	 * 用户退出登录后执行操作
	 */
	protected void notificationUserLogout() {

	}

}
