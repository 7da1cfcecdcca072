/*
 * Gives subclasses a fragment whose layout, set through setContentResource, is inflated once and
 * reused whenever the view is recreated. initView runs for a freshly attached view, and initData
 * runs in the first onStart only. That same first onStart registers local receivers for the login
 * and logout actions, which call the overridable notificationUserLogin and notificationUserLogout
 * hooks, and onDestroy unregisters them. A loading dialog can be shown and dismissed around
 * subclass work.
 */
package com.tordanix.OralIELTS.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tordanix.OralIELTS.R;

public abstract class NewBaseFragment extends Fragment {
    protected FragmentActivity activity;
    private View contentView;
    /**
     * isInitData guards the one-time work in onStart; isReload records whether onCreateView reused
     * a view taken from an old parent, which tells onViewCreated to skip initView.
     */
    private boolean isInitData = false;
    private boolean isReload = false;
    private int layoutResource;
    private Dialog loading;

    //处理登录的广播
    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though each receiver is registered with a
            // one-action filter; a match just calls the subclass hook.
            if (context != null && intent != null && intent.getAction().equals
                    ("com.tordanix.login.action")) {
                notificationUserLogin();
            }
        }

    }

    //处理退出的广播
    class LogoutBroadCastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && intent.getAction().equals
                    ("com.tordanix.logout.action")) {
                notificationUserLogout();
            }
        }

    }

    protected LocalBroadcastManager localBroadcastManager;
    private LoginBroadcastReceiver loginBroadcastReceiver;
    private LogoutBroadCastRecevier logoutBroadCastRecevier;

    /**
     * Must be called before onCreateView, since this stored id is what gets inflated.
     */
    protected void setContentResource(int contentResource) {
        layoutResource = contentResource;
    }

    public void showLoading() {
        // The dialog is built once, against the activity cached in onCreate, and reused on later
        // calls; touching outside it does not close it.
        if (loading == null) {
            loading = new Dialog(activity, R.style.loading_dialog);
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

    /**
     * 用于判断数据是否已经初始化过了
     */
    public boolean isInitData() {
        return isInitData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    @Nullable()
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        isReload = false;
        // On the first call the layout is inflated and isReload stays false, so initView runs. If
        // the kept view still sits in its old parent, it is detached and isReload is set, so
        // initView is skipped. A kept view with no parent is returned with isReload false, and
        // initView runs on it again.
        if (contentView == null) {
            contentView = inflater.inflate(layoutResource, container, false);
        } else {
            ViewParent viewParent = contentView.getParent();
            if (viewParent != null) {
                isReload = true;
                ViewGroup viewgroup = (ViewGroup) viewParent;
                viewgroup.removeView(contentView);
            }
        }
        return contentView;
    }

    /**
     * 在onCreate 和 initData()之间调用，用来初始化view
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isReload && view != null) {
            initView(view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        //数据没初始化的时候
        if (!isInitData) {
            localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            if (localBroadcastManager != null) {
                IntentFilter loginFilter = new IntentFilter();
                loginFilter.addAction("com.tordanix.login.action");
                loginBroadcastReceiver = new LoginBroadcastReceiver();
                localBroadcastManager.registerReceiver(loginBroadcastReceiver, loginFilter);

                IntentFilter logoutFilter = new IntentFilter();
                logoutFilter.addAction("com.tordanix.logout.action");
                logoutBroadCastRecevier = new LogoutBroadCastRecevier();
                localBroadcastManager.registerReceiver(logoutBroadCastRecevier, logoutFilter);
            }
            initData();
            isInitData = true;
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        // The null checks cover a fragment destroyed before its first onStart, when neither
        // receiver was created.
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

    /**
     * 登录事件
     */
    protected void notificationUserLogin() {
    }

    /**
     * 退出事件
     */
    protected void notificationUserLogout() {
    }

    /**
     * 子类在这里初始化数据，只在第一次onStart时调用
     */
    abstract void initData();

    /**
     * 子类必须重写这个方法进行所有view的初始化工作
     */
    abstract void initView(View contentView, @Nullable Bundle savedInstanceState);

}
