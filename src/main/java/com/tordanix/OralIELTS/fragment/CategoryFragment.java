/*
 * Category list screen. On first creation it shows the dialog and calls requestCategory, which
 * hides the list and retry button, fetches URLS.Category with oral_ver=2, prepends an "all" entry
 * with ID 100 and hands the list to updateView; a failure reveals the retry button. The list
 * survives recreation through onSaveInstanceState, and tapping a row opens ProductsActivity with
 * that category's ID and name.
 */
package com.tordanix.OralIELTS.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.ProductsActivity;
import com.tordanix.OralIELTS.adapter.CategoryAdapter;
import com.tordanix.OralIELTS.entity.Category;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserArray;
import com.tordanix.OralIELTS.view.library.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category list with pull-to-refresh; a failed request shows a retry button.
 */
public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private ListView categorys_list;
	private Button tryagain;

	private List<Category> categoryList;

	private PullToRefreshView mPullToRefreshView;
	private TextView actionbar_titile;

	/**
	 * Set and cleared only inside onCreateView, and true just long enough to trigger the first
	 * request.
	 */
	private boolean needsRequest;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.categorys_layout, null);
		setViews(v);
		// After recreation the saved list is restored and no request is sent unless none was saved;
		// needsRequest decides whether the first load runs.
		if (savedInstanceState != null) {
			if (tryagain.getVisibility() != View.GONE) {
				tryagain.setVisibility(View.GONE);
			}
			categoryList = (List<Category>) savedInstanceState.getSerializable("categorys");
			categorys_list.setAdapter(new CategoryAdapter(getActivity(), categoryList));
			// For example, a bundle saved before the first reply arrived holds null, so the
			// request is sent again; otherwise the restored list is shown as it is.
			needsRequest = categoryList == null;
		} else {
			needsRequest = true;
		}

		if (needsRequest) {
			showLoading();
			requestCategory();
			needsRequest = false;
		}

		return v;
	}

	private void setViews(View v) {
		actionbar_titile = (TextView) v.findViewById(R.id.actionbar_titile);
		actionbar_titile.setText("分类");

		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.pullToRefreshView2);
		mPullToRefreshView.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		categorys_list = (ListView) v.findViewById(R.id.categorys_list);
		categorys_list.setOnItemClickListener(this);
		tryagain = (Button) v.findViewById(R.id.category_tryagain);
		tryagain.setOnClickListener(this);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("categorys", (Serializable) categoryList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Analytics event names are 1-based, so the first row, the prepended "all" entry, reports
		// category_1.
		MobclickAgent.onEvent(getActivity(), "category_" + (position + 1));
		// Positions match categoryList because the adapter is built from the same list, with the
		// "all" entry at index 0.
		Category category = categoryList.get(position);
		Intent intent = new Intent(getActivity(), ProductsActivity.class);
		intent.putExtra("LOAD_CategoryID", category.getID());
		intent.putExtra("categoryName", category.getName());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_to_left, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_tryagain:
			this.showLoading();
			requestCategory();
			break;
		// Tapping the pull-to-refresh container only updates its "last updated" label;
		// runOnUiThread runs the Runnable at once because onClick is already on the UI thread.
		case R.id.pullToRefreshView2:
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
				}
			});
			break;

		default:

			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh finishes after a fixed 2000 ms delay, when requestCategory is started and
		// the header is marked complete at once, without waiting for the reply; the reply later
		// replaces the list.
		dismissLoading();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestCategory();
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 请求分类列表
	 */
	public void requestCategory() {

		if (tryagain.getVisibility() != View.GONE) {
			tryagain.setVisibility(View.GONE);
		}
		// Stays hidden until updateView makes it visible again on success.
		categorys_list.setVisibility(View.GONE);

		Map<String, String> params = new HashMap<String, String>();
		params.put("oral_ver", "2");

		asyncHttp.get(URLS.Category, new Category(), params, new ParserArray(), new AsyncHttpResponseClazz() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				// The parsed list is used directly and must be mutable, because the "all" entry is
				// inserted at index 0; for example, a reply of 5 categories becomes 6 rows.
				categoryList = (List<Category>) data;
				// Prepend an "all" entry before the server categories
				Category category = new Category();
				category.setID(100);
				category.setName("全部");
				categoryList.add(0, category);
				updateView(categoryList);
				dismissLoading();
			}

			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				showToast(errorMsg);
				// The list is still hidden from requestCategory, so the retry button is the only
				// thing shown until a later request succeeds.
				tryagain.setVisibility(View.VISIBLE);
				dismissLoading();
			}
		});
	}

	private void updateView(List<Category> categoryList) {
		categorys_list.setVisibility(View.VISIBLE);
		if (tryagain.getVisibility() != View.GONE) {
			tryagain.setVisibility(View.GONE);
		}
		this.categoryList = categoryList;
		categorys_list.setAdapter(new CategoryAdapter(getActivity(), categoryList));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CategoryFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CategoryFragment");
	}
}
