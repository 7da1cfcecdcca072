/*
 * Shows a web page, named by the "url" extra, in a WebView, and offers a share dialog for it.
 * onCreate runs three steps in order: it reads the extras, finds the views, then wires the page
 * and buttons. A loading dialog opens when the page starts to load, and the inner progress client
 * closes it at 100%. The back key first steps back through the WebView's history. The share button
 * appears only when both the title and the picture extras are non-empty.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.tordanix.OralIELTS.R;

public class BannerWebViewActivity extends BaseActivity {

    private WebView web_visa_detail;
    private ImageView book_act_header_left, book_act_header_iv_share;
    /**
     * Each of these is null when its extra is absent or the activity has no intent, and later
     * steps check for that.
     */
    private String url,title,picUrl;
    /**
     * Held so the anonymous share listener can hand this activity to ShareSDK and OnekeyShare.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview);
        context=this;
        // The extras must be read before initData uses url and title, and the views must be found
        // before listeners are set on them.
        initIntentData();
        initView();
        initData();
    }

    private void initView() {
        web_visa_detail = (WebView) findViewById(R.id.web_visa_detail);
        book_act_header_left = (ImageView) findViewById(R.id.book_act_header_left);
        book_act_header_iv_share = (ImageView) findViewById(R.id.book_act_header_iv_share);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title=intent.getStringExtra("title");
            picUrl=intent.getStringExtra("picUrl");
        }
    }

    private void initData() {
        book_act_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With a null or empty url nothing loads, no page clients are attached and no loading
        // dialog opens.
        if (!TextUtils.isEmpty(url)) {
            web_visa_detail.loadUrl(url);
            // This is the inner WebChromeClient declared below, not the platform class, so
            // reaching 100% progress closes the loading dialog.
            web_visa_detail.setWebChromeClient(new WebChromeClient());

            web_visa_detail.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书校验失败时取消加载
                    handler.cancel();
                }
            });
            WebSettings webSettings = web_visa_detail.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The dialog opened here stays up until onProgressChanged reports 100.
            showLoading();
        }

        book_act_header_iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSDK.initSDK(context);
                OnekeyShare oks = new OnekeyShare();
                // Sina Weibo and QQ are hidden from the platform list shown in the dialog.
                oks.addHiddenPlatform(SinaWeibo.NAME);
                oks.addHiddenPlatform(QQ.NAME);
                oks.setDialogMode();

                oks.setTitle(title);
                oks.setImageUrl(picUrl);
                oks.setText(null);
                // For example, a url containing "embed" is shared with every occurrence of that
                // text replaced by "sharedby"; a url without it is shared unchanged, and no url
                // shares no link.
                final String shareUrl = url == null ? null : url.replace("embed","sharedby");
                oks.setUrl(shareUrl);
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        // 新浪微博单独设置分享链接
                        if (SinaWeibo.NAME.equals(platform.getName())) {
                            paramsToShare.setUrl(shareUrl);
                        }
                    }
                });
                oks.show(context);
            }
        });

        // Both extras are needed: a title "Guide" with an empty picUrl hides the button with GONE.
        if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(picUrl)){
            book_act_header_iv_share.setVisibility(View.VISIBLE);
        }else {
            book_act_header_iv_share.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key moves through page history while any exists; only then does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_visa_detail.canGoBack()) {
            web_visa_detail.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The name shadows android.webkit.WebChromeClient inside this activity, so unqualified uses
     * pick this subclass.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                dismissLoading();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
