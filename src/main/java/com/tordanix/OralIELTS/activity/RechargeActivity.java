/*
 * Shows the recharge screen. On creation it fetches the current card balance and the list of
 * recharge packages, fills the list sorted by price, and, when a logged-in user taps a package,
 * asks the server for an order number and opens BookPayActivity with it. All three requests go
 * through the shared asyncHttp client, with showLoading and dismissLoading around each. A
 * successful payment comes back through onActivityResult, which refreshes the balance and
 * broadcasts the change. cardRechageInfoArrayList is filled only by the package request, so item
 * clicks depend on that request having succeeded.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.CardRechageInfoAdapter;
import com.tordanix.OralIELTS.entity.CardRechageInfo;
import com.tordanix.OralIELTS.entity.DataBaseBean;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.tordanix.OralIELTS.view.AllItemListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {


    /**
     * Set in initChildData before any request starts, because the network callbacks and click
     * listeners use it to build intents and the adapter.
     */
    private Context context;
    private AllItemListView allItemListView;
    private ImageView w_back;
    /**
     * Null until the package request succeeds. Each successful response replaces it with a new
     * list sorted by price, and item clicks index into it.
     */
    private ArrayList<CardRechageInfo> cardRechageInfoArrayList;
    private TextView txt_card_count;

    /**
     * Request code for the payment screen; onActivityResult only reacts to results that carry it.
     */
    private final int code_pay = 3749;

    /**
     * Views are looked up before initChildData starts the requests and before the listeners are
     * attached, so callbacks and listeners find them non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        loadChildView();
        initChildData();
        setChildAdapterAndListener();
    }

    /**
     * The two requests below run independently; each one's success and failure callbacks call
     * dismissLoading.
     */
    private void initChildData() {
        context = this;

        queryCardResult();
        getCardsInfo();
    }

    private void setChildAdapterAndListener() {
        w_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        allItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Users who are not logged in are sent to QuickLoginActivity instead of creating
                // an order.
                if (MyApplication.getLoginState()) {
                    // Uses the row id, not position, as the list index, so it relies on the
                    // adapter returning ids equal to list indices.
                    requestCreateForm(cardRechageInfoArrayList.get((int) id));

                } else {
                    Intent intent = new Intent(context, QuickLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initIntentData() {

    }

    private void loadChildView() {
        setContentView(R.layout.activity_recharge);
        allItemListView = (AllItemListView) findViewById(R.id.alllist_recharge);
        w_back = (ImageView) findViewById(R.id.w_back);
        txt_card_count = (TextView) findViewById(R.id.txt_card_count);
    }

    /**
     * Creates a payment order for the tapped package. The price is sent as js_money after a cast
     * to int, so any fraction is dropped.
     */
    private void requestCreateForm(final CardRechageInfo cardRechageInfo) {
        showLoading();
        if (cardRechageInfo != null) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("js_money", (int) cardRechageInfo.getRMBPrice() + "");

            asyncHttp.get(URLS.RECHARGE_CARD, new DataBaseBean(), params, new ParserObjcet(), new AsyncHttpResponseClazz() {
                @Override
                public void onSuccess(List<String> cookies, Object data) {
                    dismissLoading();
                    DataBaseBean dataBaseBean = (DataBaseBean) data;
                    // Only header code 0 with non-empty data continues; other codes and parse
                    // errors end silently after the loading indicator is dismissed.
                    if (dataBaseBean.getHeader().getCode() == 0) {
                        if (!TextUtils.isEmpty(dataBaseBean.getData())) {
                            try {
                                JSONObject jsonObject = new JSONObject(dataBaseBean.getData());
                                // The order number is stored on the same object held in the list,
                                // and that whole object is passed to the payment screen as an
                                // extra; an empty order number opens nothing.
                                cardRechageInfo.setJs_order_num(jsonObject.optString("js_order_num"));
                                if (!TextUtils.isEmpty(cardRechageInfo.getJs_order_num())) {
                                    Intent intent = new Intent(context, BookPayActivity.class);
                                    intent.putExtra("cardRechageInfo", cardRechageInfo);
                                    startActivityForResult(intent, code_pay);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailer(List<String> cookies, String errorMsg) {
                    Log.e("test", "RECHARGE_CARD onFailer result is " + errorMsg);
                    dismissLoading();
                }
            });
        }
    }

    private void queryCardResult() {
        showLoading();

        // Passes no bean or parser, so data arrives unparsed and is read through toString as JSON
        // of the form {"header":{"code":0},"pay_result":{"balances":...}}.
        asyncHttp.get(URLS.QUERY_CARD_RESULT, null, null, null, new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {
                dismissLoading();
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    String result = data.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getJSONObject("header").optInt("code");
                        if (code == 0) {
                            JSONObject payResultJson = jsonObject.getJSONObject("pay_result");
                            // optDouble yields a double, so a balance of 12 shows as "12.0"; a
                            // missing field gives NaN.
                            double shu = payResultJson.optDouble("balances");
                            txt_card_count.setText(shu + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 on the payment request counts as success; any other result leaves
        // the shown balance as it was.
        if (requestCode == code_pay && resultCode == 200) {
            showToast("支付成功！");
            queryCardResult();
            // Lets other components learn that the card balance changed.
            SystemUtil.sendPayCardSuccessBroadCast(context);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void getCardsInfo() {
        showLoading();

        asyncHttp.get(URLS.GET_CARDS_LIST, new DataBaseBean(), null, new ParserObjcet(), new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {
                dismissLoading();
                boolean isSuccess = false;
                DataBaseBean dataBaseBean = (DataBaseBean) data;
                if (dataBaseBean.getHeader().getCode() == 0) {
                    if (!TextUtils.isEmpty(dataBaseBean.getData())) {
                        try {
                            cardRechageInfoArrayList = new ArrayList<>();
                            // The data string is a JSON object keyed by price, each value holding
                            // reward and card counts: {"30":{"reward":2,"card":10}} gives a
                            // package with price 30, reward 2 and card count 10.
                            JSONObject jsObject = new JSONObject(dataBaseBean.getData());
                            Iterator<String> it = jsObject.keys();
                            CardRechageInfo cardRechageInfo;
                            while (it.hasNext()) {
                                cardRechageInfo = new CardRechageInfo();
                                String key = it.next();
                                // A non-numeric key throws NumberFormatException, caught below,
                                // which leaves isSuccess false and hides the list.
                                cardRechageInfo.setRMBPrice(Integer.valueOf(key));
                                JSONObject tempObject = jsObject.getJSONObject(key);
                                cardRechageInfo.setRewardCount(tempObject.optInt("reward"));
                                cardRechageInfo.setCardCount(tempObject.optInt("card"));
                                cardRechageInfoArrayList.add(cardRechageInfo);
                            }
                            if (cardRechageInfoArrayList.size() > 0) {//按钱的数量排序
                                // JSONObject key order is not fixed, so packages are sorted by
                                // ascending price before they are shown.
                                Collections.sort(cardRechageInfoArrayList, new SortByRMBPrice());
                                isSuccess = true;
                                CardRechageInfoAdapter cardRechageInfoAdapter = new CardRechageInfoAdapter(context, cardRechageInfoArrayList);
                                allItemListView.setAdapter(cardRechageInfoAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showToast(dataBaseBean.getHeader().getMsg());
                }

                // Hides the list whenever no adapter was set: non-zero header code, empty data,
                // zero packages or a parse error.
                if (!isSuccess) {
                    allItemListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {
                dismissLoading();
                showToast(errorMsg);
            }
        });

    }

    /**
     * Orders packages by ascending price. The difference is cast to int, so prices that differ
     * only by a fraction, such as 30.5 and 30, compare as equal.
     */
    class SortByRMBPrice implements Comparator {
        public int compare(Object o1, Object o2) {
            CardRechageInfo s1 = (CardRechageInfo) o1;
            CardRechageInfo s2 = (CardRechageInfo) o2;
            if (s1.getRMBPrice() != s2.getRMBPrice()) {
                return (int) (s1.getRMBPrice() - s2.getRMBPrice());
            }
            return 0;
        }
    }

}
