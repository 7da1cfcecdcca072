/*
 * Lists the downloaded books that bookServer returns. Tapping a book opens
 * MyDownLoadDetailActivity for a result. When that screen returns RESULT_OK with a book id,
 * meaning every chapter of that book was deleted, the matching entry is removed from the list and
 * the adapter is refreshed.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.MyDownLoadBookAdapter;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDownLoadActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code that tags results coming back from the detail screen, checked in
	 * onActivityResult.
	 */
	private final int code_result = 780;
	private List<BookInfoBean> myDownLoads = new ArrayList<BookInfoBean>();


	private MyDownLoadBookAdapter myDownLoadBookAdapter;
	private ListView myDownLoadListView;
	private RelativeLayout w_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download);
		setViews();
		addlistener();
	}


	private void setViews() {
		myDownLoadListView = (ListView) findViewById(R.id.downlaodListView);
		w_back = (RelativeLayout) findViewById(R.id.back_iv);
		myDownLoadBookAdapter = new MyDownLoadBookAdapter(this);
		// The field is replaced by the query result. This same list is handed to the adapter,
		// indexed in onItemClick and trimmed in onActivityResult.
		myDownLoads = bookServer.queryBooks();
		myDownLoadBookAdapter.setData(myDownLoads);
		myDownLoadListView.setAdapter(myDownLoadBookAdapter);
	}

	private void addlistener() {
		w_back.setOnClickListener(this);
		myDownLoadListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                BookInfoBean info = myDownLoads.get(position);
                Intent downloadDetailIntent = new Intent(MyDownLoadActivity.this,
                        MyDownLoadDetailActivity.class);
                // The book's auto_id is sent as an int. The detail screen reads it with a default
                // of -1 and echoes it back after a delete-all.
                downloadDetailIntent.putExtra("tushu_id", info.getAuto_id());
                downloadDetailIntent.putExtra("tushu_name", info.getTitle());
                startActivityForResult(downloadDetailIntent, code_result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			// The back view behaves like the system back key.
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		/**友盟统计*/
		MobclickAgent.onPageStart("MyDownLoadActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**友盟统计*/
		MobclickAgent.onPageEnd("MyDownLoadActivity");
		MobclickAgent.onPause(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == code_result && resultCode == RESULT_OK) {
            if (null != data) {
                // An id of 0 is treated as "no id". For example, if book 12's chapters were all
                // deleted, the detail screen returns 12, and the first entry whose auto_id is 12
                // is removed.
                int tushu_id = data.getIntExtra("tushu_id", 0);
                if (0 != tushu_id) {
                    BookInfoBean infoBeanValue = null;
                    for (BookInfoBean infoBean : myDownLoads) {
                        if (infoBean.getAuto_id() == tushu_id) {
                            infoBeanValue = infoBean;
                            break;
                        }
                    }
                    if (null != infoBeanValue) {
                        myDownLoads.remove(infoBeanValue);
                        myDownLoadBookAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // The super call runs for every request code, including results this screen ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
