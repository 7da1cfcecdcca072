/*
 * Chapter catalog of one book in an ExpandableListView, plus a download-all action. setData builds
 * a CatalogAdapter over the chapter list, attaches it and expands every group. downAll walks each
 * chapter's sub-chapters, hands those that should run to DownloadService along with that same
 * adapter, and stores each chapter through BookServer. setData needs the view from onCreateView
 * first, and downAll needs setData first because it passes the adapter field.
 */
package com.tordanix.OralIELTS.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.CatalogAdapter;
import com.tordanix.OralIELTS.entity.BookBean;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CatalogFragment extends BaseFragment{

	private ExpandableListView catalog_View;
	private View view;
	private CatalogAdapter adapter;
	List<BookChaptersBean> chapter_list = new ArrayList<BookChaptersBean>();
    BookInfoBean info = new BookInfoBean();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.catalog_fragment, null);
		setupStart(view);
		return view;
	}

	public void setupStart(View view) {
		catalog_View = (ExpandableListView) view
				.findViewById(R.id.catalog_fragment_expand);	
		
	}


	/**
	 * 接收绑定数据
	 * @param chapter_list
	 */
	public void setData(List<BookChaptersBean> chapter_list,BookInfoBean info) {
		this.chapter_list = chapter_list;
		this.info = info;
		adapter = new CatalogAdapter(getActivity(), chapter_list,info);
		catalog_View.setAdapter(adapter);
		// Every top-level chapter is expanded so its sub-chapters show without a tap; for example,
		// three chapters expand groups 0, 1 and 2.
		if(adapter != null && chapter_list.size()>0){
			for (int i = 0; i < chapter_list.size(); i++) {
				catalog_View.expandGroup(i);
			}
		}
	}
	
	/**
	 * 下载全部
	 * @param bookBean
	 */
	public void downAll(BookBean bookBean) {
		// A null book, info or chapter list makes the call do nothing; each level is checked
		// before descending.
		if (bookBean != null) {
			BookInfoBean bookInfo = bookBean.getInfo();
			if (bookInfo != null) {
				List<BookChaptersBean> chapters = bookBean.getChapter_list();
				if (chapters != null && chapters.size() > 0) {
					for (int i = 0; i < chapters.size(); i++) {
						BookChaptersBean chapter = chapters.get(i);// 第一层章节bean
						List<BookChaptersBean> subChapters = chapter.getSub_data();// 第二层章节list
						if (subChapters != null && subChapters.size() > 0) {
							for (int j = 0; j < subChapters.size(); j++) {
								BookChaptersBean subChapter = subChapters.get(j);// 第二层章节bean
								// With no download record yet, only PAUSE or INIT sub-chapters are
								// reset to INIT and started, and any other state is left alone.
								if (subChapter.getDownload() == null) {
									if (BookChaptersBean.PAUSE == subChapter.getState()
											|| subChapter.getState() == BookChaptersBean.INIT) {
										subChapter.setState(BookChaptersBean.INIT);
										DownloadService.download(getActivity(),
												adapter, bookInfo, chapter, subChapters,
												j);
									}
								} else {
									// With a record, PAUSE moves to DOWN and starts, DOWN is
									// skipped, and any other state is started again unchanged.
									if (BookChaptersBean.PAUSE == subChapter.getState()) {
										subChapter.setState(BookChaptersBean.DOWN);
									} else if (BookChaptersBean.DOWN == subChapter
											.getState()) {
										continue;
									}
									DownloadService.download(getActivity(),
											adapter, bookInfo, chapter, subChapters,
											j);
								}
							}
							// Runs once per chapter after its sub-chapters are handled, and only
							// for chapters that have sub-chapters.
							bookServer.addChapter(chapter);// 将章节信息存入数据库
						}
					}

				}

			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CatalogFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CatalogFragment");
		MobclickAgent.onPause(getActivity());
	}
}
