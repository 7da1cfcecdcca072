/*
 * Shows a book's title and description. setData only stores a BookInfoBean, and setDatatoView
 * copies it into the views when onCreateView runs, so data passed after the view exists is not
 * shown. With no data, the header, line and description keep their layout visibility. Each resume
 * and pause reports the page to MobclickAgent.
 */
package com.tordanix.OralIELTS.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.umeng.analytics.MobclickAgent;

public class BookDescription extends BaseFragment {

	private BookInfoBean info;
	private TextView book_title, book_desc;
	private View view_line;
	private LinearLayout layout_title;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.book_description, null);
		setupStart(view);
		return view;
	}

	private void setupStart(View view) {

		book_title = (TextView) view.findViewById(R.id.description_frag_tv_book_name);
		book_desc = (TextView) view.findViewById(R.id.description_frag_tv_book_desc);
		view_line = view.findViewById(R.id.description_frag_view_line);
		layout_title = (LinearLayout) view.findViewById(R.id.description_frag_layout_header);
		
		setDatatoView();
	}

	private void setDatatoView() {
		if (info != null) {
			layout_title.setVisibility(View.VISIBLE);
			book_title.setText(info.getTitle());
			view_line.setVisibility(View.VISIBLE);
			book_desc.setVisibility(View.VISIBLE);
			// Two ideographic spaces indent the first line, the usual opening of a Chinese
			// paragraph; a null description would appear as the text "null".
			book_desc.setText("\u3000\u3000" + info.getTushu_desc());
		} 
	}

	public void setData(BookInfoBean info) {
		this.info = info;
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookDescription");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookDescription");
		MobclickAgent.onPause(getActivity());
	}
}
