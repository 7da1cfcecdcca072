/*
 * Loads the category list from the server and shows it in a pull-to-refresh list, with an extra
 * "全部" entry always placed first. onCreate wires the views, then a first request runs under the
 * loading dialog. Pulling the list and pressing the retry button both call requestCategory again.
 * On success the parsed list is stored in categoryList and given to the adapter, and onItemClick
 * reads that same list by row position to open ProductsActivity with the chosen category's ID and
 * name. On failure the list stays hidden and the retry button is shown.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.CategoryAdapter;
import com.tordanix.OralIELTS.entity.Category;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserArray;
import com.tordanix.OralIELTS.view.swipetoloadlayout.OnRefreshListener;
import com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CategoryActivity extends BaseActivity implements  
								AdapterView.OnItemClickListener ,View.OnClickListener,OnRefreshListener{
	private Context context;
	private SwipeToLoadLayout swipeToLoadLayout ;
	private ListView swipe_target ;
	private Button tryagain;
	/**
	 * Holds the list the adapter displays, so row positions index it directly, including the
	 * synthetic entry at index 0.
	 */
	private List<Category> categoryList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		initView();
		initData();
	}
	private void initView() {
		swipe_target = (ListView) findViewById(R.id.swipe_target);
		swipe_target.setOnItemClickListener(this);

		tryagain = (Button) findViewById(R.id.category_tryagain);
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		
		tryagain.setOnClickListener(this);
		findViewById(R.id.speeking_iv_tool_back).setOnClickListener(this);
		
	}
	
	private void initData() {
		context = this;
		swipeToLoadLayout.setOnRefreshListener(this);
		 
		// Only pull-to-refresh is used; the list comes back in one request with no paging.
		swipeToLoadLayout.setLoadMoreEnabled(false);
		showLoading();
		requestCategory();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.speeking_iv_tool_back:
				finish();
				break;
			case R.id.category_tryagain://点击重试
				showLoading();
				requestCategory();
				break;
			default:
				break;
		}
	
	}
	/**
	 * 子项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count from zero, so the first row, the "全部" entry, is logged as "category_1".
		MobclickAgent.onEvent(this, "category_"+(position+1));
		Category cm = categoryList.get(position);
		Intent intent = new Intent(this, ProductsActivity.class);
		intent.putExtra("LOAD_CategoryID", cm.getID());
		intent.putExtra("categoryName", cm.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_left,0);
	}
	
	
	/**
	 * 请求列表
	 */
	private void requestCategory() {
		if(tryagain.getVisibility() != View.GONE){
			tryagain.setVisibility(View.GONE);
		}
		// The list and retry button stay hidden while a request is in flight; updateView or
		// onFailer makes one of them visible again.
		swipe_target.setVisibility(View.GONE);
		asyncHttp.get(URLS.Category,new Category(),new ParserArray(), new AsyncHttpResponseClazz() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(List<String> headers, Object data) {
				categoryList = (List<Category>) data;
				// Prepends a synthetic category with ID 100 so the first row stands for all
				// categories; every server row shifts down by one position.
				Category cm = new Category();
				cm.setID(100);
				cm.setName("全部");

				categoryList.add(0,cm);
				updateView(categoryList);
				
				// Both outcomes end the refresh spinner and the loading dialog, whether the
				// request came from a pull, the retry button or onCreate.
				swipeToLoadLayout.setRefreshing(false);
				dismissLoading();
			}
			@Override
			public void onFailer(List<String> headers, String errorMsg) {
					showToast(errorMsg);
				tryagain.setVisibility(View.VISIBLE);
				swipeToLoadLayout.setRefreshing(false);
				dismissLoading();
			}
		});
	}
	/**
	 * 填充数据
	 * @param categoryList
	 */
	private void updateView(List<Category> categoryList){
		swipe_target.setVisibility(View.VISIBLE);
		if(tryagain.getVisibility() != View.GONE){
			tryagain.setVisibility(View.GONE);
		}
		
		this.categoryList =  categoryList;;
		swipe_target.setAdapter(new CategoryAdapter(context, categoryList));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CategoryActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		// Clears any spinner still running when the screen is left.
		if(swipeToLoadLayout.isRefreshing()){
			swipeToLoadLayout.setRefreshing(false);
		}
		if(swipeToLoadLayout.isLoadingMore()){
			swipeToLoadLayout.setLoadingMore(false);
		}
		MobclickAgent.onPageEnd("CategoryActivity");
	}

	@Override
	public void onRefresh() {
		requestCategory();
	}

		
}
