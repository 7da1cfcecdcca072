/*
 * Builds the personal-center tab, whose contents depend on whether the user is logged in, as read
 * from MyApplication. initView binds the views and initData wires the click handlers, the
 * subscription grid and two local broadcast receivers. When logged in, initUserData fills in the
 * nickname and avatar, then starts two requests: one for the subscribed books and one for the
 * essence-card balance. Login and logout notifications re-run or undo that filling, and the
 * broadcasts re-run the two requests. The shared dataSource list is the grid's backing data, and
 * onClick uses it to choose where "my subscriptions" leads.
 */
package com.tordanix.OralIELTS.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BookActivity;
import com.tordanix.OralIELTS.activity.FeedbackActivity;
import com.tordanix.OralIELTS.activity.MyCollectActivity;
import com.tordanix.OralIELTS.activity.MySubscribeActivity;
import com.tordanix.OralIELTS.activity.NotifyActivity;
import com.tordanix.OralIELTS.activity.PersionInfoActivity;
import com.tordanix.OralIELTS.activity.QuickLoginActivity;
import com.tordanix.OralIELTS.activity.RechargeActivity;
import com.tordanix.OralIELTS.activity.SettingActivity;
import com.tordanix.OralIELTS.activity.WelfareActivity;
import com.tordanix.OralIELTS.adapter.SubscribeThumbAdapter;
import com.tordanix.OralIELTS.entity.DownloadAvatarBean;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttp;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.tordanix.OralIELTS.view.MyCollectsPopWindow;
import com.tordanix.OralIELTS.view.MyGridView;
import com.tordanix.OralIELTS.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人Fragment
 */
public class PersionFragment extends NewBaseFragment implements View.OnClickListener {

    // 个人头像
    private RoundImageView image_head;
    // 登录名
    private Button tv_login_name;
    // 我的收藏
    private RelativeLayout w_collect;
    // 设置
    private RelativeLayout w_setting;
    // 意见反馈
    private RelativeLayout w_account;
    //充值中心
    private RelativeLayout w_recharge;
    //我的订阅
    private RelativeLayout w_sub_title;

    //精华卡特权
    private TextView txt_jinghuaka;

    // 收藏弹窗
    private MyCollectsPopWindow mycollectsPopUpWindow;
    // 消息中心
    private ImageView image_message;


    //item未订阅时的layout
    private LinearLayout linear_nosubscribes;

    /**
     * Grid of subscribed book covers; it is shown or hidden against linear_nosubscribes once the
     * subscription request returns.
     */
    private MyGridView grid_sublist;
    private TextView title_center, txt_all_subcount;
    private SubscribeThumbAdapter subscribeThumbAdapter;
    /**
     * Backing list handed to subscribeThumbAdapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private ArrayList<SpecialMsgBean> dataSource;

    // 编辑标识
    private ImageView image_edit_mark;


    /**
     * 头像文件名
     */
    private String imgName;

    /**
     * 订阅图书广播
     */
    private SubcribeBookBroadcastReceiver subcribeBookBroadcastReceiver;

    /**
     * 支付结果的广播
     */
    private PayCardBroadcastReceiver payCardBroadcastReceiver;

    /**
     * Hands the layout id to the base class before super builds any views from it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base fragment inflates this layout, and initView then looks up the views inside it.
        setContentResource(R.layout.item_personal_login);
    }

    /**
     * Uses every view field found in initView, so initView must run before this method or these
     * calls fail with null views.
     */
    @Override
    void initData() {
        w_setting.setOnClickListener(this);
        w_collect.setOnClickListener(this);
        image_message.setOnClickListener(this);
        w_recharge.setOnClickListener(this);
        w_sub_title.setOnClickListener(this);
        w_account.setOnClickListener(this);
        tv_login_name.setOnClickListener(this);
        image_head.setOnClickListener(this);
        // Created here and shared by the adapter, the item-click handler, onClick and the
        // subscription request.
        dataSource = new ArrayList<>();
        // 我的订阅
        subscribeThumbAdapter = new SubscribeThumbAdapter(activity, dataSource);
        grid_sublist.setAdapter(subscribeThumbAdapter);
        grid_sublist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Uses the row id rather than the position as the index into dataSource, so the
                // adapter's item ids must match list indexes.
                SpecialMsgBean booksBean = dataSource
                        .get((int) id);
                Intent books = new Intent(activity,
                        BookActivity.class);
                books.putExtra("tushu_id", booksBean.getAuto_id());
                startActivity(books);
            }
        });

        // When logged out, only the placeholder texts are set, and no avatar, subscription or card
        // request is made.
        if (MyApplication.getLoginState()) {
            initUserData();
        } else {
            title_center.setText("我的");
            tv_login_name.setText("点击登录");
            image_edit_mark.setVisibility(View.GONE);
        }

        subcribeBookBroadcastReceiver = new SubcribeBookBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tordanix.subcribebook");
        // Local broadcasts with this action make the fragment reload the subscription list; the
        // receiver is removed in onDestroy.
        localBroadcastManager.registerReceiver(subcribeBookBroadcastReceiver, intentFilter);


        payCardBroadcastReceiver = new PayCardBroadcastReceiver();
        IntentFilter payIntentFilter = new IntentFilter();
        payIntentFilter.addAction("com.tordanix.paycard");
        // Local broadcasts with this action make the fragment reload the card balance; this
        // receiver is also removed in onDestroy.
        localBroadcastManager.registerReceiver(payCardBroadcastReceiver, payIntentFilter);

    }

    /**
     * Only looks up views and creates the collect pop-up; all listeners and data are set in
     * initData.
     */
    @Override
    void initView(View view, @Nullable Bundle savedInstanceState) {
        // 个人中心标题
        title_center = (TextView) view.findViewById(R.id.title_center);


        tv_login_name = (Button) view.findViewById(R.id.tv_login_name);
        // 用户头像
        image_head = (RoundImageView) view.findViewById(R.id.login_image_head);
        // 收藏弹窗
        mycollectsPopUpWindow = new MyCollectsPopWindow(getActivity());

        // 我的收藏
        w_collect = (RelativeLayout) view.findViewById(R.id.w_collect);

        // 消息中心
        image_message = (ImageView) view.findViewById(R.id.image_message);

        // 设置
        w_setting = (RelativeLayout) view.findViewById(R.id.w_setting);

        // 意见反馈
        w_account = (RelativeLayout) view.findViewById(R.id.w_account);

        // 我的订阅
        w_sub_title = (RelativeLayout) view.findViewById(R.id.w_sub_title);
        // 我的充值
        w_recharge = (RelativeLayout) view.findViewById(R.id.w_recharge);
        // 未订阅
        linear_nosubscribes = (LinearLayout) view
                .findViewById(R.id.linear_nosubscribe);
        // 订阅列表
        grid_sublist = (MyGridView) view.findViewById(R.id.grid_sublist);

        // 书籍总数
        txt_all_subcount = (TextView) view.findViewById(R.id.txt_all_subcount);
        //精华卡
        txt_jinghuaka = (TextView) view.findViewById(R.id.txt_jinghuaka);
        // 编辑标识
        image_edit_mark = (ImageView) view.findViewById(R.id.image_edit_mark);

    }

    /**
     * Every target except settings and feedback first checks the login state, and sends a
     * logged-out user to QuickLoginActivity instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No view passes clicks with this id to this listener; the pop-up's own button closes
            // it.
            case R.id.collects_menu_left: // 关闭popwindow
                if (mycollectsPopUpWindow != null && mycollectsPopUpWindow.isShowing()) {
                    mycollectsPopUpWindow.dismiss();
                }
                break;

            case R.id.w_setting: // 设置
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // 头像或者用户登录名
            case R.id.login_image_head:
            // The avatar and the name button share one handler, and both open the profile editor
            // only when the user is logged in.
            case R.id.tv_login_name:
                if (!MyApplication.getLoginState()) {
                    startActivity(new Intent(getActivity(), QuickLoginActivity.class));
                    return;
                }
                Intent persion = new Intent(getActivity(), PersionInfoActivity.class);
                persion.putExtra("imgName", imgName);
                // Request code 7836 must match the check in onActivityResult, which refreshes the
                // nickname and avatar when the editor returns OK.
                startActivityForResult(persion, 7836);
                break;
            case R.id.w_collect: // 收藏
                if (MyApplication.getLoginState()) {
                    getActivity().startActivity(new Intent(getActivity(), MyCollectActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), QuickLoginActivity.class));
                }
                break;
            case R.id.image_message: // 消息中心
                if (MyApplication.getLoginState()) {
                    getActivity().startActivity(new Intent(getActivity(), NotifyActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), QuickLoginActivity.class));
                }
                break;
            case R.id.w_recharge: //我的充值
                if (MyApplication.getLoginState()) {
                    getActivity().startActivity(new Intent(getActivity(), RechargeActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), QuickLoginActivity.class));
                }
                break;
            // Which screen opens depends on the list that the last subscription request left in
            // dataSource: an empty list opens WelfareActivity.
            case R.id.w_sub_title:
                // 是否登录
                if (MyApplication.getLoginState()) {
                    // 登录
                    if (dataSource == null || dataSource.size() == 0) {
                        // 没订阅
                        startActivity(new Intent(activity, WelfareActivity.class));
                    } else {
                        Intent subscribe = new Intent(activity, MySubscribeActivity.class);
                        startActivity(subscribe);
                    }
                } else {
                    // 没有登录
                    Intent intent = new Intent(activity, QuickLoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Feedback opens without any login check.
            case R.id.w_account:
                Intent feedback = new Intent(activity, FeedbackActivity.class);
                startActivity(feedback);
                break;
            default:
                break;
        }
    }

    // 跳转登录
    private void gotoLogin() {
        // Starts the login screen through the host activity rather than through this fragment.
        Intent intent = new Intent(activity, QuickLoginActivity.class);
        activity.startActivity(intent);
    }

    // 从网络获取图片
    private void getImageFromNet() {

        // Asks the server for the avatar URL and parses the reply into DownloadAvatarBean; this is
        // the last fallback in initUserData.
        AsyncHttp.getInstance(activity).get(URLS.AVARTAR_DONLOAD,
                new DownloadAvatarBean(), null, new ParserObjcet(),
                new AsyncHttpResponseClazz() {

                    @Override
                    public void onSuccess(List<String> cookies, Object data) {
                        if (data != null) {
                            DownloadAvatarBean avatarBean = (DownloadAvatarBean) data;
                            // A header code of 0 means success, and any other code resets the
                            // title and falls back to the default head image.
                            if (avatarBean.getHeader().getCode() == 0) {
                                String imgUrl = avatarBean.getHeader_img();
                                new ImageLoad().loadImage(getActivity(), image_head, imgUrl, false);
                                // Caches the URL in MyApplication so that initUserData and
                                // onActivityResult can load it later without another request.
                                MyApplication.setheader_img(imgUrl);
                                // Keeps only the part after the last slash; "a/b/face.png" gives
                                // "face.png", and a URL with no slash gives 0 as the start index,
                                // so the whole string is kept. The name is passed to
                                // PersionInfoActivity.
                                imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                                String nick_name = MyApplication.getNick_name();
                                if (!TextUtils.isEmpty(nick_name)) {
                                    title_center.setText(nick_name);
                                } else {
                                    title_center.setText("我的");
                                }
                            } else {
                                title_center.setText("我的");
                                image_head.setImageResource(R.mipmap.head_2x);
                            }
                        }
                    }

                    @Override
                    public void onFailer(List<String> cookies, String errorMsg) {
                        // A failed request shows only the error message and leaves the current
                        // avatar and title unchanged.
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Fills the logged-in state. The avatar is tried in order from a local file, then the cached
     * URL, then the network, and the method stops at the first source that works.
     */
    private void initUserData() {

        String nick_name = MyApplication.getNick_name();
        if (!TextUtils.isEmpty(nick_name)) {
            title_center.setText(nick_name);
        } else {
            title_center.setText("我的");
        }
        tv_login_name.setText("编辑个人资料");

        image_edit_mark.setVisibility(View.VISIBLE);
        // 是否仍需加载头像
        boolean needAvatar = true;
        String image_local_path = MyApplication.getHeadLocalPath();
        // The local file is used only if it exists, decodes to a bitmap and survives rounding; if
        // any step fails, needAvatar stays true for the next fallback.
        if (!TextUtils.isEmpty(image_local_path)) {
            File file = new File(image_local_path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    bitmap = new ImageLoad().toRoundCorner(bitmap,
                            ImageLoad.ANGLE.HALF);
                    if (bitmap != null) {
                        image_head.setImageBitmap(bitmap);
                        needAvatar = false;
                    }
                }
            }
        }
        if (needAvatar) {
            String image_url = MyApplication.getheader_img();
            if (!TextUtils.isEmpty(image_url)) {
                needAvatar = false;
                // needAvatar is cleared before loading, so a cached URL, even one that later fails
                // to load, prevents the network request.
                new ImageLoad().loadImage(getActivity(), image_head, image_url, true);
            }
        }
        if (needAvatar) {
            // Reached only when there is no usable local file and no cached URL.
            getImageFromNet();
        }
        // 请求订阅书籍
        getHaveSubscribeForMine();

        // Both requests are sent at every login fill, so the grid and the card line reflect the
        // current account.
        queryCardResult();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page start and page end calls in onResume and onPause form a pair for the analytics
        // library.
        MobclickAgent.onPageStart("PersionFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersionFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 获取我的订阅信息
     */
    private void getHaveSubscribeForMine() {
        // The raw reply is parsed by hand as JSON; the header code decides success, "my_books"
        // fills the grid and "books_num" sets the total label.
        AsyncHttp.getInstance(activity).get(URLS.HAVE_SUBSCRIBE_FOR_MINE,
                null, null, null, new AsyncHttpResponseClazz() {

                    @Override
                    public void onSuccess(List<String> cookies, Object data) {
                        // Both stay at their defaults unless a successful reply sets them, so an
                        // empty reply changes nothing on screen.
                        int books_num = 0;
                        boolean isShow = false;
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.toString());
                                JSONObject header = jsonObject.getJSONObject("header");
                                int code = header.optInt("code");
                                if (code == 0) {
                                    if (dataSource != null) {
                                        // The list is cleared before the JSON array is read, so if
                                        // parsing fails after this the grid is hidden in the finally
                                        // block below.
                                        dataSource.clear();
                                    }
                                    //获取结果
                                    JSONArray jsonArray = jsonObject.getJSONArray("my_books");
                                    // An empty or missing array leaves isShow false, so the
                                    // finally block shows the "no subscriptions" layout because
                                    // the list was just cleared.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        isShow = true;
                                        // Parses into a temporary list first and then adds
                                        // everything at once to dataSource.
                                        ArrayList<SpecialMsgBean> dataTemp = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            SpecialMsgBean specialMsgBean = new SpecialMsgBean();
                                            // optString returns an empty string for a missing key,
                                            // so a book without an auto_id still appears, with an
                                            // empty id.
                                            specialMsgBean.setAuto_id(obj.optString("auto_id"));
                                            specialMsgBean.setTitle(obj.optString("title"));
                                            specialMsgBean.setTushu_cover(obj.optString("tushu_cover"));
                                            dataTemp.add(specialMsgBean);
                                        }
                                        dataSource.addAll(dataTemp);
                                    }
                                    // A missing field gives 0, which hides the count label.
                                    books_num = jsonObject.optInt("books_num");
                                } else {
                                    // On a non-zero code the list is not cleared, so if it already
                                    // holds books the finally block keeps the grid as it is.
                                    String msg = header.optString("msg");
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "请求错误，请稍后再试！";
                                    }
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                isShow = false;
                            } finally {
                                // The finally block runs even after a parse exception. The grid is
                                // shown when books came, and hidden when the list is left empty.
                                if (isShow) {
                                    linear_nosubscribes.setVisibility(View.GONE);
                                    // The adapter is notified only here and in the empty branch,
                                    // after dataSource has its final contents.
                                    subscribeThumbAdapter.notifyDataSetChanged();
                                    grid_sublist.setVisibility(View.VISIBLE);
                                } else if (dataSource.isEmpty()) {
                                    linear_nosubscribes.setVisibility(View.VISIBLE);
                                    subscribeThumbAdapter.notifyDataSetChanged();
                                    grid_sublist.setVisibility(View.GONE);
                                }
                                if (books_num > 0) {
                                    // For example, books_num 3 shows "全部3册"; the total can differ
                                    // from the number of covers in the grid.
                                    txt_all_subcount.setText("全部" + books_num + "册");
                                    txt_all_subcount.setVisibility(View.VISIBLE);
                                } else {
                                    txt_all_subcount.setVisibility(View.GONE);
                                }
                            }
                        }

                    }

                    // A network failure leaves the grid, the placeholder and the count exactly as
                    // they were.
                    @Override
                    public void onFailer(List<String> cookies, String errorMsg) {
                        // 不做任何处理
                    }
                });
    }


    /**
     * 获取精华卡余额
     */
    private void queryCardResult() {
        // The line is visible only after a reply with code 0; an error code, a parse exception or
        // empty data hides it.
        AsyncHttp.getInstance(activity).get(URLS.QUERY_CARD_RESULT, null,
                null, null, new AsyncHttpResponseClazz() {
                    @Override
                    public void onSuccess(List<String> cookies, Object data) {

                        boolean isVisabled = false;
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            String result = data.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject header = jsonObject.getJSONObject("header");

                                int code = header.optInt("code");

                                if (code == 0) {
                                    // optDouble gives NaN when "balances" is missing, and NaN > 0
                                    // is false, so a missing balance shows empty text rather than
                                    // hiding the view.
                                    double balance = jsonObject.getJSONObject("pay_result").optDouble("balances");
                                    if (balance > 0) {
                                        // For example, balances 12.5 gives "余额 12.5 精华卡", with the
                                        // number drawn in red through the HTML font tag.
                                        txt_jinghuaka.setText(Html.fromHtml("余额 <font color=red>" + balance + "</font> 精华卡"));
                                    } else {
                                        txt_jinghuaka.setText("");
                                    }
                                    // Set only after the balance was handled, so an exception
                                    // thrown by getJSONObject leaves the line hidden.
                                    isVisabled = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            isVisabled = false;
                        }
                        if (isVisabled) {
                            txt_jinghuaka.setVisibility(View.VISIBLE);
                        } else {
                            txt_jinghuaka.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailer(List<String> cookies, String errorMsg) {
                        // A failed request hides the line, unlike the subscription request, which
                        // ignores its failures.
                        txt_jinghuaka.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Run through the base class when a login happens, and it repeats the whole logged-in fill,
     * including both requests.
     */
    @Override
    protected void notificationUserLogin() {
        super.notificationUserLogin();
        initUserData();
    }

    /**
     * Returns the views to their logged-out look without sending any request.
     */
    @Override
    protected void notificationUserLogout() {
        super.notificationUserLogout();
        // Clears any tag left on the avatar view before the default image is set.
        image_head.setTag(null);
        image_head.setImageResource(R.mipmap.head_2x);
        tv_login_name.setText("点击登录");
        txt_all_subcount.setVisibility(View.GONE);
        grid_sublist.setVisibility(View.GONE);
        linear_nosubscribes.setVisibility(View.VISIBLE);
        title_center.setText("我的");
        // INVISIBLE keeps the mark's space in the layout, whereas initData uses GONE for the same
        // logged-out state.
        image_edit_mark.setVisibility(View.INVISIBLE);
        txt_jinghuaka.setText("");
        txt_jinghuaka.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers before super.onDestroy, so no broadcast reaches this fragment
        // after it is destroyed.
        if (localBroadcastManager != null) {
            if (payCardBroadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(payCardBroadcastReceiver);
            }

            if (subcribeBookBroadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(subcribeBookBroadcastReceiver);
            }
        }


        super.onDestroy();
    }

    /**
     * Handles only the profile editor's result (7836 with RESULT_OK). It repeats the title and
     * avatar steps of initUserData, but never calls the network and does not reload subscriptions
     * or card data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 7836) {
            String nick_name = MyApplication.getNick_name();
            if (!TextUtils.isEmpty(nick_name)) {
                title_center.setText(nick_name);
            } else {
                title_center.setText("我的");
            }
            tv_login_name.setText("编辑个人资料");
            image_edit_mark.setVisibility(View.VISIBLE);
            // 是否仍需加载头像
            boolean needAvatar = true;
            String image_local_path = MyApplication.getHeadLocalPath();
            if (!TextUtils.isEmpty(image_local_path)) {
                File file = new File(image_local_path);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap != null) {
                        bitmap = new ImageLoad().toRoundCorner(bitmap,
                                ImageLoad.ANGLE.HALF);
                        if (bitmap != null) {
                            image_head.setImageBitmap(bitmap);
                            needAvatar = false;
                        }
                    }
                }
            }

            // If neither the local file nor the cached URL works, the current avatar image stays
            // as it is.
            if (needAvatar) {
                String image_url = MyApplication.getheader_img();
                if (!TextUtils.isEmpty(image_url)) {
                    new ImageLoad().loadImage(getActivity(), image_head, image_url, true);
                }

            }
        }
        // super is called after the refresh, and it runs for every result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 订阅图书广播
     *
     */
    class SubcribeBookBroadcastReceiver extends BroadcastReceiver {

        /**
         * Reloads the subscription list whenever the matching local broadcast arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter already limits it.
            if (context != null && intent != null && intent.getAction().equals("com.tordanix.subcribebook")) {
                //重新获取订阅的数据
                getHaveSubscribeForMine();
            }
        }
    }

    /**
     * 精华卡相关广播
     *
     */
    class PayCardBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reloads the essence-card balance whenever the matching local broadcast arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && intent.getAction().equals("com.tordanix.paycard")) {
                //重新获取精华卡数据
                queryCardResult();
            }
        }
    }
}
