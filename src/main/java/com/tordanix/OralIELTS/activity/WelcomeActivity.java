/*
 * Shows a splash layout, then opens the guide screen for users who are not logged in or the home
 * screen for those who are. The switch happens when the Handler gets message 0. That message is
 * sent either after the image cache is cleared on a background thread, for version code 16, or
 * after a 2000 ms delay. onResume and onPause report this page to Umeng analytics and to JPush as
 * a pair.
 */
package com.tordanix.OralIELTS.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.img.ImageCacheUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 *  欢迎页面
 */
public class WelcomeActivity extends Activity {

    private Handler handler;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);

        // Created in onCreate on the main thread, so its messages run there, where starting an
        // activity is allowed; the background thread only posts to it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (!MyApplication.getLoginState()) {
                    intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                } else {
                    intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                }

                // Makes sure this external storage directory exists before the next screen starts;
                // mkdirs also creates any missing parent folders.
                File destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data/com.dalsaza.project/");
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                startActivity(intent);
                finish();
            }
        };

        // If the package lookup throws, the exception is only printed and no message is sent, so
        // the splash screen stays.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);

            int versionCode = info.versionCode;
            // 该版本启动时先清理图片缓存
            if (16 == versionCode) {
                // Cache deletion runs off the main thread and signals as soon as it finishes, with
                // no fixed delay.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ImageCacheUtil.deleteCacheImageFile();
                        Log.e("test", "file action is over");
                        handler.sendEmptyMessage(0);
                    }

                }.start();
            } else {
                handler.sendEmptyMessageDelayed(0, 2000);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WelcomeActivity");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WelcomeActivity");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

}
