/*
 * Runs the app's home screen: a bottom-tab host whose tabs come from TabDb, plus three network
 * flows started at launch. onCreate reads the "index" extra, builds the tabs, asks the server for
 * a newer version and starts a single AMap location fix. If no update dialog is shown, the
 * check-in status is queried and a check-in dialog may open; its click handler calls check(),
 * which repaints the dialog through updateDialog. The location result reaches the main thread
 * through mHandler, is stored as province plus city, and triggers sendAddress. The check-in dialog
 * and its widgets are shared fields, so they exist only after checkAttendance has run.
 */
package com.tordanix.OralIELTS.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.MyApplication;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.DataBaseBean;
import com.tordanix.OralIELTS.entity.VersionBean;
import com.tordanix.OralIELTS.util.DownLoadAPK;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.TabDb;
import com.tordanix.OralIELTS.util.ThreadPoolManager;
import com.tordanix.OralIELTS.util.UIUtils;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttp;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for its own tab changes to recolor the tab indicators, and for AMap location results.
 */
public class HomeActivity extends FragmentActivity implements TabHost.OnTabChangeListener, AMapLocationListener {
    private FragmentTabHost tabHost;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime;// 推出程序时间

    /**
     * Public and static, so other code can test whether this screen is between onResume and
     * onPause.
     */
    public static boolean isForeground = false;

    /**
     * Refreshed from MyApplication on every onResume and read by the check-in flow to choose
     * between signing in and opening the login screen.
     */
    private boolean isLogin = false;

    /**
     * Tab to open first, taken from the "index" intent extra and defaulting to 0.
     */
    private int selectedIndex = 0;

    private Context context;

    /**
     * The check-in dialog; each checkAttendance call replaces it, and onDestroy dismisses it if it
     * is still set.
     */
    private Dialog dialog;
    /**
     * 签到视图
     */
    private ImageView image_progress, image_oneDay, image_twoDay, image_threeDay;
    /**
     * Like the image fields above, these are reassigned whenever checkAttendance inflates a new
     * dialog, and updateDialog and check() write to them, so those two must not run before the
     * first dialog has been built.
     */
    private TextView txt_oneDay, txt_twoDay, txt_threeDay;
    private TextView txt_number_check;
    private ImageButton imageBtn_check;

    /**
     * Created in initLocationSDK, stopped after the first result, and released in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Message codes for mHandler; its switch acts only on MSG_LOCATION_FINISH.
     */
    public static final int MSG_LOCATION_START = 0;
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_STOP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadChildView, because initTab reads selectedIndex to pick the starting
        // tab.
        initIntentData();
        loadChildView();
        initChildData();
        setChildAdapterAndListener();
        ShareSDK.initSDK(this);// 启动SDK
        MobclickAgent.openActivityDurationTrack(false);

        initLocationSDK();

    }

    private void initLocationSDK() {

        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置定位参数

        // 设置定位方式的优先级
        // 借助GPS通道可以获得最精准的位置
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(true);
        // A single fix is requested, so the listener expects one result; the handler still calls
        // stopLocation after handling it.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();

    }

    @Override
    protected void onResume() {
        // Set before the super call, so isForeground and isLogin are already current when
        // fragments resume.
        isForeground = true;
        isLogin = MyApplication.getLoginState();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /******************************************************************
     * initial the layout
     ******************************************************************/
    private void loadChildView() {
        setContentView(R.layout.activity_home);
        this.tabHost = (FragmentTabHost)super.findViewById(android.R.id.tabhost);
        // setup must be called before any addTab; fragments for the tabs are placed into
        // R.id.contentLayout.
        this.tabHost.setup(this, super.getSupportFragmentManager(), R.id.contentLayout);
        this.tabHost.getTabWidget().setDividerDrawable(null);
        this.tabHost.setOnTabChangedListener(this);
        initTab();

    }

    /******************************************************************
     * init the child data
     ******************************************************************/
    private void initChildData() {
        context = this;
        // The version check runs first; the check-in query is started only from its success
        // callback, and only when no update dialog appears.
        requestDownLoadApk(URLS.DOWNLOAD_APK);
    }

    /******************************************************************
     * set child adapter and listener
     ******************************************************************/
    private void setChildAdapterAndListener() {

    }

    /******************************************************************
     * get intent abstract data
     ******************************************************************/
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // An intent without the extra gives 0, the first tab.
            this.selectedIndex = intent.getIntExtra("index", 0);
        }
    }

    /**
     * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String) 按钮切换事件
     */
    @Override
    public void onTabChanged(String tabId) {
        // Called on every tab switch, so highlighting follows the current tab.
        updateTab();

    }

    // 初始化各个Tab,为底部文字和图标的组合
    private void initTab() {

        // One tab per entry of TabDb.getTabsTxt(); the text doubles as the tab tag, and
        // getFragments() must hold a fragment class at each of the same indices.
        for (int i = 0; i < TabDb.getTabsTxt().length; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(TabDb.getTabsTxt()[i])
                    .setIndicator(getTabView(i));
            tabHost.addTab(tabSpec, TabDb.getFragments()[i], null);
            tabHost.setTag(i);
        }
        // Tab indicators are first drawn with tab 0 highlighted; if selectedIndex differs, the
        // change listener fires and updateTab moves the highlight.
        tabHost.setCurrentTab(this.selectedIndex);
    }

    // 给每个Tab按钮设置图标和文字
    private View getTabView(int idx) {
        View view = LayoutInflater.from(this).inflate(R.layout.footer_tabs,
                null);
        ((TextView) view.findViewById(R.id.tvTab)).setText(TabDb.getTabsTxt()[idx]);
        // Only index 0 is drawn in the highlight color and bright icon; the other tabs keep the
        // layout's text color and the plain icon.
        if (idx == 0) {
            ((TextView) view.findViewById(R.id.tvTab)).setTextColor(getResources().getColor(R.color.text1));
            ((ImageView) view.findViewById(R.id.ivImg)).setImageResource(TabDb.getTabsImgLight()[idx]);
        } else {
            ((ImageView) view.findViewById(R.id.ivImg)).setImageResource(TabDb.getTabsImg()[idx]);
        }

        return view;
    }

    // 更新Tab的文字颜色和图片
    private void updateTab() {
        TabWidget tabw = tabHost.getTabWidget();
        for (int i = 0; i < tabw.getChildCount(); i++) {
            View view = tabw.getChildAt(i);
            ImageView iv = (ImageView) view.findViewById(R.id.ivImg);
            // The current tab gets text1 and the bright icon, every other tab gets gray2 and the
            // plain icon; for example, with tab 2 current, tabs 0, 1 and 3 are dimmed.
            if (i == tabHost.getCurrentTab()) {
                ((TextView) view.findViewById(R.id.tvTab)).setTextColor(getResources().getColor(R.color.text1));
                iv.setImageResource(TabDb.getTabsImgLight()[i]);
            } else {
                ((TextView) view.findViewById(R.id.tvTab)).setTextColor(getResources().getColor(R.color.gray2));
                iv.setImageResource(TabDb.getTabsImg()[i]);
            }
        }
    }

    /******************************************************************
     * 2秒点两次退出应用
     ******************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t shows the toast and sets exitTime to t; a second press at
            // t+1500 exits, while one at t+2500 shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                finish();
                // Finishing the activity alone would leave the process running; System.exit ends
                // it as well.
                System.exit(0);

            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            // The location callback is handed to mHandler so that storing the address and starting
            // the request happen on the thread that created the handler, the activity's thread.
            Message msg = mHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = MSG_LOCATION_FINISH;
            mHandler.sendMessage(msg);
        }

    }

    private synchronized String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }


        StringBuffer sb = new StringBuffer();
        StringBuffer address = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            // The provider name is compared case-insensitively; only a fix whose provider is not
            // "gps" fills in the address fields below.
            if (location.getProvider().equalsIgnoreCase("gps")) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + location.getSatellites() + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : "
                        + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : "
                        + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict()
                        + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : "
                        + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");

                // Only province and city are joined, with no separator, to make the returned
                // value, for example province P and city C give "PC".
                address.append(location.getProvince() + location.getCity());
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }
        // Returns only the address text: empty when the fix failed or came from GPS, and null only
        // when location is null.
        return address.toString();

    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity; it overrides dispatchMessage and switches on msg.what.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_FINISH:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    String result = getLocationStr(loc);
                    // isEmpty rejects both null and "", so the address is stored and sent only for
                    // a successful non-GPS fix.
                    if (!TextUtils.isEmpty(result)) {
                        MyApplication.setAddress(result);
                        sendAddress(MyApplication.getNick_name());
                    }

                    // Runs for every result, successful or not.
                    locationClient.stopLocation();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Sends the stored nick name as the nick_name parameter to URLS.SET_NICK_NAME; both the
     * success and the failure callbacks are empty, so the result is not used.
     */
    private void sendAddress(String nickName) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nick_name", nickName);

        AsyncHttp asyncHttp = AsyncHttp.getInstance(this);
        asyncHttp.get(URLS.SET_NICK_NAME, null, params, null, new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing stops its window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Assumes initLocationSDK has run, as onCreate always calls it.
        locationClient.onDestroy();
        ThreadPoolManager.getInstance().cancle();
        super.onDestroy();
    }


    /**
     * check attendance
     */
    private void checkAttendance(int dayCount, int count) {

        // A new view and a new dialog are made on each call; the fields below then point at this
        // dialog's widgets.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_check, null);
        dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        image_progress = (ImageView) view.findViewById(R.id.image_progress);
        ImageView image_close = (ImageView) view.findViewById(R.id.image_close);
        image_oneDay = (ImageView) view.findViewById(R.id.image_oneDay);
        image_oneDay.setVisibility(View.INVISIBLE);
        image_twoDay = (ImageView) view.findViewById(R.id.image_twoDay);
        image_twoDay.setVisibility(View.INVISIBLE);
        image_threeDay = (ImageView) view.findViewById(R.id.image_threeDay);
        image_threeDay.setVisibility(View.INVISIBLE);

        txt_oneDay = (TextView) view.findViewById(R.id.txt_oneDay);
        txt_twoDay = (TextView) view.findViewById(R.id.txt_twoDay);
        txt_threeDay = (TextView) view.findViewById(R.id.txt_threeDay);

        txt_number_check = (TextView) view.findViewById(R.id.txt_number_check);
        imageBtn_check = (ImageButton) view.findViewById(R.id.imageBtn_check);
        //我的奖品数量，大于0代表有奖品
        if (count > 0) {
            // The prize line is shown only for a positive count, for example count 2 shows it with
            // the number 2 in red, while 0 hides it.
            txt_number_check.setVisibility(View.VISIBLE);
        } else {
            txt_number_check.setVisibility(View.GONE);
        }


        // Closing only dismisses; the dialog field keeps its reference.
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // Sets the progress image and the day markers for dayCount before the dialog is shown.
        updateDialog(dayCount);
        txt_number_check.setText(Html.fromHtml("我的奖品:<font color=red>" + count + "</font>张精华卡"));

        imageBtn_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isLogin reflects the state at the last onResume; a signed-out user is sent to
                // QuickLoginActivity instead.
                if (isLogin) {
                    // The button is disabled before the request so repeated taps cannot send
                    // several check-ins; check() enables it again on "fail" or on a request
                    // failure.
                    imageBtn_check.setEnabled(false);
                    check();
                } else {
                    Intent intent = new Intent(context, QuickLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is sized from fixed values of 270 by 360 converted by UIUtils.dip2px;
        // setAttributes must follow the edits for them to apply.
        layoutParams.width = UIUtils.dip2px(270, context);
        layoutParams.height = UIUtils.dip2px(360, context);
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Handles day counts 0 to 3; any other value changes nothing. Counts up to 3 turn the day
     * labels up to that count to text1 and show only that day's marker, so 2 colors the first two
     * labels and shows image_twoDay.
     */
    private void updateDialog(int dayCount) {
        switch (dayCount) {
            // Only the progress image changes; checkAttendance has already hidden all three
            // markers.
            case 0:
                image_progress.setImageResource(R.mipmap.check_0day);
                break;
            case 1:
                image_progress.setImageResource(R.mipmap.progress_oneday);
                image_oneDay.setVisibility(View.VISIBLE);
                image_twoDay.setVisibility(View.INVISIBLE);
                image_threeDay.setVisibility(View.INVISIBLE);
                txt_oneDay.setTextColor(getResources().getColor(R.color.text1));
                break;
            case 2:
                image_progress.setImageResource(R.mipmap.progress_twoday);
                txt_oneDay.setTextColor(getResources().getColor(R.color.text1));
                txt_twoDay.setTextColor(getResources().getColor(R.color.text1));

                image_oneDay.setVisibility(View.INVISIBLE);
                image_twoDay.setVisibility(View.VISIBLE);
                image_threeDay.setVisibility(View.INVISIBLE);
                break;
            case 3:
                image_progress.setImageResource(R.mipmap.progress_threeday);
                image_oneDay.setVisibility(View.INVISIBLE);
                image_twoDay.setVisibility(View.INVISIBLE);
                image_threeDay.setVisibility(View.VISIBLE);
                txt_oneDay.setTextColor(getResources().getColor(R.color.text1));
                txt_twoDay.setTextColor(getResources().getColor(R.color.text1));
                txt_threeDay.setTextColor(getResources().getColor(R.color.text1));
                break;
        }
    }

    private void isCheck() {

        AsyncHttp asyncHttp = AsyncHttp.getInstance(this);
        // The session value from MyApplication travels as the "eetk" cookie, which the server uses
        // to identify the user.
        asyncHttp.addCookie("eetk", MyApplication.getCookies());

        asyncHttp.get(URLS.IS_CHECK, new DataBaseBean(), null, new ParserObjcet(), new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {

                DataBaseBean dataBaseBean = (DataBaseBean) data;
                boolean isChecked = false;
                int checkNum = 0;
                int reward = 0;
                int code = dataBaseBean.getHeader().getCode();
                // Codes 0 and 1 can lead to the dialog; any other code shows nothing.
                if (code == 0 || code == 1) {

                    // Only code 0 with data is parsed; with code 1 the defaults stay, so the
                    // dialog opens with 0 days and no prize.
                    if (code == 0 && !TextUtils.isEmpty(dataBaseBean.getData())) {

                        try {
                            JSONObject jsonObject = new JSONObject(dataBaseBean.getData());
                            // getBoolean throws when "isCheck" is absent, leaving the count and
                            // reward at 0; the two optInt calls below return 0 for missing keys.
                            isChecked = jsonObject.getBoolean("isCheck");
                            checkNum = jsonObject.optInt("check_num");
                            reward = jsonObject.optInt("reward");
                            MyApplication.setUserCheckNumber(checkNum);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The dialog is shown to a signed-out user, or to a signed-in user who has not
                    // checked in yet; a user who already checked in sees nothing.
                    if (!isLogin || (isLogin && !isChecked)) {
                        checkAttendance(checkNum, reward);
                    }
                }

            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {

            }
        });
    }

    /**
     * 点击签到
     */
    private void check() {

        AsyncHttp asyncHttp = AsyncHttp.getInstance(this);
        // Same cookie as isCheck, so the check-in is made for the signed-in user.
        asyncHttp.addCookie("eetk", MyApplication.getCookies());

        asyncHttp.get(URLS.CHECK, new DataBaseBean(), null, new ParserObjcet(), new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {

                DataBaseBean dataBaseBean = (DataBaseBean) data;
                // A null response is ignored, which leaves the button disabled.
                if (dataBaseBean == null) {
                    return;
                }
                int code = dataBaseBean.getHeader().getCode();
                // 签到成功
                if (code == 0) {
                    // Stays 0 unless the server reports "success", so any other outcome stores 0
                    // through setUserCheckNumber below.
                    int check_num = 0;
                    try {

                        JSONObject jsonObject = new JSONObject(dataBaseBean.getData());
                        String check = jsonObject.optString("check");

                        if (!TextUtils.isEmpty(check)) {
                            // "success" shows the checked-in image, keeps the button disabled and
                            // redraws the progress with the new count; "fail" only enables the
                            // button again.
                            if ("success".equals(check)) {
                                imageBtn_check.setImageResource(R.mipmap.check_btn_has);
                                imageBtn_check.setEnabled(false);
                                check_num = jsonObject.optInt("check_num");
                                updateDialog(check_num);

                            } else if ("fail".equals(check)) {
                                imageBtn_check.setEnabled(true);
                            }
                        }

                        MyApplication.setUserCheckNumber(check_num);

                        int reward = jsonObject.optInt("reward");
                        // The reward is read from the same response, so the prize line can appear
                        // even when the check did not succeed.
                        if (reward > 0) {
                            txt_number_check.setText(Html.fromHtml("我的奖品:<font color=red>" + reward + "</font>张精华卡"));
                            txt_number_check.setVisibility(View.VISIBLE);
                        } else {
                            txt_number_check.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                } else if (1 == code) {

                    // Code 1 sends the user to the login screen and closes the check-in dialog.
                    Intent intent = new Intent(context, QuickLoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else {

                    // Any other code locks the button in the checked-in state and shows the
                    // server's message.
                    imageBtn_check.setImageResource(R.mipmap.check_btn_has);
                    imageBtn_check.setEnabled(false);
                    Toast.makeText(context, dataBaseBean.getHeader().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {
                // A failed request allows another attempt.
                imageBtn_check.setEnabled(true);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 版本更新
     */
    private void requestDownLoadApk(String url) {
        try {

            AsyncHttp asyncHttp = AsyncHttp.getInstance(this);
            HashMap<String, String> params = new HashMap<String, String>();
            // The app id is fixed; together with the local version it lets the server answer with
            // the latest release.
            params.put("app_id", "oral_english_yasi");
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

            String versionName = info.versionName;
            // Only the part before the first hyphen is sent, so "2.3.1-x" becomes "2.3.1".
            if (!TextUtils.isEmpty(versionName) && versionName.contains("-")) {
                versionName = versionName.split("-")[0];
            }
            params.put("app_ver", versionName);

            asyncHttp.get(url, new VersionBean(), params, new ParserObjcet(),
                    new AsyncHttpResponseClazz() {
                        @Override
                        public void onSuccess(List<String> cookies, Object data) {

                            VersionBean versionBean = (VersionBean) data;
                            boolean isNeedUpdate = false;

                            String app_ver = versionBean.getApp_ver();
                            // An empty app_ver or the literal "null" skips the comparison, and the
                            // check-in query then runs.
                            if (!TextUtils.isEmpty(app_ver) && !"null".equals(app_ver)) {
                                // Compared part by part, so 2.3.10 is newer than 2.3.9.3.
                                String[] sever_version = app_ver.split("\\.");
                                String[] local_version = SystemUtil.getVersion(context).split("-")[0].split("\\.");
                                int newer = 0;
                                // Missing parts count as 0 and the loop stops at the first
                                // difference, so server "2.4" against local "2.4.0" gives 0 and no
                                // update; a non-numeric part makes Integer.parseInt throw
                                // NumberFormatException, which this callback does not catch.
                                for (int i = 0; newer == 0 && i < Math.max(sever_version.length, local_version.length); i++) {
                                    newer = (i < sever_version.length ? Integer.parseInt(sever_version[i]) : 0)
                                            - (i < local_version.length ? Integer.parseInt(local_version[i]) : 0);
                                }
                                // An empty is_update counts as 0, which never offers an update.
                                int is_update = TextUtils.isEmpty(versionBean.getIs_update()) ? 0 : Integer.parseInt(versionBean.getIs_update());

                                // The dialog appears only when the server version is newer and
                                // is_update is positive; otherwise isNeedUpdate stays false.
                                if (newer > 0 && is_update > 0) {
                                    showUpdateDialog(versionBean.getApp_url(),
                                            versionBean.getApp_desc(),
                                            versionBean.getIs_update());
                                    isNeedUpdate = true;
                                }

                            }
                            // When the update dialog is shown, the check-in status is not
                            // requested during this launch.
                            if (!isNeedUpdate) {
                                isCheck();
                            }
                        }

                        @Override
                        public void onFailer(List<String> cookies, String errorMsg) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showUpdateDialog(final String apkUrl, String desc, final String is_Update) {
        try {

            // setCancelable(false) stops back presses and outside taps from closing it, so only
            // the two buttons do.
            new AlertDialog.Builder(context)
                    .setTitle("升级提示")
                    .setMessage(desc)
                    .setPositiveButton("升级",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                    // Starts the APK download from apkUrl through DownLoadAPK,
                                    // with the launcher icon passed in; the button click also
                                    // closes the dialog.
                                    new DownLoadAPK(context, apkUrl, R.drawable.ic_launcher).downloadSingle();
                                }
                            })
                    .setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // An is_update of "1" allows the update to be declined and
                                    // closes the dialog.
                                    if ("1".equals(is_Update)) {

                                        dialogInterface.cancel();
                                    } else if ("2".equals(is_Update)) {

                                        // An is_update of "2" ends the process when the user
                                        // declines.
                                        System.exit(0);
                                    }
                                }
                            }).setCancelable(false)// 是否可以取消对话框
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
