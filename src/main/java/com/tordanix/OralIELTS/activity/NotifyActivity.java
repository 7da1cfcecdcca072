/*
 * Shows the notice list. The adapter starts empty, getNotices requests URLS.NOTICES once in
 * onCreate, and a successful response is parsed into NoticeInfo objects and appended to the list.
 * Tapping a notice opens BannerWebViewActivity with its url, if it has one.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.NoticesAdapter;
import com.tordanix.OralIELTS.entity.NoticeInfo;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserArray;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心：通知列表，带链接的通知点击后打开网页
 */
public class NotifyActivity extends BaseActivity {
	private ListView list_notify;
	private ImageView speeking_iv_tool_back;
	private NoticesAdapter noticesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		list_notify = (ListView) findViewById(R.id.list_notify);
		speeking_iv_tool_back = (ImageView) findViewById(R.id.speeking_iv_tool_back);

		// The adapter gets a null list here; rows arrive later through addAll.
		noticesAdapter = new NoticesAdapter(this, null);
		list_notify.setAdapter(noticesAdapter);
		list_notify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeInfo noticeInfo = noticesAdapter.getItem(position);
				// Notices with a null or empty url are ignored on tap.
				if (!TextUtils.isEmpty(noticeInfo.getUrl())) {
					Intent intent = new Intent(NotifyActivity.this, BannerWebViewActivity.class);
					intent.putExtra("url", noticeInfo.getUrl());
					startActivity(intent);
				}
			}
		});
		speeking_iv_tool_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The loading indicator is shown before the request, and both callbacks dismiss it first
		// thing.
		showLoading();
		getNotices();
	}

	/**
	 * 获取通知列表
	 */
	private void getNotices() {
		asyncHttp.get(URLS.NOTICES, null, null, null, new AsyncHttpResponseClazz() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				dismissLoading();
				try {
					JSONObject jsonObject = new JSONObject(data.toString());
					JSONObject header = jsonObject.getJSONObject("header");
					// optInt yields 0 when "code" is absent, so a header without a code is treated
					// as success.
					if (header.optInt("code") == 0) {
						List<NoticeInfo> notices = (List<NoticeInfo>) new ParserArray().parse(
								jsonObject.getJSONArray("data").toString(), NoticeInfo.class);
						// Items are appended, not replaced; only one request is made for each
						// activity instance.
						noticesAdapter.addAll(notices);
						noticesAdapter.notifyDataSetChanged();
					} else {
						showToast(header.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				dismissLoading();
				showToast(errorMsg);
			}
		});
	}
}
