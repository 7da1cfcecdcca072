/*
 * Lists the downloaded chapters of one book, whose id and title arrive as intent extras, in a
 * sliding list, and lets the user delete them all at once. setViews loads the chapters from
 * bookServer before onCreate builds the adapter over that list. The delete dialog clears the same
 * list, removes the stored chapters by book id, refreshes the adapter and leaves the screen.
 */
package com.js.yingyukouyujinghua;

import com.tordanix.OralIELTS.adapter.MyDownLoadBookDetailAdapter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.BookChaptersBean;

import java.util.ArrayList;
import java.util.List;

import com.tordanix.OralIELTS.view.SlideListView;

public class MyDownLoadDetailActivity extends BaseActivity implements View.OnClickListener{
	
	
	private SlideListView downLoadDetailListView;
	private TextView tushu_title;
	private String tushu_name;
	private int tushu_id;
	private List<BookChaptersBean> downLoadDetails=new ArrayList<BookChaptersBean>();
	private MyDownLoadBookDetailAdapter myDownLoadBookDetailAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download_detail);
		setViews();
		// The adapter must be built after setViews, since setViews replaces downLoadDetails with
		// the queried list and finds the list view the adapter is given.
		myDownLoadBookDetailAdapter=new MyDownLoadBookDetailAdapter(this, downLoadDetails,downLoadDetailListView);
		downLoadDetailListView.setAdapter(myDownLoadBookDetailAdapter);
	}

	private void setViews() {
		
		// -1 marks a missing id; then no query runs and the list stays the empty one made at
		// construction.
		tushu_id = getIntent().getIntExtra("tushu_id",-1);
		tushu_name = getIntent().getStringExtra("tushu_name");
		if(tushu_id!=-1){
			downLoadDetails = bookServer.queryChaptersByTushuId(tushu_id);
		}
		downLoadDetailListView=(SlideListView) this.findViewById(R.id.downLaodDetailListView);
		tushu_title=(TextView)findViewById(R.id.download_title_center);
		tushu_title.setText(tushu_name);
		downLoadDetailListView.initSlideMode(SlideListView.MOD_RIGHT);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.w_deleteall).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			this.onBackPressed();
			break;
		case R.id.w_deleteall:
			showDeleteDialog();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyDownLoadDetailActivity");
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyDownLoadDetailActivity");
		MobclickAgent.onPause(this);
		
	}
	
	private void showDeleteDialog(){
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_delete_confire, null);
		// The dialog's two buttons belong to the inflated view, so they are looked up on it rather
		// than on the activity.
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		TextView w_delete_ok=(TextView) view.findViewById(R.id.w_delete_ok);
		TextView w_delete_cancel=(TextView) view.findViewById(R.id.w_delete_cancel);
		
		w_delete_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		w_delete_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the in-memory list keeps the adapter in step with storage, so
				// notifyDataSetChanged redraws it empty.
				downLoadDetails.clear();
				bookServer.deleteChapterByTushuId(tushu_id);
				myDownLoadBookDetailAdapter.notifyDataSetChanged();
				dialog.dismiss();
				onBackPressed();
			}
		});
		
		dialog.show();
	}
}
