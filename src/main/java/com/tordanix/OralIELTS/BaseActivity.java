/*
 * Base screen that each activity here extends. In onCreate it gets the shared HTTP client and book
 * server, and on each resume it adds the "eetk" cookie from the application. It also gives
 * subclasses a short toast helper and one loading dialog that is created once, reused, and
 * dismissed in onDestroy.
 */
package com.tordanix.OralIELTS;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.MHManager;
import com.MyApplication;
import com.dalsaza.project.dataBase.DBController;

import com.tordanix.OralIELTS.db.server.BookServer;

import com.tordanix.OralIELTS.util.net.AsyncHttp;

public class BaseActivity extends FragmentActivity {
	
	protected AsyncHttp asyncHttp;
	protected BookServer bookServer;
	private Dialog loading;

	private MHManager mManager = MyApplication.mApplicationContext.getManager();
	/**
	 * These field initializers run when the activity is constructed, before onCreate, so the
	 * application context must already exist.
	 */
	protected DBController mDbController = mManager.getDBController();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncHttp = AsyncHttp.getInstance(this);
		bookServer = BookServer.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Adding the cookie on each resume means a login made on another screen is sent with the
		// next requests.
		asyncHttp.addCookie("eetk", MyApplication.getCookies());
	}
	
	protected void showToast(String text) {
		if(this != null)
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * The dialog is built on first use and shown again on later calls; touching outside it does
	 * not close it.
	 */
	public void showLoading() {
		if (loading == null) {
			loading = new Dialog(this, R.style.loading_dialog);
			loading.setContentView(R.layout.loading_dialog);
			loading.setCanceledOnTouchOutside(false);
		}
		loading.show();
	}
	
	public void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes a dialog that is still open before the activity is torn down.
		dismissLoading();
		super.onDestroy();
	}

}
