/*
 * Shows the signed-in user's subscribed speaking topics in a pull-to-refresh grid, with one extra
 * placeholder tile at the end that opens WelfareActivity. initData builds the adapter over
 * dataSource and wires the listeners; if the user is not logged in, it opens QuickLoginActivity
 * and hides the grid. onResume loads data whenever the user is logged in and the list is empty, so
 * the first load also runs after returning from login. onRefresh clears the list and fetches
 * again, and the success callback appends the fetched topics followed by the placeholder, keeping
 * the placeholder last.
 */
package com.tordanix.OralIELTS.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.WelfareAdapter;
import com.tordanix.OralIELTS.entity.BookshelfsBean;
import com.tordanix.OralIELTS.entity.HeadBean;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttp;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.tordanix.OralIELTS.view.swipetoloadlayout.OnRefreshListener;
import com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我订阅的口语专题Activity
 *
 */
public class MySubscribeActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private TextView txt_go_subscribe;

    private ImageView img_back;
    private SwipeToLoadLayout swipe_container_mine;
    private GridView swipe_target;

    private Context context;

    private ArrayList<SpecialMsgBean> dataSource;

    private WelfareAdapter welfareAdapter;
    /**
     * data_state begins as init and onRefresh switches it to refresh, so only a fetch started by
     * pull-to-refresh stops the refresh indicator in the callbacks.
     */
    private final int data_state_init = 0;
    private final int data_state_refresh = 1;
    private int data_state = data_state_init;

    //用来控制最后是否添加一个statusbean用来显示(订阅按钮)
    private SpecialMsgBean addData;

    /**
     * The placeholder is created once, so the same instance can be found by remove() and appended
     * again after each load.
     */
    public MySubscribeActivity(){
        addData = new SpecialMsgBean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_subscribe);
        initView();
        initData();
    }
    private void initView() {
        txt_go_subscribe = (TextView) findViewById(R.id.txt_go_subscribe);

        img_back = (ImageView) findViewById(R.id.img_back);
        swipe_container_mine = (SwipeToLoadLayout) findViewById(R.id.swipe_container_mine);
        swipe_target = (GridView) findViewById(R.id.swipe_target);
    }
    private void initData() {
        context = this;

        // The flag marks the placeholder so the item click handler sends it to WelfareActivity
        // instead of opening a book.
        addData.isTempAdd = true;

        dataSource = new ArrayList<SpecialMsgBean>();
        // The adapter is built over dataSource itself, so the list can be changed in place and
        // then shown with notifyDataSetChanged.
        welfareAdapter = new WelfareAdapter(context,dataSource,true);
        swipe_target.setAdapter(welfareAdapter);
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into dataSource to pick the clicked item.
                SpecialMsgBean booksBean = dataSource.get((int)id);
                if(booksBean.isTempAdd) {
                    startActivity(new Intent(context, WelfareActivity.class));
                }else{
                    Intent books = new Intent(context, BookActivity.class);
                    books.putExtra("tushu_id",booksBean.getAuto_id());
                    startActivity(books);
                }
            }
        });

        //如果没有登录!
        if(!MyApplication.getLoginState()){
            // When not logged in, the login screen is opened and the grid hidden; the listeners
            // below are still set, and onResume loads data once login succeeds.
            Intent intent = new Intent(context, QuickLoginActivity.class);
            startActivity(intent);
            swipe_container_mine.setVisibility(View.GONE);
        }
            swipe_target.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                        // Direction 1 means downward, so load-more starts only when scrolling has
                        // stopped and the grid cannot scroll any further down.
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            swipe_container_mine.setLoadingMore(true);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            //点击订阅口语专题
            txt_go_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context,WelfareActivity.class));
                }
            });

            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MySubscribeActivity.this.finish();
                }
            });
            swipe_container_mine.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已登录(包括登录后返回)且还没有数据时加载订阅
        if (MyApplication.getLoginState() && dataSource.isEmpty()) {
            // The isEmpty check stops each later resume from appending the same topics again.
            showLoading();
            getMyBookData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    //订阅数据
    private void getMyBookData() {
        Map<String, String> map = new HashMap<String, String>();
        // The cast holds because initData sets context to this activity.
        AsyncHttp http = AsyncHttp.getInstance((Activity) context);
        // The empty map sends no request parameters, and the BookshelfsBean instance with
        // ParserObjcet sets the type the response is parsed into.
        http.get(URLS.SUBSCRIBE_MAIN, new BookshelfsBean(), map, new ParserObjcet(), new AsyncHttpResponseClazz() {
            @Override
            public void onFailer(List<String> cookies, String error) {
                dismissLoading();

                if (data_state == data_state_refresh) {
                    swipe_container_mine.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<String> cookies, Object datas) {

                BookshelfsBean bookshelfsBean = (BookshelfsBean) datas;
                if(bookshelfsBean != null){
                    HeadBean header = bookshelfsBean.getHeader();
                    if(header != null){
                        int code = header.getCode();
                        // Header code 0 means success; any other code shows the server's message
                        // as a toast and leaves the list unchanged.
                        if(code == 0){
                            List<SpecialMsgBean> my_books = bookshelfsBean.getMy_books();
                            // A null topic list hides the grid, while an empty list still shows
                            // the placeholder tile on its own.
                            if(my_books == null){
                                swipe_container_mine.setVisibility(View.GONE);
                            }else{
                                if(dataSource != null) {
                                    // The placeholder is removed before appending so it stays
                                    // last, for example [A, B, placeholder] plus [C] becomes [A,
                                    // B, C, placeholder].
                                    dataSource.remove(addData);
                                }
                                dataSource.addAll(my_books);
                                dataSource.add(addData);
                                welfareAdapter.notifyDataSetChanged();
                                swipe_container_mine.setVisibility(View.VISIBLE);
                            }
                        }else{
                            Toast.makeText(context, header.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Loading is dismissed after every success callback, including a null bean or a
                // nonzero header code.
                dismissLoading();
                if (data_state == data_state_refresh) {
                    swipe_container_mine.setRefreshing(false);
                }

            }
        });
    }


    @Override
    public void onRefresh() {
        //刷新数据时清空adapter
        dataSource.clear();
        // The grid is cleared before the fetch so the response replaces the old items instead of
        // adding to them.
        welfareAdapter.notifyDataSetChanged();

        //刷新数据
        data_state = data_state_refresh;
        getMyBookData();
    }


}
