/*
 * Lists the topics of one category page by page and opens PricticeActivity for a tapped topic.
 * onCreate reads the category id and name from the intent, binds the adapter to productInfos and
 * sends the first request. Each successful page is appended to productInfos, LOAD_PageId advances
 * and the adapter is refreshed. More pages are requested by pulling up at the end of the list or,
 * once a pull-up has happened, by a scroll that stops with the final row visible. Both paths stop
 * at the item total, and isLoading makes a call while a page is pending return at once.
 */
package com.js.yingyukouyujinghua;

import com.tordanix.OralIELTS.adapter.ProductListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.view.library.PullToRefreshBase;
import com.tordanix.OralIELTS.view.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.Product;
import com.tordanix.OralIELTS.entity.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseStr;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

public class ProductsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        AbsListView.OnScrollListener {

        private PullToRefreshListView mPullToRefreshListView;
        /**
         * Page size sent as PageSize with every request.
         */
        private int LOAD_NUMS = 10;
        /**
         * Sent as CategoryID; 100, the default when the intent has no extra, means no category
         * filter is sent.
         */
        private int LOAD_CategoryID = 1;
        /**
         * Page index sent as PageId, starting at 0 and advanced only after a page arrives, so a
         * failed page is requested again on the next load.
         */
        private int LOAD_PageId = 0;
        private List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
        /**
         * Last parsed page; its page count and per-page count give the total that stops loading.
         * It stays null until the first success.
         */
        private Product product;
        /**
         * Stays true until the first pull-up request, so loading on scroll stop is off until the
         * user has pulled up once.
         */
        private boolean isFirst = true;
        private boolean isLoading;// 一页正在请求中
        private ProgressBar pb;// 进度条
        private ImageView speeking_iv_tool_back;
        private ProductListAdapter adapter;
        private TextView tv_categoryName;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.products_layout);
                setViews();
                requestData();
        }

	/*
	 * 初始化控件，事件监听
	 */
        private void setViews() {
                mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
                // 设置刷新模式
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
                mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
                mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多");
                mPullToRefreshListView.setOnRefreshListener(mListener);
                mPullToRefreshListView.setOnItemClickListener(this);
                pb = (ProgressBar) findViewById(R.id.progressBar1);
                tv_categoryName = (TextView) findViewById(R.id.category_name);
                Intent intent = getIntent();
                // 100 is also the value requestData checks to omit the category filter.
                LOAD_CategoryID = intent.getIntExtra("LOAD_CategoryID", 100);
                String categoryName = intent.getStringExtra("categoryName");
                tv_categoryName.setText(categoryName);
                speeking_iv_tool_back = (ImageView) findViewById(R.id.speeking_iv_tool_back);
                speeking_iv_tool_back.setOnClickListener(this);
                // The adapter is built on productInfos, which requestData appends to before
                // calling notifyDataSetChanged.
                adapter = new ProductListAdapter(ProductsActivity.this, productInfos);
                mPullToRefreshListView.setAdapter(adapter);
                mPullToRefreshListView.setOnScrollListener(this);
        }

        /*
         * 分页加载微博-准备数据
         */
        private void requestData() {
                // Drops a call made while a page is pending, so a pull-up and a scroll stop cannot
                // fetch the same page twice.
                if (isLoading) {
                        return;
                }
                isLoading = true;
                Map<String, String> param = new HashMap<String, String>();
                param.put("PageId", String.valueOf(LOAD_PageId));
                param.put("PageSize", String.valueOf(LOAD_NUMS));
                param.put("oral_ver", "2");
                if (LOAD_CategoryID != 100) {
                        param.put("CategoryID", String.valueOf(LOAD_CategoryID));
                }
                asyncHttp.get(URLS.WEIBO_LIST, new Product(), param, new ParserObjcet(), new AsyncHttpResponseClazz() {
                        @Override
                        public void onSuccess(List<String> headers, Object obj) {
                                isLoading = false;
                                product = (Product) obj;
                                pb.setVisibility(View.GONE);
                                // Pages are appended in arrival order; with one request at a time
                                // that is also page order.
                                productInfos.addAll(product.getWeibos());
                                LOAD_PageId++;
                                adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailer(List<String> headers, String result) {
                                isLoading = false;
                                pb.setVisibility(View.GONE);
                                // The failure text is shown as is, and LOAD_PageId is unchanged
                                // for the retry.
                                showToast(result);
                        }
                });
        }

	/*
	 * 监听mPullToRefreshListView滑动刷新事件
	 */
        private PullToRefreshBase.OnRefreshListener2<ListView> mListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pulling down sends no request; it only redraws the existing rows and
                        // ends the spinner.
                        adapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Before the first page has arrived, product is null and the page is asked
                        // for again. The total is pageCount times weibosCount, for example 5 pages
                        // × 10 = 50. At 50 loaded items, "last page" is shown.
                        int total = product == null ? Integer.MAX_VALUE : product.getPageCount() * product.getWeibosCount();
                        int size = productInfos.size();
                        if (size >= total) {
                                Toast.makeText(ProductsActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
                        } else {
                                requestData();
                                // After the first pull-up, isFirst turns false and
                                // onScrollStateChanged starts requesting pages as well.
                                isFirst = false;
                        }
                        // The spinner ends right away; the page itself arrives later through
                        // requestData's callback.
                        mPullToRefreshListView.onRefreshComplete();

                }

        };



	/*
	 * 实现item点击事件
	 */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!productInfos.isEmpty()) {
                        // Positions are offset by one from list indexes, so position 1 opens
                        // productInfos.get(0).
                        String pid = String.valueOf(productInfos.get(position - 1).getID());
                        // readInfo posts the id to the detail address and ignores the reply, while
                        // PricticeActivity fetches the detail itself from the "pid" extra.
                        readInfo(pid);
                        Intent intent = new Intent(this, PricticeActivity.class);
                        intent.putExtra("pid", pid);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                }
        }


        /**
         * Posts the id with both callbacks empty, so nothing from this request reaches the screen.
         */
        private void readInfo(String id) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("ID", id);
                asyncHttp.post(URLS.PRODUCT_DETAIL, param, new AsyncHttpResponseStr() {

                        @Override
                        public void onSuccess(List<String> headers, String result) {

                        }

                        @Override
                        public void onError(List<String> headers, String errorMsg) {

                        }
                });
        }


        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.speeking_iv_tool_back:
                        finish();
                        break;

                default:
                        break;
                }

        }

        @Override
        public void onBackPressed() {
                finish();
        }

        @Override
        protected void onResume() {
                super.onResume();
                MobclickAgent.onPageStart("ProductsActivity");
                MobclickAgent.onResume(this);
        }

        @Override
        protected void onPause() {
                super.onPause();

                MobclickAgent.onPageEnd("ProductsActivity");
                MobclickAgent.onPause(this);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Before the first pull-up, scroll events do nothing.
                if (isFirst) {
                        
                } else {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                // With 10 items loaded the last visible position must be 11, one
                                // past the last item's position of 10, so the row after the final
                                // topic is showing.
                                if (view.getLastVisiblePosition() == productInfos.size() + 1) {
                                        
                                        // Same total as the pull-up handler; a null product means
                                        // no page has arrived yet, so loading goes on.
                                        int total = product == null ? Integer.MAX_VALUE : product.getPageCount() * product.getWeibosCount();
                                        int size = productInfos.size();
                                        if (size >= total) {
                                                Toast.makeText(ProductsActivity.this, "已经是最后一页", Toast.LENGTH_SHORT).show();
                                        } else {
                                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                                                        return;
                                                requestData();

                                        }
                                }
                        }

                }
        }


}
