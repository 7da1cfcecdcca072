/*
 * Shared base for the app's fragments. onCreate fetches the AsyncHttp and BookServer singletons, a
 * Handler on the creating thread and the host activity, and onResume copies the application's
 * cookie into the HTTP client. A lazily built loading dialog is shown and hidden by subclasses and
 * is closed again on destroy.
 */
package com.tordanix.OralIELTS.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.db.server.BookServer;
import com.tordanix.OralIELTS.util.net.AsyncHttp;

public class BaseFragment extends Fragment {

	protected Activity activity;
	protected Handler handler;
	protected AsyncHttp asyncHttp;
	protected BookServer bookServer;
	private Dialog loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncHttp = AsyncHttp.getInstance(getActivity());
		bookServer = BookServer.getInstance(getActivity());
		handler = new Handler();
		activity = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		// Runs on every resume so requests from subclasses carry the current "eetk" cookie;
		// asyncHttp already exists because the lifecycle calls onCreate first.
		asyncHttp.addCookie("eetk", MyApplication.getCookies());
		super.onResume();

	}

	protected void showToast(String text) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void onBackPressed() {

	}

	public void showLoading() {
		if (loading == null) {
			loading = new Dialog(getActivity(), R.style.loading_dialog);
			loading.setContentView(R.layout.loading_dialog);
			loading.setCanceledOnTouchOutside(false);
		}
		loading.show();
	}

	@Override
	public void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}

	public void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

}
