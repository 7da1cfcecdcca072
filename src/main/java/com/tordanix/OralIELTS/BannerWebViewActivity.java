/*
 * Shows the web page named by the "url" intent extra in a WebView, with a back button and a
 * loading dialog. onCreate reads the intent before initData, because initData loads only when url
 * is not empty. Links stay inside the WebView, a page with an SSL error is not loaded, and the
 * back key steps through the page history before closing the screen.
 */
package com.tordanix.OralIELTS;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * bannerwebview
 */
public class BannerWebViewActivity extends BaseActivity{
	private WebView web_visa_detail;
	private TextView actionbar_titile;
	private RelativeLayout back_tool_layout;// 左侧返回键布局

	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_webview);
		initIntentData();
		initView();
		initData();
	}
	
	private void initView() {
		web_visa_detail = (WebView) findViewById(R.id.web_visa_detail);
		actionbar_titile = (TextView) findViewById(R.id.actionbar_titile);
		actionbar_titile.setVisibility(View.GONE);
		back_tool_layout = (RelativeLayout) findViewById(R.id.back_tool_layout);

	}

	/**
	 * Leaves url null when there is no intent; initData then loads nothing.
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
		}
	}

	private void initData() {
		// 返回按钮
		back_tool_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BannerWebViewActivity.this.finish();
			}
		});
		back_tool_layout.setVisibility(View.VISIBLE);
		// With an empty url nothing loads and no loading dialog is shown, so the screen only
		// offers the back button.
		if(!TextUtils.isEmpty(url)){
			web_visa_detail.loadUrl(url);
			web_visa_detail.setWebChromeClient(new WebChromeClient());
			// Returning true after loading the link in the same view keeps navigation inside this
			// screen.
			web_visa_detail.setWebViewClient(new WebViewClient() {
		          public boolean shouldOverrideUrlLoading(WebView view, String url) {
		              view.loadUrl(url);
		              // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
		              return true;
		          }
		          public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		              handler.cancel(); // 证书有误时不加载
		          }
			});
			web_visa_detail.getSettings().setJavaScriptEnabled(true);
			// The dialog opened here is closed by the inner WebChromeClient once progress reaches
			// 100.
			showLoading();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
        // Back goes one page back in the WebView history while there is one; otherwise the default
        // handling runs and closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& web_visa_detail.canGoBack()){  //表示按返回键
        	web_visa_detail.goBack();   //后退
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;
	}
	/**
	 * Uses the same simple name as the platform class it extends; its only job is to close the
	 * loading dialog when a page finishes.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		// 当加载百分比变化的时候，会调用此方法，即可在此方法中写一个进度条
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				dismissLoading();
			}
			super.onProgressChanged(view, newProgress);
		}
	}
};
