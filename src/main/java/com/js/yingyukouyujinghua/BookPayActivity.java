/*
 * Shows a book order passed in the launching intent and pays for it through Alipay, with a WeChat
 * Pay path driven by the same handler. The confirm button asks PayUtil for an Alipay order and
 * hands it mHandler, whose message codes then steer the flow. Code 2 runs the blocking PayTask on
 * a worker thread, code 1 parses its result string and asks PayUtil for the order's result, code 3
 * sends a WeChat PayReq, and codes 5 and 6 close the screen with PAY_RESULT_OK. order_num is the
 * state shared across these steps. It is set from the intent and replaced by the WeChat bean just
 * before a WeChat request.
 */
package com.js.yingyukouyujinghua;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tordanix.OralIELTS.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.BuyBookBean;

import java.util.ArrayList;
import java.util.List;

import com.tordanix.OralIELTS.pay.PayUtil;
import com.tordanix.OralIELTS.pay.WXPayBaseBean;
import com.tordanix.OralIELTS.entity.WXresultBaseBean;
import com.tordanix.OralIELTS.entity.ZFBpayBaseBean;

import com.tordanix.OralIELTS.util.img.ImageLoad;

/**
 * 书籍支付
 */
public class BookPayActivity extends com.tordanix.OralIELTS.activity.BaseActivity implements View.OnClickListener {
    /**
     * UI
     */
    private RelativeLayout w_back_banner;//返回按钮

    private View w_pay_book_message;//书籍信息
    private ImageView w_book_image;//封面图片
    private ImageView w_item_next;//右箭头
    private TextView w_book_title;//书籍名字
    private TextView w_book_author;//作者信息
    private TextView w_book_press_org;//出版社
    private TextView w_downloads_num;//下载次数
    private TextView w_order_money;//支付总价

    private RelativeLayout w_alipay_pay_view;//支付宝支付
    private ImageView w_alipay_select;//支付宝选中按钮

    private RelativeLayout w_wechate_pay_view;//微信支付
    private ImageView w_wechatpay_select;//微信选中按钮

    private TextView w_sure_pay;//确认支付

    /**
     * 是否选中支付类型
     */
    private boolean activity_pay_zhifu_weixin_Modle = false;//是否选中微信支付
    private boolean activity_pay_zhifu_zhifubao_Modle = true;//是否选中支付宝支付

    /**
     * 订单编号
     */
    private String order_num = "";

    private ArrayList<Object> bookInfo = new ArrayList<Object>();//获取书籍信息，书籍信息+订单信息
    private BookInfoBean booksInfoBean;//书籍信息
    private BuyBookBean buyBookBean;//购买信息

    private BookPayActivity mActivity;//支付界面

    private List<WXresultBaseBean> wXpayresult;//微信支付结果

    private String response;

    StringBuffer sb;

    /**
     * Result code handed back to the launching screen by setResult when handler cases 5 and 6
     * finish this activity.
     */
    public static final int PAY_RESULT_OK = 200;//支付成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_pay);
        // setViews must run before setData, because setData writes into the views that setViews
        // looks up.
        setViews();
        setData();
    }

    /**
     * 设置界面
     */
    private void setViews() {
        mActivity = this;
        w_back_banner = (RelativeLayout) this.findViewById(R.id.back_iv);
        w_pay_book_message = (RelativeLayout) this.findViewById(R.id.pay_book_message);
        // The cover, title, author, publisher and download views sit inside the book-info block,
        // so they are looked up on that view rather than on the activity.
        w_book_image = (ImageView) w_pay_book_message.findViewById(R.id.book_image);
        w_item_next = (ImageView) w_pay_book_message.findViewById(R.id.item_next);
        w_book_title = (TextView) w_pay_book_message.findViewById(R.id.book_title);
        w_book_author = (TextView) w_pay_book_message.findViewById(R.id.book_author);
        w_book_press_org = (TextView) w_pay_book_message.findViewById(R.id.book_press_org);
        w_downloads_num = (TextView) w_pay_book_message.findViewById(R.id.downloads_num);
        w_order_money = (TextView) this.findViewById(R.id.order_money);
        w_alipay_pay_view = (RelativeLayout) this.findViewById(R.id.w_alipay_pay_view);
        w_alipay_select = (ImageView) this.findViewById(R.id.w_alipay_select);
        w_sure_pay = (TextView) findViewById(R.id.w_sure_pay);
        // The arrow is hidden, so the book block does not look tappable on this screen.
        w_item_next.setVisibility(View.GONE);
        w_back_banner.setOnClickListener(this);
        w_alipay_pay_view.setOnClickListener(this);
        w_sure_pay.setOnClickListener(this);
    }

    /**
     * 显示信息
     */
    public void setData() {
        //显示信息
        bookInfo = (ArrayList<Object>) getIntent().getSerializableExtra("bookInfo");
        // The "bookInfo" extra must be a list holding a BookInfoBean at index 0 and a BuyBookBean
        // at index 1; any other shape fails here with a cast or index exception.
        booksInfoBean = (BookInfoBean) bookInfo.get(0);
        buyBookBean = (BuyBookBean) bookInfo.get(1);
        w_book_title.setText(booksInfoBean.getTitle());
        w_book_author.setText(booksInfoBean.getAuthor());
        w_book_press_org.setText(booksInfoBean.getPress_org());
        w_downloads_num.setVisibility(View.GONE);
        // The price is shown as given, prefixed with the yuan sign; for example, a price of 12.00
        // displays as "¥ 12.00".
        w_order_money.setText("¥ " + buyBookBean.getPrice());
        // This order number is what the Alipay order request, the result query and the WeChat
        // receiver's guard all use.
        order_num = buyBookBean.getJs_order_num();//订单编号
        new ImageLoad().loadImage(BookPayActivity.this, w_book_image, booksInfoBean.getTushu_cover());
    }

    /**
     * UI点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;


            case R.id.w_sure_pay:
                // Confirming always starts the Alipay flow. PayUtil gets the handler so its
                // replies come back as handler messages.
                PayUtil.ZFBpayInfo(mActivity, order_num, mHandler, "1");
                break;

            // Clicks on the Alipay row, which has this listener, reach no case and end here.
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("WX_PAY_SUCCESS_FLAG");
        // Registered on every resume and unregistered on every pause, so the receiver is live only
        // while this screen is in the foreground. A WeChat success broadcast sent while paused is
        // not handled.
        registerReceiver(wxpayReceiver, filter_dynamic);
        MobclickAgent.onPageStart("BookPayActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookPayActivity");
        MobclickAgent.onPause(this);
        unregisterReceiver(wxpayReceiver);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Receives the raw Alipay result string from the worker thread and pulls out the
                // status code between braces. It shows a toast for every non-success code, then
                // asks PayUtil for the order's payment result with the same handler, whatever the
                // status.
                case 1:
                    String ret = (String) msg.obj;
                    String resultStatus = "resultStatus={";//状态码
                    //返回支付信息，多种状态码信息
                    int imemoStart = ret.indexOf("resultStatus=");
                    // Skips the whole "resultStatus={" prefix, brace included. For ret =
                    // "resultStatus={9000};memo={};result={...}", the start is 0 + 14 = 14,
                    // "};memo=" is found at 18, and substring(14, 18) gives "9000".
                    imemoStart += resultStatus.length();
                    // If "};memo=" is absent, indexOf returns -1 and the substring below throws,
                    // which sends control to the fallback.
                    int imemoEnd = ret.indexOf("};memo=");

                    try {
                        resultStatus = ret.substring(imemoStart, imemoEnd);
                    } catch (StringIndexOutOfBoundsException e) {
                        // The fallback ends the code at "};result=" instead of "};memo=".
                        try {
                            imemoStart = ret.indexOf("resultStatus={");
                            imemoStart += "resultStatus={".length();
                            imemoEnd = ret.indexOf("};result=");
                            resultStatus = ret.substring(imemoStart, imemoEnd);
                        } catch (Exception e1) {
                            // If both attempts fail, resultStatus still holds the prefix text,
                            // which matches no code, so the generic error toast is shown.
                            e1.printStackTrace();
                        }
                    }

                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        String authCode = "";
                        if (ret.contains(";openTime")) {
                            authCode = ret.substring(0, ret.lastIndexOf(";openTime"));
                        }
                    } else if (resultStatus.equals("4000")) {
                        Toast.makeText(BookPayActivity.this, "系统异常，请稍候重试", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("4001")) {
                        Toast.makeText(BookPayActivity.this, "系统异常，请稍候重试", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("4003")) {
                        Toast.makeText(BookPayActivity.this, "您的支付宝账户被冻结或不允许支付，请更换账户重试", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("4004")) {
                        Toast.makeText(BookPayActivity.this, "支付宝账户异常，请更换账户支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("4005")) {
                        Toast.makeText(BookPayActivity.this, "支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("4006")) {
                        Toast.makeText(BookPayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("4010")) {
                        Toast.makeText(BookPayActivity.this, "支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("6000")) {
                        Toast.makeText(BookPayActivity.this, "支付宝服务正在升级", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("6001")) {
                        Toast.makeText(BookPayActivity.this, "交易已取消", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("6002")) {
                        Toast.makeText(BookPayActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
                    } else {
                        // 其他状态码视为未知错误
                        Toast.makeText(BookPayActivity.this, "系统错误，请稍候重试 ", Toast.LENGTH_LONG).show();
                    }
                    //支付结果查询
                    PayUtil.ZFBpayresult(mActivity, order_num, mHandler, "1");
                    break;
                case 2:
                    //支付宝订单信息，开始支付
                    zOderInfo = (ZFBpayBaseBean) msg.obj;
                    // PayTask.pay blocks until the payment ends, so it runs off the main thread.
                    // Its result comes back through message 1.
                    new Thread(runnable).start();
                    break;
                case 3:
                    //微信订单信息，开始支付
                    wxPayBaseBean = (WXPayBaseBean) msg.obj;
                    // The WeChat order bean must be stored before setSign, which reads every
                    // request field from it.
                    setSign();
                    break;
                case 5:
                    // Reached when a PayUtil result query posts code 5; the screen closes with
                    // success.
                    setResult(PAY_RESULT_OK);
                    finish();
                    break;

                case 6:
                    Intent wxintent = new Intent();
                    // The broadcast uses a different action from the one this screen listens for,
                    // so it does not re-trigger wxpayReceiver.
                    wxintent.setAction("PAY_SUCCESS_FLAG");
                    sendBroadcast(wxintent);
                    setResult(PAY_RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 支付宝支付
     */
    private ZFBpayBaseBean zOderInfo;// 订单信息
    /**
     * Scratch fields written by the worker thread; the result reaches the main thread only through
     * the posted message.
     */
    private Message msg;
    private String payresult;

    private String orderInfo = null;

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // zOderInfo is set by handler case 2 before the thread starts, so it is ready when run
            // begins.
            orderInfo = zOderInfo.getSign_info();// 订单信息
            PayTask payTask = new PayTask(BookPayActivity.this);// 构造PayTask 对象
            payresult = payTask.pay(orderInfo);// 调用支付接口,获取支付结果
            msg = new Message();
            msg.what = 1;
            msg.obj = payresult;
            // Posting to mHandler moves the result back to the main thread, where the toasts and
            // the follow-up query can run.
            mHandler.sendMessage(msg);// 更新界面
        }
    };


    /**
     * 微信支付回调
     */
    private BroadcastReceiver wxpayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("支付成功,接收广播消息，更新订单状态");
            // The query runs only for the expected action and once an order number is known.
            // setSign stores the WeChat order number before sending the request.
            if (intent.getAction().equals("WX_PAY_SUCCESS_FLAG") && !TextUtils.isEmpty(order_num)) {
                PayUtil.WXpayresult(mActivity, order_num, mHandler, "1");
            }
        }
    };

    /**
     * 微信支付
     */

    private WXresultBaseBean wXresultBaseBean;
    private WXPayBaseBean wxPayBaseBean;//微信订单信息

    private void setSign() {
        // If the WeChat client is missing or too old, the helper below shows a toast and no
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        boolean isPaySupported = isWXAppInstalledAndSupported(this, api);
        if (isPaySupported) {
            // The app is registered with the WeChat client before sendReq, since the request goes
            // out through this api instance.
            api.registerApp("YOUR_WX_APP_ID");

            PayReq req = new PayReq();
            req.appId = wxPayBaseBean.getAppid();
            req.partnerId = wxPayBaseBean.getPartnerid();
            req.prepayId = wxPayBaseBean.getPrepayid();
            req.nonceStr = wxPayBaseBean.getNoncestr();
            req.timeStamp = wxPayBaseBean.getTimestamp();
            req.packageValue = wxPayBaseBean.get_package();
            req.sign = wxPayBaseBean.getSign();
            // The WeChat order number replaces the intent's one, so the success broadcast later
            // queries the order that was actually paid.
            order_num = wxPayBaseBean.getOrder_num();
            api.sendReq(req);
        }
    }

    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {

        // Both checks must pass: the client has to be installed and has to support the API.
        // Otherwise the toast is shown and false is returned.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported)
            Toast.makeText(context, "微信客户端未安装，请确认", Toast.LENGTH_LONG).show();
        return sIsWXAppInstalledAndSupported;
    }
}
