/*
 * Shows a payment screen for one order, either a book or a card recharge, and lets the user pay
 * for it with WeChat Pay or Alipay. onCreate reads the order from the intent extras, fills the
 * views and registers wxpayReceiver for WeChat results. Confirming sends order_num and
 * payProductType to PayUtil, which answers through mHandler. Message 3 passes WeChat parameters to
 * setSign. Message 2 starts a worker thread that runs the Alipay PayTask, and its raw result comes
 * back as message 1 for parsing. Messages 5 and 6 finish the activity with PAY_RESULT_OK.
 */
package com.tordanix.OralIELTS.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.BuyBookBean;
import com.tordanix.OralIELTS.entity.CardRechageInfo;
import com.tordanix.OralIELTS.pay.WXPayResponseBean;
import com.tordanix.OralIELTS.entity.WXresultBaseBean;
import com.tordanix.OralIELTS.entity.ZFBpayBaseBean;
import com.tordanix.OralIELTS.pay.PayUtil;
import com.tordanix.OralIELTS.pay.WXPayBaseBean;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：购买图书的支付方式页面(支付宝和微信支付)
 */
public class BookPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two codes are the only values assigned to payProductType, and they are sent to every
     * PayUtil call as the strings "1" or "2".
     */
    private final int PRODUCT_BOOK = 1;//产品类别，书
    private final int PRODUCT_CARD = 2;//产品类别，卡
    /**
     * Set in initIntentData; it stays at the int default 0 when the intent carries neither a book
     * list nor a recharge card.
     */
    private int payProductType;//支付的订单对应的产品类型：书或者充值卡
    private RelativeLayout w_back_banner; // 返回键
    private View w_pay_book_message;
    private ImageView w_book_image;// 图书的icon 图标

    private RelativeLayout w_wechate_pay_view;// 微信支付按钮
    private ImageView w_wechatpay_select;// 微信支付选中

    private RelativeLayout w_alipay_pay_view;// 支付宝按钮
    private ImageView w_alipay_select;// 支付宝支付选中

    private TextView w_sure_pay;// 确定支付按钮

    private ImageView w_item_next; // ⇨ 图标
    private TextView w_book_title,    // 图书的名字
            w_book_author,    // 作者
            w_book_press_org, // 出版社和编辑
            w_downloads_num,  // 价格
            w_order_money;    // 支付订单的金额

    /**
     * Made visible in setViews only for a card recharge, and then it replaces the hidden book
     * detail block.
     */
    private LinearLayout linear_buy_cardData;//充值精华卡区域
    private TextView txt_buyCard;            //购买精华卡的张数
    private TextView txt_reward;             //赠送卡的张数
    private CardRechageInfo cardRechageInfo;

    /**
     * Replaced in initIntentData by the "bookInfo" extra, so it can become null when that extra is
     * absent.
     */
    private ArrayList<Object> bookInfo = new ArrayList<Object>();
    private BookInfoBean booksInfoBean;
    private BuyBookBean buyBookBean;

    /**
     * Assigned in setViews and used as the Context for every PayUtil call from the click handler,
     * the handler and the receiver.
     */
    private BookPayActivity mActivity;

    // 系列化支付宝订单的对象
    private ZFBpayBaseBean zOderInfo;

    private List<WXresultBaseBean> wXpayresult;
    private WXresultBaseBean wXresultBaseBean;

    private String response;
    // 支付宝支付结果
    private String payresult;
    /**
     * Built on the Alipay worker thread in runnable and handed to mHandler as message 1.
     */
    private Message msg;

    // 支付方式的判断标示：weixin为true代表微信支付，zhifubao为true代表支付宝支付
    private boolean activity_pay_zhifu_weixin_Modle = true;
    /**
     * onClick always sets these two flags to opposite values; WeChat is the default selection.
     */
    private boolean activity_pay_zhifu_zhifubao_Modle = false;

    // 订单号
    private String order_num = "";

    /**
     * initIntentData must run before setViews and setData, because both choose the book or card
     * layout from the fields it fills. The receiver registered here is released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_pay);
        initIntentData();
        setViews();
        setData();
        IntentFilter filter_dynamic = new IntentFilter();
        // wxpayReceiver checks this same action again before it reads the result extras.
        filter_dynamic.addAction("WX_PAY_SUCCESS_FLAG");
        registerReceiver(wxpayReceiver, filter_dynamic);
    }

    // 初始化控件
    @SuppressWarnings("static-access")
    private void setViews() {
        // Set here, before any click can happen, so the payment calls never receive a null
        // context.
        mActivity = BookPayActivity.this;
        w_back_banner = (RelativeLayout) findViewById(R.id.back_iv);
        // The book detail views are looked up inside this container, so they are only found when
        // it is present in the layout.
        w_pay_book_message = (RelativeLayout) findViewById(R.id.pay_book_message);
        w_book_image = (ImageView) w_pay_book_message.findViewById(R.id.book_image);
        w_item_next = (ImageView) w_pay_book_message.findViewById(R.id.item_next);
        w_book_title = (TextView) w_pay_book_message.findViewById(R.id.book_title);
        w_book_author = (TextView) w_pay_book_message.findViewById(R.id.book_author);
        w_book_press_org = (TextView) w_pay_book_message.findViewById(R.id.book_press_org);
        w_downloads_num = (TextView) w_pay_book_message.findViewById(R.id.downloads_num);

        w_order_money = (TextView) findViewById(R.id.order_money);


        w_wechate_pay_view = (RelativeLayout) findViewById(R.id.w_wechate_pay_view);
        w_wechatpay_select = (ImageView) findViewById(R.id.w_wechatpay_select);

        w_alipay_pay_view = (RelativeLayout) findViewById(R.id.w_alipay_pay_view);
        w_alipay_select = (ImageView) findViewById(R.id.w_alipay_select);

        w_sure_pay = (TextView) findViewById(R.id.w_sure_pay);


        linear_buy_cardData = (LinearLayout) findViewById(R.id.linear_buy_cardData);
        txt_buyCard = (TextView) findViewById(R.id.txt_buyCard);
        txt_reward = (TextView) findViewById(R.id.txt_reward);

        // 隐藏箭头
        w_item_next.setVisibility(View.GONE);

        w_back_banner.setOnClickListener(this);
        w_wechatpay_select.setOnClickListener(this);
        w_wechate_pay_view.setOnClickListener(this);
        w_alipay_pay_view.setOnClickListener(this);
        w_alipay_select.setOnClickListener(this);
        w_sure_pay.setOnClickListener(this);

        // For a card recharge the book block is hidden and the card block is shown. For example, a
        // card count of 10 with a reward of 2 shows "购买10精华卡" and "(送2精华卡)", while a reward of 0
        // hides the reward text.
        if(cardRechageInfo!=null){
            w_pay_book_message.setVisibility(View.GONE);
            linear_buy_cardData.setVisibility(View.VISIBLE);
            txt_buyCard.setText("购买" + cardRechageInfo.getCardCount() + "精华卡");
            if (cardRechageInfo.getRewardCount() > 0) {
                txt_reward.setText("(送" + cardRechageInfo.getRewardCount() + "精华卡)");
            } else
                txt_reward.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    public void setData() {

        // 要购买的图书相关的信息
        if (booksInfoBean != null) {
            // The book branch wins when both a book and a card are present, which matches the
            // order of priority in initIntentData.
            w_book_title.setText(booksInfoBean.getTitle());
            w_book_author.setText(booksInfoBean.getAuthor());
            w_book_press_org.setText(booksInfoBean.getPress_org());
            String moneyText;
            // The card deduction is mentioned only when it is positive. For example, cash 30 and
            // js_money 2 give "￥30(使用2精华卡)", while js_money 0 gives "¥ 30".
            if (buyBookBean.getJs_money() > 0) {
                moneyText = "￥" + buyBookBean.getCash() + "(使用" + buyBookBean.getJs_money() + "精华卡)";
            } else {
                moneyText = "¥ " + buyBookBean.getCash();
            }
            w_order_money.setText(moneyText);
            w_downloads_num.setText("￥" + buyBookBean.getPrice());

            ImageLoad imageload = new ImageLoad();
            imageload.loadImage(this, w_book_image, booksInfoBean.getTushu_cover());
        } else if (cardRechageInfo != null) {
            // A recharge has no separate item price, so the same RMB price fills both the item
            // price and the order amount.
            w_order_money.setText("¥ " + cardRechageInfo.getRMBPrice());
            w_downloads_num.setText("￥" + cardRechageInfo.getRMBPrice());
        }
        // Runs in every branch, including when neither a book nor a card was passed.
        w_downloads_num.setTextColor(this.getResources()
                .getColor(R.color.text1));
    }

    /**
     * Expects the book extra to be a list with a BookInfoBean at index 0 and a BuyBookBean at
     * index 1. A non-empty book list takes priority over the card extra. order_num stays "" when
     * neither is present.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bookInfo = (ArrayList<Object>) intent.getSerializableExtra("bookInfo");
            cardRechageInfo = (CardRechageInfo) intent.getSerializableExtra("cardRechageInfo");
            if (bookInfo != null && bookInfo.size() > 0) {
                booksInfoBean = (BookInfoBean) bookInfo.get(0);
                buyBookBean = (BuyBookBean) bookInfo.get(1);
                if (buyBookBean != null)
                    order_num = buyBookBean.getJs_order_num();
                payProductType = PRODUCT_BOOK;
            } else if(cardRechageInfo != null) {
                order_num = cardRechageInfo.getJs_order_num();
                payProductType = PRODUCT_CARD;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Both the payment row and its check icon are registered as listeners, so each pair of ids
        // shares one case.
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.w_wechate_pay_view:// 微信支付按钮
            case R.id.w_wechatpay_select:// 微信支付
                // Toggles only when WeChat is not already selected, so repeated taps change no
                // state or images.
                if (!activity_pay_zhifu_weixin_Modle) {
                    activity_pay_zhifu_weixin_Modle = true;
                    activity_pay_zhifu_zhifubao_Modle = false;
                    w_wechatpay_select.setBackgroundResource(R.mipmap.pay_click_on);
                    w_alipay_select.setBackgroundResource(R.mipmap.pay_click_off);
                }
                break;
            case R.id.w_alipay_pay_view:// 支付宝按钮
            case R.id.w_alipay_select:// 支付宝支付
                if (!activity_pay_zhifu_zhifubao_Modle) {
                    activity_pay_zhifu_weixin_Modle = false;
                    activity_pay_zhifu_zhifubao_Modle = true;
                    w_wechatpay_select.setBackgroundResource(R.mipmap.pay_click_off);
                    w_alipay_select.setBackgroundResource(R.mipmap.pay_click_on);
                }
                break;
            case R.id.w_sure_pay:// 确认支付
                // 微信支付标示
                if (activity_pay_zhifu_weixin_Modle) {
                    // 用微信去支付图书
                    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                    // WeChat installation is checked before PayUtil is called, so no order request
                    // is sent when the app is missing.
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    if (!api.isWXAppInstalled()) {
                        showToast("您尚未安装微信客户端，无法使用微信支付！");
                        return;
                    }
                    // PayUtil is expected to post the signed parameters back on mHandler, where
                    // message 3 passes them to setSign.
                    PayUtil.WXPayInfo(mActivity, order_num, mHandler,""+payProductType);
                }

                // 支付宝支付标示
                else {
                    if (activity_pay_zhifu_zhifubao_Modle) {
                        // 用支付宝去支付
                        PayUtil.ZFBpayInfo(mActivity, order_num, mHandler,""+payProductType);
                    }
                }
                break;

            default:
                break;
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is closed by the matching onPageEnd in onPause.
        MobclickAgent.onPageStart("BookPayActivity");
        MobclickAgent.onResume(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookPayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(wxpayReceiver);
    }

    /**
     * 支付成功的结果码
     */
    public static final int PAY_RESULT_OK = 200;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity. All handling below therefore runs on that thread, including the UI toasts and
     * finish.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 微信支付获取签名
                case 3:
                    // Without a payload, message 3 is ignored and no WeChat request is started.
                    if (msg != null && msg.obj != null) {
                        setSign((WXPayResponseBean) msg.obj);
                    }
                    break;
                // Codes 5 and 6 are handled the same way: they report PAY_RESULT_OK to the caller
                // and close the screen.
                case 5:
                    setResult(PAY_RESULT_OK);
                    finish();
                    break;
                case 6:
                    setResult(PAY_RESULT_OK);
                    finish();
                    break;
                case 1:
                    // The status is taken from between "resultStatus={" and "};memo=". For
                    // example, "resultStatus={9000};memo={};result={...}" gives start 0+14=14, end
                    // 18 and the status "9000".
                    String result = (String) msg.obj;
                    String tradeStatus = "resultStatus={";
                    int imemoStart = result.indexOf("resultStatus=");
                    imemoStart += tradeStatus.length();
                    int imemoEnd = result.indexOf("};memo=");
                    // 解析失败时保持原值，落入默认的错误提示
                    String resultStatus = tradeStatus;
                    try {
                        resultStatus = result.substring(imemoStart, imemoEnd);
                    } catch (StringIndexOutOfBoundsException e) {
                        // When "};memo=" is missing, indexOf returns -1 and substring throws, so
                        // the parse is retried with "};result=" as the end marker.
                        try {
                            tradeStatus = "resultStatus={";
                            imemoStart = result.indexOf("resultStatus=");
                            imemoStart += tradeStatus.length();
                            imemoEnd = result.indexOf("};result=");
                            resultStatus = result.substring(imemoStart, imemoEnd);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // Only status 9000 leads to a server check of order_num through PayUtil. Every
                    // other status shows a toast and leaves the activity open.
                    if (resultStatus.equals("9000")) {

                        if (result.contains(";openTime")) {

                            String resultInfo = result.substring(0, result
                                    .lastIndexOf(";openTime"));
                        }
                        // 向服务器校验支付结果
                        PayUtil.ZFBpayresult(mActivity, order_num, mHandler,""+payProductType);

                    } else if (resultStatus.equals("4000")) {
                        Toast.makeText(BookPayActivity.this,
                                "系统异常，请稍候重试", Toast.LENGTH_LONG).show();
                    } else if (resultStatus.equals("4001")) {
                        Toast.makeText(BookPayActivity.this,
                                "系统异常，请稍候重试", Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("4003")) {
                        Toast.makeText(BookPayActivity.this,
                                "您的支付宝账户被冻结或不允许支付，请更换账户重试", Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("4004")) {
                        Toast.makeText(BookPayActivity.this,
                                "支付宝账户异常，请更换账户支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("4005")) {
                        Toast.makeText(BookPayActivity.this,
                                "支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("4006")) {
                        Toast.makeText(BookPayActivity.this,
                                "支付失败", Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("4010")) {
                        Toast.makeText(BookPayActivity.this,
                                "支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("6000")) {
                        Toast.makeText(BookPayActivity.this,
                                "支付宝服务正在升级", Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("6001")) {
                        Toast.makeText(BookPayActivity.this, "交易已取消",
                                Toast.LENGTH_LONG).show();

                    } else if (resultStatus.equals("6002")) {
                        Toast.makeText(BookPayActivity.this,
                                "网络连接异常", Toast.LENGTH_LONG).show();

                    } else {
                        // Any status not listed above, including an unparsed one, gets this
                        // generic message.
                        Toast.makeText(BookPayActivity.this,
                                "系统错误，请稍候重试 ", Toast.LENGTH_LONG).show();
                    }

                    break;
                // The order is stored in a field because runnable reads it. PayTask.pay blocks
                // until the Alipay flow returns, so it runs on a new thread and not on the
                // handler's thread.
                case 2:
                    // ZFBpayBaseBean里面存放支付宝订单信息
                    zOderInfo = (ZFBpayBaseBean) msg.obj;
                    // 支付宝订单加密后的字符串
                    System.out.println("支付宝订单信息" + zOderInfo.getSign_info());
                    // 调用支付的线程
                    Thread p = new Thread(runnable);
                    p.start();
                    break;
            }
        }
    };

    /**
     * 支付成功广播获取的服务器订单号进行第三方服务器校验
     */
    private BroadcastReceiver wxpayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here before the WeChat result keys are read from the
            // extras.
            if (intent != null && intent.getAction().equals("WX_PAY_SUCCESS_FLAG")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int type = bundle.getInt("_wxapi_command_type");
                    int errorCode = bundle.getInt("_wxapi_baseresp_errcode");
                    // Server verification starts only when the error code is 0, the command type
                    // is 5 and an order number exists; any other case falls through to the
                    // messages below.
                    if (errorCode == 0 && 5 == type && !TextUtils.isEmpty(order_num)) {
                        PayUtil.WXpayresult(mActivity, order_num, mHandler,""+payProductType);
                    } else {
                        // A missing order number is reported first. Otherwise the WeChat error
                        // string is shown only when it is non-empty, so a result without one stays
                        // silent.
                        if (TextUtils.isEmpty(order_num)) {
                            Toast.makeText(context, "订单号为空!", Toast.LENGTH_SHORT).show();
                        } else {
                            String err = bundle.getString("_wxapi_baseresp_errstr");
                            if (!TextUtils.isEmpty(err))
                                showToast(err);
                        }
                    }
                }
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    private String orderInfo = null;

    /**
     * Reads zOderInfo, which is set in handler case 2 before this thread starts. The raw result is
     * posted back as message 1 so that parsing and toasts happen on the handler's thread.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            // 完整的符合支付宝参数规范的订单信息
            orderInfo = zOderInfo.getSign_info();
            PayTask payTask = new PayTask(BookPayActivity.this);
            // 调用支付接口，获取支付结果
            payresult = payTask.pay(orderInfo);

            // 返回支付宝支付结果
            msg = new Message();
            msg.what = 1;
            msg.obj = payresult;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * 微信支付跳转到微信应用，确定支付
     *
     * @param wxPayResponseBean
     */
    private void setSign(WXPayResponseBean wxPayResponseBean) {
        // Copies the server-supplied signing fields into a PayReq without changing them. The
        // packageValue is fixed, and order_num goes into the transaction field.
        WXPayBaseBean wxPayBaseBean = wxPayResponseBean.getData();
        // 实例化Api
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = wxPayBaseBean.getAppid(); // 公众号ID
        req.partnerId = wxPayBaseBean.getPartnerid(); // 商户id
        req.prepayId = wxPayBaseBean.getPrepayid(); // 预支付返回值，prepay_id
        req.nonceStr = wxPayBaseBean.getNoncestr(); // 随机字符串
        req.timeStamp = wxPayBaseBean.getTimestamp(); // 时间戳
        req.packageValue = "Sign=WXPay"; // 包，固定值
        req.sign = wxPayBaseBean.getSign(); // 签名
        req.transaction = order_num;
        Log.e("test","req.transaction is "+req.transaction);
        // 调用接口支付
        api.sendReq(req);
    }
}
