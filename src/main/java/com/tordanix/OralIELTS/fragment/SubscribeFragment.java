/*
 * Shows the user's bookshelf in a grid and reloads it from the server each time the fragment
 * resumes. onCreateView inflates the layout and binds the grid to a BookshelfAdapter. onResume
 * then calls getData, which shows loading and requests SUBSCRIBE_MAIN with oral_ver=2; on success
 * it feeds the returned book list to the adapter and toggles a notice text. onResume and onPause
 * start and end page tracking under the same page name, so the two must stay paired.
 */
package com.tordanix.OralIELTS.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.BookshelfAdapter;
import com.tordanix.OralIELTS.entity.BookshelfsBean;
import com.tordanix.OralIELTS.entity.HeadBean;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeFragment extends BaseFragment{

	private BookshelfAdapter bookAdapter;
	private GridView gridBookshelf;
	private View view;
	private TextView text_notice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The field must be assigned before setupStart runs, because setBookshelf looks up its
		// views through this field rather than its parameter.
		view = inflater.inflate(R.layout.subscribe_fragment, container, false);
		setupStart(view);
		return view;
	}

	private void setupStart(View view) {
		setBookshelf();
	}
	
	private void setBookshelf(){
		gridBookshelf = (GridView) view.findViewById(R.id.frag_gridview_subscribe_bookshelf);
		text_notice = (TextView) view.findViewById(R.id.frag_sub_tv_notice);
		// The adapter starts empty and gets data only once a request from getData succeeds.
		bookAdapter = new BookshelfAdapter(getActivity());
		gridBookshelf.setAdapter(bookAdapter);
		
	}
	

	
	private void getData(){
		showLoading();
		Map<String , String > params = new HashMap<String, String>();
		params.put("oral_ver", "2");
		// ParserObjcet fills the passed BookshelfsBean type from the response, and the result
		// arrives as data in onSuccess.
		asyncHttp.get(URLS.SUBSCRIBE_MAIN, new BookshelfsBean(), params,new ParserObjcet() ,new AsyncHttpResponseClazz() {
			
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				BookshelfsBean bookshelfsBean = (BookshelfsBean) data;
			 	
				if(bookshelfsBean!=null){
					HeadBean headBean = bookshelfsBean.getHeader();
					// When the header is missing, the adapter and notice are left unchanged, but
					// loading is still dismissed below.
					if(headBean!=null){
					List<SpecialMsgBean> my_books = bookshelfsBean.getMy_books();
					// The list is handed over even if it is null; how the adapter treats null is
					// up to setData.
					bookAdapter.setData(my_books);
					if(my_books!=null&&my_books.size()!=1) {
						text_notice.setVisibility(View.GONE);	
					}else{
						text_notice.setVisibility(View.VISIBLE);	
					}
				
				}
				
				// Loading stays on screen if the bean is null, because dismissal happens only
				// inside the bean null check.
				dismissLoading();
			}
				
			}
			
			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				// On failure the loading indicator is removed first, then the error message passed
				// to the callback is shown.
				dismissLoading();
				showToast(errorMsg);
			}
		});
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreateView refreshes the shelf on every return to the
		// fragment, not just on first creation.
		getData();
		MobclickAgent.onPageStart("SubscribeFragment");
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubscribeFragment");
		MobclickAgent.onPause(getActivity());
		
	}
}
