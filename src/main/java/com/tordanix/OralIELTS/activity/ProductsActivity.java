/*
 * Loads one category's items from URLS.WEIBO_LIST one page at a time and appends each page to
 * productInfos, so notifyDataSetChanged shows the new rows. The first page is requested in
 * onCreate. Later pages come from a pull-up gesture or, once a pull-up has happened, from the list
 * settling on its last row. The isLoading flag and LOAD_PageId together keep requests one at a
 * time and in page order. Tapping a row sends that item's ID to the detail endpoint and opens
 * AlbumActivity for it.
 */
package com.tordanix.OralIELTS.activity;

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
import com.tordanix.OralIELTS.adapter.ProductListAdapter;
import com.tordanix.OralIELTS.entity.Product;
import com.tordanix.OralIELTS.entity.ProductInfo;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseStr;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.tordanix.OralIELTS.view.library.PullToRefreshBase;
import com.tordanix.OralIELTS.view.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one category's products as a list that grows page by page. Each successful request appends
 * its page to productInfos, which the adapter reads directly.
 */
public class ProductsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Sent as PageSize with every page request.
	 */
	private int LOAD_NUMS = 10;
	/**
	 * Replaced in setViews by the intent extra. The value 100, which is also the extra's default,
	 * means no CategoryID parameter is sent.
	 */
	private int LOAD_CategoryID = 1;
	/**
	 * Next page to request, starting at 0. It advances only in onSuccess, so a page that failed is
	 * requested again with the same number.
	 */
	private int LOAD_PageId = 0;
	/**
	 * Last parsed response, whose page counts decide when fetching stops. It stays null until the
	 * first success.
	 */
	private Product product;
	private ProductListAdapter adapter;

	private List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
	private ProgressBar pb;
	private TextView tv_categoryName;
	private ImageView speeking_iv_tool_back;

	/**
	 * Stays true until the first pull-up request, so onScrollStateChanged does not load pages by
	 * itself before then.
	 */
	private boolean isFirst = true;

	/** True while a page request is out, so the same PageId is not requested twice. */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_layout);
		setViews();
		requestData();
	}

	private PullToRefreshListView mPullToRefreshListView;
	private PullToRefreshBase.OnRefreshListener2<ListView> mListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down only redraws the current rows and fetches nothing.
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stops once the loaded count reaches getPageCount() times getWeibosCount(); with 3
			// and 10, the toast appears at 30 items. While product is still null, a request is
			// always made.
			if (product != null && productInfos.size() >= product.getPageCount() * product.getWeibosCount()) {
				Toast.makeText(ProductsActivity.this, "已经是最后一页", Toast.LENGTH_SHORT)
						.show();
			} else {
				requestData();
				// isFirst is cleared even when requestData returned early because a load was
				// already out.
				isFirst = false;
			}
			// Ends the refresh spinner at once; the new rows arrive later through onSuccess.
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	private void setViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		// Only the pull-from-end gesture is enabled, so the list grows at the bottom.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开加载更多");
		mPullToRefreshListView.setOnRefreshListener(mListener);
		mPullToRefreshListView.setOnItemClickListener(this);

		pb = (ProgressBar) findViewById(R.id.progressBar1);
		tv_categoryName = (TextView) findViewById(R.id.category_name);
		Intent intent = getIntent();
		// A missing extra yields 100, which requestData treats as no category filter.
		LOAD_CategoryID = intent.getIntExtra("LOAD_CategoryID", 100);
		String categoryName = intent.getStringExtra("categoryName");
		tv_categoryName.setText(categoryName);

		speeking_iv_tool_back = (ImageView) findViewById(R.id.speeking_iv_tool_back);
		speeking_iv_tool_back.setOnClickListener(this);

		adapter = new ProductListAdapter(this, productInfos);
		mPullToRefreshListView.setAdapter(adapter);
		// Scroll events drive the automatic next-page load in onScrollStateChanged.
		mPullToRefreshListView.setOnScrollListener(this);
	}

	private void requestData() {
		// A call made while a page is in flight is dropped, so pull-up and scroll triggers that
		// overlap cannot ask for the same PageId twice.
		if (isLoading) {
			return;
		}
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("PageId", String.valueOf(LOAD_PageId));
		params.put("PageSize", String.valueOf(LOAD_NUMS));
		params.put("oral_ver", "2");
		if (LOAD_CategoryID != 100) {
			params.put("CategoryID", String.valueOf(LOAD_CategoryID));
		}
		asyncHttp.get(URLS.WEIBO_LIST, new Product(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {
					@Override
					public void onSuccess(List<String> cookies, Object data) {
						// Cleared first so the next trigger may request the following page.
						isLoading = false;
						product = (Product) data;
						pb.setVisibility(View.GONE);
						// Appends rather than replaces, so rows build up across pages.
						productInfos.addAll(product.getWeibos());
						// Advanced only after the page is stored, e.g. from 0 to 1 after the first
						// page.
						LOAD_PageId++;
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailer(List<String> cookies, String errorMsg) {
						isLoading = false;
						// The progress bar is hidden on failure too, and the rows already loaded
						// stay in the list.
						pb.setVisibility(View.GONE);
						Toast.makeText(ProductsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!productInfos.isEmpty()) {
			// List positions run one ahead of productInfos, so position - 1 maps a tapped row to
			// its item.
			String pid = String.valueOf(productInfos.get(position - 1)
					.getID());
			// Posts the ID to the detail endpoint before the album opens. Both callbacks are
			// empty, so the reply has no effect on this navigation.
			readInfo(pid);

			Intent intent = new Intent(this, AlbumActivity.class);
			// AlbumActivity receives the item ID under the key pid.
			intent.putExtra("pid", pid);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
		}

	}

	private void readInfo(String pid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", pid);
		asyncHttp.post(URLS.PRODUCT_DETAIL, params,
				new AsyncHttpResponseStr() {
					@Override
					public void onSuccess(List<String> cookies,
							String responseStr) {

					}

					@Override
					public void onError(List<String> cookies, String errorMsg) {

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
	protected void onResume() {
		super.onResume();
		// Analytics calls are paired: onPageStart and onResume here, onPageEnd and onPause in
		// onPause.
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only after a pull-up has occurred, once scrolling has stopped, and when the last
		// visible position equals productInfos.size() + 1, for example 11 with 10 rows loaded.
		if (!isFirst && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == productInfos.size() + 1) {
			// Same end-of-data test as in onPullUpToRefresh.
			if (product != null && productInfos.size() >= product.getPageCount() * product.getWeibosCount()) {
				Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			} else {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					requestData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
