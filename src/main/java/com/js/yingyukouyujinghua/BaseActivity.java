/*
 * Base activity that gives subclasses a database controller, a book store helper, an HTTP client
 * and a shared loading dialog. The constructor reads the manager from the application object, so
 * that object must be ready before any subclass is created. onCreate fills asyncHttp and
 * bookServer, so subclasses must call super.onCreate before using them. onResume adds the session
 * cookie to the HTTP client again on every resume.
 */
package com.js.yingyukouyujinghua;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.MHManager;
import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.dalsaza.project.dataBase.DBController;

import com.tordanix.OralIELTS.db.server.BookServer;

import com.tordanix.OralIELTS.util.net.AsyncHttp;

public class BaseActivity extends FragmentActivity {

	private MHManager mManager;

	protected BookServer bookServer;
	protected AsyncHttp asyncHttp;

	protected DBController mDbController;

	/**
	 * 加载对话框
	 */
	private Dialog loading;

	public BaseActivity() {
		super();
		mManager = MyApplication.mApplicationContext.getManager();
		mDbController = mManager.getDBController();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncHttp = AsyncHttp.getInstance(this);
		bookServer = BookServer.getInstance(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		asyncHttp.addCookie("eetk", MyApplication.getCookies());
	}

	protected void showToast(String text) {
		if (this == null) {
			return;
		}
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The dialog is built once per activity and then reused, and it cannot be cancelled by
	 * touching outside it.
	 */
	public void showLoading() {
		if (loading == null) {
			loading = new Dialog(this, R.style.loading_dialog);
			loading.setContentView(R.layout.loading_dialog);
			loading.setCanceledOnTouchOutside(false);
		}
		loading.show();
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden, so callers can call it
	 * more than once.
	 */
	public void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

}
