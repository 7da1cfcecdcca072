/*
 * Shows one book, identified by the "tushu_id" intent extra, and drives its subscription,
 * favourite, share and download actions. getChaptertData fetches the book from the server, and
 * compare merges each chapter with any locally stored record. The result is stored in the shared
 * fields bookBean and info, written into the header views, and handed to the CatalogFragment that
 * lists the chapters. A purchase goes through noSubscribe. If the balance covers the price, it
 * goes through showCardDialog and then confirmFormOrder. Otherwise it goes through
 * BookPayActivity, and a success reloads the chapters. initFragment must run before initView, and
 * onDestroy pauses and saves any chapter downloads still running.
 */
package com.tordanix.OralIELTS.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.db.CollectionInfoDao;
import com.tordanix.OralIELTS.dbmodle.CollectDbModel;
import com.tordanix.OralIELTS.entity.BookBean;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.BuyBookBean;
import com.tordanix.OralIELTS.entity.HeadBean;
import com.tordanix.OralIELTS.fragment.CatalogFragment;
import com.tordanix.OralIELTS.service.DownloadService;
import com.tordanix.OralIELTS.util.NetworkUtil;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.UIUtils;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择书籍界面
 */
public class BookActivity extends BaseActivity implements OnClickListener {
    /**
     * Request code for the login screen opened from the subscribe button; onActivityResult reloads
     * the chapters for it whatever the result code is.
     */
    public static final int START_LOGIN = 100;

    /**
     * Set only by setDataToHeader from is_buyed; true makes the subscribe button download
     * everything instead of starting a purchase.
     */
    private Boolean isSubscribe = false;
    /**
     * Book info from the latest successful load; it stays null until then, which is why share,
     * collect and isCollected check it first.
     */
    private BookInfoBean info;
    private String tushu_id;
    /**
     * Extras list sent to BookPayActivity. Each successful load inserts info at index 0, shifting
     * older entries, and noSubscribe inserts the purchase details at index 1.
     */
    private ArrayList<Object> bookInfo = new ArrayList<Object>();
    private TextView brief;
    private TextView book_title;
    private TextView book_author;
    private TextView book_press;
    private TextView book_subscribe;
    private TextView book_subscribe_count;
    private TextView book_price;
    private ImageView book_image;
    private ImageView collect_icon;
    private List<BookChaptersBean> chapter_list;
    @SuppressWarnings("unused")
    private CatalogFragment catlogFragment;
    /**
     * Fragment currently shown in the container; switchContent compares against it to skip a
     * switch to the same fragment.
     */
    public Fragment mContent;
    private FragmentManager fm;
    @SuppressWarnings("unused")
    private static FragmentTransaction ft;
    private ImageView image_finish;
    private RelativeLayout activity_header;
    private ImageView book_act_header_iv_share;
    private TextView text_introl;
    private BuyBookBean buyBookBean = new BuyBookBean();
    /**
     * price, js_money and cash hold the figures from the latest buy or confirm-order response;
     * price starts at 0, which noSubscribe relies on for free books.
     */
    private float price;
    private float js_money;
    private float cash;
    /**
     * Makes onResume load the chapters only once; later reloads come from onActivityResult and the
     * purchase callbacks.
     */
    private boolean isFirst = true;
    /**
     * Merged book built by compare; downloads, the intro screen and cancleAll all read it.
     */
    private BookBean bookBean;
    private RelativeLayout layout_finish;
    private LinearLayout linear_aouther;
    private LinearLayout lienar_book_act_tv;
    /**
     * Order number from the last buy or confirm response, passed on to the balance dialog or the
     * pay screen.
     */
    private String js_order_number = "";

    /**
     * Flags for showDialog: CANCEL_LOAD makes OK start the full download, and any other flag makes
     * OK finish the activity.
     */
    private static final int CANCEL_LOAD = 0x00001;
    private static final int CANCEL_BACK = 0x00002;
    private Context context;

    /**
     * The book id is read before anything loads. initFragment runs before initView because
     * initView's switchContent needs fm and mContent set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_activity);
        tushu_id = getIntent().getStringExtra("tushu_id");
        context = this;
        initFragment();
        initView();
    }

    /**
     * The first load waits for onResume so the catalog fragment is attached. A null id never
     * triggers a load, so the header stays unfilled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tushu_id != null && isFirst) {
            getChaptertData(tushu_id);
            isFirst = false;
        }
        MobclickAgent.onPageStart("BookActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * While DownloadService still has live download threads, leaving needs confirmation;
     * confirming finishes the activity, and onDestroy then pauses and saves the downloads.
     */
    @Override
    public void onBackPressed() {
        if (DownloadService.hasAliveExecThreads()) {
            showDialog(BookActivity.this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
        } else {
            finish();
        }
    }

    /**
     * Runs cancleAll on whatever bookBean was last loaded, so running chapter downloads are paused
     * and saved before the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleAll(bookBean);
    }

    private void initView() {
        collect_icon = (ImageView) findViewById(R.id.collect_icon);
        book_subscribe_count = (TextView) findViewById(R.id.book_subscribe_count);
        text_introl = (TextView) findViewById(R.id.text_introl);
        book_title = (TextView) findViewById(R.id.book_act_tv_title);
        book_author = (TextView) findViewById(R.id.book_act_tv_author);
        book_press = (TextView) findViewById(R.id.book_act_tv_press);
        book_subscribe = (TextView) findViewById(R.id.book_act_tv_subscribe);
        book_price = (TextView) findViewById(R.id.book_act_tv_cost);
        book_image = (ImageView) findViewById(R.id.book_act_iv_book);
        layout_finish = (RelativeLayout) findViewById(R.id.book_activity_back);
        image_finish = (ImageView) findViewById(R.id.book_act_header_left);
        activity_header = (RelativeLayout) findViewById(R.id.book_act_layout_header);
        book_act_header_iv_share = (ImageView) findViewById(R.id.book_act_header_iv_share);
        linear_aouther = (LinearLayout) findViewById(R.id.linear_aouther);
        lienar_book_act_tv = (LinearLayout) findViewById(R.id.lienar_book_act_tv);

        findViewById(R.id.book_intro_layout).setOnClickListener(this);
        book_subscribe.setOnClickListener(this);
        layout_finish.setOnClickListener(this);
        image_finish.setOnClickListener(this);
        collect_icon.setOnClickListener(this);
        book_act_header_iv_share.setOnClickListener(this);
        book_subscribe.setOnClickListener(this);
        switchContent(mContent, catlogFragment);
    }

    /**
     * Adds the catalog fragment to the container once and records it as the current content.
     */
    private void initFragment() {
        catlogFragment = new CatalogFragment();
        mContent = catlogFragment;

        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.add(R.id.activity_frag_listen, catlogFragment).commit();
    }

    /**
     * Routes every click in the header and info area; login-gated actions go to QuickLoginActivity
     * when MyApplication reports no login.
     */
    @SuppressLint({"NewApi", "Recycle"})
    @Override
    public void onClick(View v) {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.book_act_header_left:// 点击返回键以后返回上一层“界面
                if (DownloadService.hasAliveExecThreads()) {
                    showDialog(BookActivity.this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
                } else {
                    this.finish();
                }
                break;
            case R.id.book_act_header_iv_share:
                if (info != null) {
                    showShare(info.getTitle(), info.getTushu_cover());
                }
                break;
            // Toggles the favourite state using the local collection table scoped to the current
            // phone. With no info loaded, isCollected gives false and addCollectToDb gives false,
            // so the user sees the failure toast.
            case R.id.collect_icon:
                if (!MyApplication.getLoginState()) {
                    // Started without a request code, so returning from this login does not reload
                    // the book.
                    Intent intent = new Intent(this, QuickLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!isCollected(info)) {
                        if (addCollectToDb(info)) {
                            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                            collect_icon.setImageResource(R.mipmap.collected);
                        } else {
                            Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
                            collect_icon.setImageResource(R.mipmap.btn_collect_bg);
                        }
                        MobclickAgent.onEvent(this, "collect_id");
                    } else {
                        // Reaching this branch means isCollected found a row, so info is non-null
                        // here; the row is removed by the auto_id parsed as an integer.
                        CollectionInfoDao collectionInfoDao = new CollectionInfoDao(
                                BookActivity.this, MyApplication.getPhone(),
                                CollectionInfoDao.collect_type_book);
                        if (collectionInfoDao.deleteDataById(Integer.valueOf(info.getAuto_id()))) {
                            Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            collect_icon.setImageResource(R.mipmap.btn_collect_bg);
                        } else {
                            Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.book_intro_layout:
                Intent intentIntro = new Intent(this, BookIntroduceActivity.class);
                intentIntro.putExtra("bookInfoBean", bookBean.getInfo());
                startActivity(intentIntro);
                break;
            case R.id.book_activity_back: // 点击返回键以后返回上一层“界面
                if (DownloadService.hasAliveExecThreads()) {
                    showDialog(BookActivity.this, "退出本页会暂停正在下载内\n容，确认退出吗?", CANCEL_BACK);
                } else {
                    this.finish();
                }
                break;
            // Logged in and subscribed: download all chapters, asking first on a network type
            // other than 2. Logged in and not subscribed: start a purchase. Not logged in: log in
            // for a result, which reloads the book afterwards.
            case R.id.book_act_tv_subscribe:
                if (MyApplication.getLoginState()) {
                    if (isSubscribe) {// 已经订阅了，点击下载book信息
                        // Nothing happens until a book has loaded, since downAll needs bookBean.
                        if (catlogFragment != null && bookBean != null) {
                            int net = NetworkUtil.getNetworkType();
                            if (2 != net) {
                                showDialog(BookActivity.this, "非WIFI网络下.可能产生流量费用,\n请确认是否下载?", CANCEL_LOAD);
                            } else {
                                catlogFragment.downAll(bookBean);
                            }
                        }
                    } else { // 未订阅，去订阅
                        noSubscribe();
                    }
                } else {
                    Intent intent = new Intent(this, QuickLoginActivity.class);
                    startActivityForResult(intent, START_LOGIN);
                }
                break;
        }
    }

    /**
     * Builds a collection row keyed by the book's auto_id and owned by the logged-in phone number,
     * and returns the DAO's insert result; a null info returns false without touching the
     * database.
     */
    private boolean addCollectToDb(BookInfoBean info) {
        boolean insertData = false;
        if (info != null) {
            CollectionInfoDao collectionInfoDao = new CollectionInfoDao(
                    BookActivity.this, MyApplication.getPhone(),
                    CollectionInfoDao.collect_type_book);
            String phone_num = MyApplication.getPhone();
            CollectDbModel model = new CollectDbModel();
            model.dataId = Integer.valueOf(info.getAuto_id());
            model.ownerNumber = phone_num;
            model.data_type = CollectionInfoDao.collect_type_book;
            model.Title = info.getTitle();
            model.Content = info.getTushu_desc();
            model.ImageUrl = info.getTushu_cover();
            model.UserName = MyApplication.getNick_name();
            insertData = collectionInfoDao.insertData(model);

        }
        return insertData;
    }

    /**
     * Asks the server to create an order for this book. With header code 0 and an order number,
     * the balance is compared with the price. For example, js_money 30 and price 25 opens the
     * balance dialog, while js_money 10 and price 25 opens BookPayActivity. With code 0, no order
     * number and price still 0, the book counts as subscribed for free, so it is reloaded and the
     * success broadcast is sent.
     */
    private void noSubscribe() {// 未订阅点击进入支付界面
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("tushu_id", tushu_id);
        asyncHttp.get(URLS.BUY_BOOK, null, params, null,
                new AsyncHttpResponseClazz() {
                    @Override
                    public void onSuccess(List<String> cookies, Object data) {
                        dismissLoading();
                        boolean is_success = false;
                        String msg = "";
                        // is_success stays false for empty data, a JSON error, a non-zero code, or
                        // code 0 with neither an order number nor a zero price; all of these show
                        // the server message, or the default text when it is empty.
                        if (data != null && !TextUtils.isEmpty(data.toString())) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.toString());
                                JSONObject header = jsonObject.getJSONObject("header");
                                msg = header.optString("msg");
                                if (header.optInt("code") == 0) {
                                    js_order_number = jsonObject.optString("js_order_num");
                                    if (!TextUtils.isEmpty(js_order_number)) {
                                        is_success = true;
                                        cash = (float) jsonObject.optDouble("cash");
                                        js_money = (float) jsonObject.optDouble("js_money");
                                        price = (float) jsonObject.optDouble("price");
                                        if (js_money >= price) {
                                            showCardDialog(price, js_order_number);
                                        } else {
                                            BuyBookBean buyBookBean = new BuyBookBean();
                                            buyBookBean.setJs_order_num(js_order_number);
                                            buyBookBean.setCash(cash);
                                            buyBookBean.setJs_money(js_money);
                                            buyBookBean.setPrice(price + "");
                                            // BookPayActivity receives the list with the book info
                                            // at index 0 and these purchase figures at index 1.
                                            bookInfo.add(1, buyBookBean);
                                            Intent pay = new Intent(BookActivity.this, BookPayActivity.class);
                                            pay.putExtra("bookInfo", bookInfo);
                                            // A result code of 200 for this request is handled in
                                            // onActivityResult as a completed purchase.
                                            startActivityForResult(pay, RESULT_FROM_BOOKPAYACTIVITY);
                                        }
                                    } else if (price == 0) {
                                        is_success = true;
                                        getChaptertData(tushu_id);
                                        SystemUtil.sendSubcribeBookSuccessBroadCast(context);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!is_success) {
                            if (TextUtils.isEmpty(msg)) {
                                msg = "订阅失败，请稍后再试！";
                            }
                            showToast(msg);
                        }

                    }

                    // A network failure here only hides the loading view and shows no message.
                    @Override
                    public void onFailer(List<String> cookies, String errorMsg) {
                        dismissLoading();
                    }
                });
    }

    public static final int RESULT_FROM_BOOKPAYACTIVITY = 300;

    /**
     * A pay result counts as success only when the request matches and the result code is 200; any
     * return from the login screen reloads, so is_buyed and the buttons reflect the new login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FROM_BOOKPAYACTIVITY && resultCode == 200) {
            showToast("订阅成功");
            SystemUtil.sendSubcribeBookSuccessBroadCast(context);
            getChaptertData(tushu_id);
        } else if (requestCode == START_LOGIN) {
            getChaptertData(tushu_id);
        }

    }

    /**
     * 获取章节
     */
    public void getChaptertData(String tushu_id) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("tushu_id", tushu_id);
        params.put("oral_ver", "2");
        asyncHttp.get(URLS.BOOK_INFO, new BookBean(), params,
                new ParserObjcet(), new AsyncHttpResponseClazz() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(List<String> cookies, Object data) {
                        if (data != null) {
                            // The raw response is kept in bookBean before the code check, so after
                            // a non-zero code bookBean holds this unmerged reply.
                            bookBean = (BookBean) data;
                            HeadBean header = bookBean.getHeader();
                            if (header.getCode() == 0) {
                                bookBean = compare(bookBean);
                                info = bookBean.getInfo();
                                bookInfo.add(0, info);
                                chapter_list = bookBean.getChapter_list();
                                setDataToHeader(info);
                                // The catalog is updated only while the fragment is attached to an
                                // activity; the header is filled either way.
                                if (catlogFragment != null
                                        && catlogFragment.getActivity() != null) {
                                    catlogFragment.setData(chapter_list, info);
                                }
                            } else {
                                showToast(header.getMsg());
                            }
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailer(List<String> cookies, String errorMsg) {
                        System.out.println("errorMsg------>" + errorMsg);
                        dismissLoading();
                    }
                });
    }

    /**
     * Builds a new BookBean with the server's info, and for each chapter and sub-chapter uses the
     * local record matching tushu_id and auto_id when bookServer has one, else the server object.
     * For example, a server chapter A with subs A1 and A2, and local rows for A and A2, becomes A
     * from the database with subs [A1 from the server, A2 from the database]. A null server
     * chapter list gives an empty list.
     */
    private BookBean compare(BookBean netBook) {
        BookBean resultBook = new BookBean();
        resultBook.setInfo(netBook.getInfo());
        List<BookChaptersBean> resultChapters = new ArrayList<BookChaptersBean>();
        List<BookChaptersBean> netChapters = netBook.getChapter_list();
        if (netChapters != null) {
            for (int x = 0; x < netChapters.size(); x++) {
                BookChaptersBean resultChapter = new BookChaptersBean();
                List<BookChaptersBean> subResultChapters = new ArrayList<BookChaptersBean>();
                BookChaptersBean netChapter = netChapters.get(x);
                BookChaptersBean tmpBean = bookServer
                        .queryChaptersByTushuIdAndAutoId(netChapter.getTushu_id(),
                                netChapter.getAuto_id());
                if (tmpBean != null) {
                    resultChapter = tmpBean;
                } else {
                    resultChapter = netChapter;
                }
                List<BookChaptersBean> subChapters = netChapter.getSub_data();
                if (subChapters != null) {
                    for (BookChaptersBean subChapter : subChapters) {
                        BookChaptersBean subResultChapter = new BookChaptersBean();
                        BookChaptersBean secBean = bookServer
                                .queryChaptersByTushuIdAndAutoId(subChapter.getTushu_id(),
                                        subChapter.getAuto_id());
                        if (secBean != null) {
                            subResultChapter = secBean;
                        } else {
                            subResultChapter = subChapter;
                        }

                        subResultChapters.add(subResultChapter);
                    }
                }
                // The merged subs always replace the chosen chapter's own sub list, so a stored
                // top-level record never keeps its saved subs; when no record exists, the server
                // chapter object itself is changed.
                resultChapter.setSub_data(subResultChapters);
                resultChapters.add(resultChapter);
            }
        }
        resultBook.setChapter_list(resultChapters);
        return resultBook;

    }

    /**
     * Shows the header and fills it from the book info. is_buyed 0 means not subscribed, with the
     * price shown and the button labelled as a free or paid subscription by whether the price is
     * 0. Any other value means subscribed, with the price hidden and the button set to download
     * everything.
     */
    public void setDataToHeader(BookInfoBean info) {
        activity_header.setVisibility(View.VISIBLE);
        book_title.setText(info.getTitle());
        // The author row is hidden when the author is only whitespace, so an empty name leaves no
        // blank label.
        if (!TextUtils.isEmpty(info.getAuthor().trim())) {
            book_author.setText(info.getAuthor());
        } else {
            linear_aouther.setVisibility(View.GONE);
        }
        lienar_book_act_tv.setVisibility(View.GONE);
        if (info.getIs_buyed() == 0) {
            isSubscribe = false;
            if (info.getPrice() == 0) {
                book_subscribe.setText("免费订阅");
                book_price.setText("￥" + String.valueOf(info.getPrice()));
            } else {
                book_subscribe.setText("订阅");
                book_price.setText("￥" + String.valueOf(info.getPrice()));
            }

        } else {
            book_subscribe.setText("一键下载");
            book_price.setVisibility(View.INVISIBLE);
            isSubscribe = true;
        }
        text_introl.setText(info.getTushu_desc());
        // The subscriber count is written only when it is positive; otherwise the view keeps its
        // layout text.
        if (info.getClick_num() > 0) {
            book_subscribe_count.setText(info.getClick_num() + "人订阅");
        }

        new ImageLoad().loadImage(this, book_image, info.getTushu_cover());
        // The favourite icon is drawn from the local table rather than from the server response,
        // so it matches the collect toggle in onClick.
        if (isCollected(info)) {
            collect_icon.setImageResource(R.mipmap.collected);
        } else {
            collect_icon.setImageResource(R.mipmap.btn_collect_bg);
        }
        collect_icon.setClickable(true);

    }

    /**
     * True when the collection table has any row for this book's auto_id under the current phone;
     * null info gives false.
     */
    private boolean isCollected(BookInfoBean info) {
        boolean flag = false;
        if (info != null) {
            CollectionInfoDao collectionInfoDao = new CollectionInfoDao(
                    BookActivity.this, MyApplication.getPhone(),
                    CollectionInfoDao.collect_type_book);
            List<CollectDbModel> data = collectionInfoDao
                    .getDataById(Integer.valueOf(info.getAuto_id()));
            if (data != null && data.size() > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Does nothing when the target is already current. Otherwise it hides the old fragment and
     * either adds the target to the container the first time or shows it again.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.activity_frag_listen, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }

    }

    /**
     * Clears DownloadService's threads, then checks only the sub-chapters. A sub in state 1 with a
     * download object is paused, set to state 4 and saved through bookServer, and one already in
     * state 4 is saved as is. Top-level chapters are never paused or saved here, and a null book
     * only clears the threads.
     */
    private void cancleAll(BookBean bookBean) {
        DownloadService.clearThread();
        if (bookBean != null) {
            BookInfoBean bookInfo = bookBean.getInfo();
            if (bookInfo != null) {
                List<BookChaptersBean> chapters = bookBean.getChapter_list();
                if (chapters != null && chapters.size() > 0) {
                    for (BookChaptersBean chapter : chapters) {
                        List<BookChaptersBean> subChapters = chapter.getSub_data();
                        if (subChapters != null && subChapters.size() > 0) {
                            for (int childIndex = 0; childIndex < subChapters.size(); childIndex++) {
                                BookChaptersBean subChapter = subChapters.get(childIndex);
                                if (1 == subChapter.getState()) {
                                    if (subChapter.getDownload() != null) {
                                        subChapter.getDownload().pauseLoad();
                                        subChapter
                                                .setState(4);
                                        bookServer.addChapter(subChapter);
                                    }
                                } else if (4 == subChapter.getState()) {
                                    bookServer.addChapter(subChapter);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Initialises ShareSDK on every call and removes the Sina Weibo and QQ platforms from the
     * share panel. The title embeds the book title, and the cover URL is the shared image.
     */
    private void showShare(String tushu_title, String imageUrl) {
        String title = "我在学+[" + tushu_title + "]+“，每天20分钟，坚持就能进步！”";
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.addHiddenPlatform(QQ.NAME);
        // title标题，微信、朋友圈、QQ和QQ空间使用
        oks.setTitle(title);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("雅思口语精华，雅思提分干货、英加澳新留学移民助手！");
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(imageUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.share-app.example/app/yasikouyujinghua.html");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Confirmation dialog shared by the download and leave prompts. Cancel only dismisses; OK
     * dismisses and then either starts the full download for CANCEL_LOAD or finishes the activity
     * for any other flag.
     */
    @SuppressLint("InflateParams")
    private void showDialog(final Activity activity, String msg, final int flag) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_confire, null);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        final TextView w_message = (TextView) view.findViewById(R.id.w_confirm_message);
        TextView w_delete_ok = (TextView) view.findViewById(R.id.w_delete_ok);
        TextView w_delete_cancel = (TextView) view.findViewById(R.id.w_delete_cancel);
        w_message.setText(msg);
        w_delete_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View vs) {
                dialog.dismiss();
            }
        });
        w_delete_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (flag == CANCEL_LOAD) {// 下载
                    catlogFragment.downAll(bookBean);
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }


    /**
     * Asks whether to pay cardCount from the account balance; confirming sends the order number to
     * confirmFormOrder, and cancelling just closes. The window is centred at 320 by 200 dp,
     * converted to pixels.
     */
    private void showCardDialog(float cardCount, String js_order_num) {

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_card_pay, null);
        TextView txt_pay_card_count = (TextView) view.findViewById(R.id.txt_pay_card_count);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmFormOrder(js_order_num);
            }
        });
        txt_pay_card_count.setText("使用余额支付" + cardCount + "精华卡");
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = UIUtils.dip2px(320, this);
        attributes.height = UIUtils.dip2px(200, this);
        window.setAttributes(attributes);
        dialog.show();
    }

    /**
     * Confirms a balance-paid order; an empty order number sends no request. With code 0 and
     * pay_result 1, the stored figures are refreshed, the success broadcast is sent and the book
     * is reloaded so the buttons switch to download.
     */
    private void confirmFormOrder(String js_order_num) {
        if (!TextUtils.isEmpty(js_order_num)) {
            showLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("js_order_num", js_order_num);
            asyncHttp.get(URLS.CONFIRM_ORDER, null, params, null,
                    new AsyncHttpResponseClazz() {
                        @Override
                        public void onSuccess(List<String> cookies, Object data) {
                            dismissLoading();
                            if (data != null && !TextUtils.isEmpty(data.toString())) {
                                Log.e("test", "result in 731 is " + data.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    JSONObject header = jsonObject.getJSONObject("header");
                                    // Code 0 with a pay_result other than 1 ends silently; a
                                    // non-zero code shows the server message instead.
                                    if (header.optInt("code") == 0) {
                                        if (1 == jsonObject.optInt("pay_result")) {
                                            js_order_number = jsonObject.optString("js_order_num");
                                            price = (float) jsonObject.optDouble("price");
                                            js_money = (float) jsonObject.optDouble("js_money");
                                            cash = (float) jsonObject.optDouble("cash");
                                            SystemUtil.sendSubcribeBookSuccessBroadCast(context);
                                            getChaptertData(tushu_id);
                                        }
                                    } else {
                                        showToast(header.optString("msg"));
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                        }


                        // Unlike the buy request, a failed confirmation shows the error text to
                        // the user.
                        @Override
                        public void onFailer(List<String> cookies, String errorMsg) {
                            dismissLoading();
                            showToast(errorMsg);
                        }
                    });
        }
    }


}
