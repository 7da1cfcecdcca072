/*
 * Lists "picked album" entries fetched page by page into a list with pull-to-refresh and
 * load-more, and opens an entry's link when it is tapped. currentIndex is the page being
 * requested: onLoadMore raises it before the request and a failure lowers it again. onRefresh
 * saves the rows and the page, clears the list and asks for page 1, restoring the saved copy if
 * that fails. Replies are JSON with Errcode, Msg and data.page_no/record_rs, and rows are appended
 * only when page_no equals currentIndex.
 */
package com.tordanix.OralIELTS;

import com.tordanix.OralIELTS.adapter.PickedAlbumAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordanix.OralIELTS.entity.PickedAlbumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;

import com.tordanix.OralIELTS.view.swipetoloadlayout.OnLoadMoreListener;
import com.tordanix.OralIELTS.view.swipetoloadlayout.OnRefreshListener;
import com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout;

public class PickedAlbumActivity extends BaseActivity implements OnRefreshListener,
		OnLoadMoreListener {

	private TextView title_center;
	private ImageView menu_left;
	private ListView swipe_target;
	private PickedAlbumAdapter pickedAlbumAdapter;
	private ArrayList<PickedAlbumItem> dataSource;
	private SwipeToLoadLayout swipeToLoadLayout;

	/**
	 * Links with this prefix open in the in-app web view; all other links open in the external
	 * browser.
	 */
	private final String URL_START = "http://m.oral-site.example";

	/**
	 * The 1-based page number sent as pageNo.
	 */
	private int currentIndex = 1;
	/** Rows and page shown before a refresh, put back if the refresh fails. */
	private ArrayList<PickedAlbumItem> rowsBeforeRefresh = new ArrayList<PickedAlbumItem>();
	private int indexBeforeRefresh = 1;

	/**
	 * Status codes passed to getPickedAlbumData; they decide the spinner, which swipe indicator to
	 * stop and how a failure is rolled back.
	 */
	private final int status_init = 0;
	private final int status_refresh = 1;
	private final int status_loadMore = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picked_album);
		initView();
		initData();
	}

	private void initView() {
		title_center = (TextView) findViewById(R.id.title_center);
		menu_left = (ImageView) findViewById(R.id.menu_left);
		swipe_target = (ListView) findViewById(R.id.swipe_target);
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
	}

	private void initData() {
		menu_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dataSource = new ArrayList<PickedAlbumItem>();
		pickedAlbumAdapter = new PickedAlbumAdapter(dataSource, this);
		swipe_target.setAdapter(pickedAlbumAdapter);

		getPickedAlbumData(status_init);
		swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id from the adapter is used as the index into dataSource.
				PickedAlbumItem pickedAlbumItem = dataSource.get((int) id);
				// Reports the click before the link opens, and the result is ignored.
				clickPickedAlbum("" + pickedAlbumItem.auto_id);

				if (pickedAlbumItem != null
						&& !TextUtils.isEmpty(pickedAlbumItem.url)) {
					if (pickedAlbumItem.url.startsWith(URL_START)) {
						// 跳转到应用内部的界面
						Intent intent = new Intent(PickedAlbumActivity.this,
								BannerWebViewActivity.class);
						intent.putExtra("url", pickedAlbumItem.url);
						startActivity(intent);
					} else { 
						if (pickedAlbumItem.url.contains("http://") == false
								&& pickedAlbumItem.url.contains("https://") == false) {
							pickedAlbumItem.url = "http://"
									+ pickedAlbumItem.url;
						}
						// 调用外部默认浏览器
						Uri uri = Uri.parse(pickedAlbumItem.url);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					}

				}

			}
		});
	}

	/**
	 * Sends auto_id to the click endpoint; both callbacks are empty.
	 */
	private void clickPickedAlbum(String auto_id) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("auto_id", auto_id);

		asyncHttp.get(URLS.CLICK_PICKED_ALBUM, null, params, null,
				new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {

					}

					@Override
					public void onFailer(List<String> cookies, String errorMsg) {

					}
				});
	}

	private void getPickedAlbumData(final int status) {

		// The blocking spinner appears only for the first load, not for refresh or load-more,
		// which have their own indicators.
		if (status == status_init && currentIndex == 1) {
			showLoading();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "" + currentIndex);
		asyncHttp.get(URLS.GET_PICKED_ALBUM, null, params, null,
				new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						dismissLoading();
						String msg = "";
						int oldIndex = 0;
						if (status_loadMore == status) {
							// 存储当前的Index
							oldIndex = swipe_target
									.getFirstVisiblePosition();
						}
						boolean isSuccess = false;
						if (data != null
								&& !TextUtils.isEmpty(data.toString())) {
							try {
								JSONObject jsonObject = new JSONObject(data
										.toString());
								int errcode = jsonObject.optInt("Errcode");
								msg = jsonObject.optString("Msg");
								if (errcode == 0) {
									JSONObject jsonData = jsonObject
											.getJSONObject("data");
									int page_no = jsonData.optInt("page_no");

									JSONArray record_rs = jsonData.getJSONArray("record_rs");
									// An empty record_rs leaves isSuccess false, which triggers
									// the message and the rollback below.
									if (record_rs != null
											&& record_rs.length() > 0) {
										isSuccess = true;
										if (page_no == currentIndex
												&& (currentIndex == 1 || currentIndex > 1)) {
											for (int i = 0; i < record_rs
													.length(); i++) {
												PickedAlbumItem pickedAlbumItem = new PickedAlbumItem();
												JSONObject obj = record_rs
														.getJSONObject(i);
												pickedAlbumItem.auto_id = obj
														.optInt("auto_id");
												pickedAlbumItem.clickNum = obj
														.optInt("clickNum");
												pickedAlbumItem.name = obj
														.optString("Name");
												pickedAlbumItem.picUrl = obj
														.optString("PicUrl");
												pickedAlbumItem.url = obj
														.optString("Url");

												dataSource.add(pickedAlbumItem);
											}

											pickedAlbumAdapter
													.notifyDataSetChanged();
										} else {
											// A reply for a different page appends nothing and
											// adopts the server's page; for example, asking for
											// page 3 and getting page_no 2 sets currentIndex to 2.
											// isSuccess stays true.
											currentIndex = page_no;
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isSuccess = false;
							}

						}
						if (!isSuccess) {
							if (!TextUtils.isEmpty(msg)) {
								Toast.makeText(PickedAlbumActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							// Undoes the increment from onLoadMore; for example, 4 falls back to
							// 3, so the next pull asks for page 4 again.
							if (status == status_loadMore && currentIndex > 1) {
								currentIndex--;
							}
						}

						if (status == status_refresh) {
							swipeToLoadLayout.setRefreshing(false);
							if (!isSuccess) {
								restoreRowsBeforeRefresh();
							}
						} else if (status == status_loadMore) {
							swipeToLoadLayout.setLoadingMore(false);
							if (isSuccess) {
								// Scrolls to two rows past the row that was first visible before
								// the append.
								swipe_target.setSelection(oldIndex + 2);
							}
						}

					}

					@Override
					public void onFailer(List<String> cookies, String errorMsg) {
						dismissLoading();
						Toast.makeText(PickedAlbumActivity.this, errorMsg,
								Toast.LENGTH_SHORT).show();
						if (status == status_refresh) {
							swipeToLoadLayout.setRefreshing(false);
							restoreRowsBeforeRefresh();
						} else if (status == status_loadMore) {
							swipeToLoadLayout.setLoadingMore(false);
							if (currentIndex > 1) {
								currentIndex--;
							}
						}
					}
				});

	}

	/**
	 * Puts the saved page number back and appends the saved rows to the list that onRefresh
	 * cleared.
	 */
	private void restoreRowsBeforeRefresh() {
		currentIndex = indexBeforeRefresh;
		dataSource.addAll(rowsBeforeRefresh);
		pickedAlbumAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Reset before the request so the response for page 1 matches page_no; a failed refresh
		// puts the rows and page back.
		indexBeforeRefresh = currentIndex;
		// A copy is taken because dataSource is cleared on the next lines.
		rowsBeforeRefresh = new ArrayList<PickedAlbumItem>(dataSource);
		currentIndex = 1;
		dataSource.clear();
		pickedAlbumAdapter.notifyDataSetChanged();
		getPickedAlbumData(status_refresh);

	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so pageNo names the next page; both failure paths lower
		// it again.
		currentIndex++;
		getPickedAlbumData(status_loadMore);
	}

}
