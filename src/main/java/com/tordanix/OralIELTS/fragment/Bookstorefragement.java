/*
 * Bookstore list screen. getData requests URLS.BOOKSTORE_MAIN with oral_ver=2, parses the reply
 * into a BooksBean and, if it has entries, puts them into a new BooksAdapter on the ListView; a
 * failure shows the error as a toast. The request runs from both onActivityCreated and onResume,
 * so a first display triggers two requests and each later resume another one, each wrapped by the
 * loading dialog.
 */
package com.tordanix.OralIELTS.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.BooksAdapter;
import com.tordanix.OralIELTS.entity.BooksBean;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bookstorefragement extends BaseFragment {

	private ListView listen_frag_listview;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_listen_bookstore,
				container, false);

		setupView(view);
		
		return view;
	}
	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getData();
	}



	private void setupView(View view) {
		listen_frag_listview = (ListView) view
				.findViewById(R.id.listen_frag_listview);

	}

	/**
	 * 网络请求获取数据
	 */
	private void getData() {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		// oral_ver is sent as "2", the same value CategoryFragment sends.
		params.put("oral_ver", "2");
		asyncHttp.get(URLS.BOOKSTORE_MAIN, new BooksBean(), params,
				new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						dismissLoading();
						BooksBean bookBean = (BooksBean) data;
						// An empty list leaves the previous adapter, if any, in place.
						if (bookBean != null && bookBean.getData().size() > 0) {

							BooksAdapter adapter = new BooksAdapter(getActivity());
							adapter.setData(bookBean.getData());
							listen_frag_listview.setAdapter(adapter);
						}

					}

					@Override
					public void onFailer(List<String> cookies, String errorMsg) {
						// The dialog is dismissed on both outcomes so a failed load does not leave
						// it covering the screen.
						dismissLoading();
						showToast(errorMsg);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
		MobclickAgent.onPageStart("Bookstorefragement");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Bookstorefragement");
		MobclickAgent.onPause(getActivity());
	}

}
