/*
 * Lists the current user's collected books and albums. The entries are read once from the local
 * CollectionInfoDao, keyed by the phone stored in MyApplication, and copied into CollectInfo
 * objects for CollectAdapter. Tapping an entry opens BookActivity or AlbumActivity depending on
 * its type. Because the list is built only in onCreate, collections changed elsewhere appear only
 * when this screen is recreated.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.CollectAdapter;
import com.tordanix.OralIELTS.db.CollectionInfoDao;
import com.tordanix.OralIELTS.dbmodle.CollectDbModel;
import com.tordanix.OralIELTS.entity.CollectInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements OnClickListener{
	private ListView list_collect;
	/**
	 * Both the adapter and the item click handler use this list, so a position from a click
	 * indexes the same entry that was drawn.
	 */
	private List<CollectInfo> collectList = new ArrayList<CollectInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend);
		init();
	}

	private void init() {
		list_collect = (ListView) findViewById(R.id.list_collect);
		findViewById(R.id.speeking_iv_tool_back).setOnClickListener(this);
		// 本人的全部收藏（图书和专辑），按收藏先后倒序
		List<CollectDbModel> models = new CollectionInfoDao(this, MyApplication.getPhone()).queryAll();
		// Each database model is copied field by field into a CollectInfo, keeping the query
		// order.
		for (CollectDbModel model : models) {
			CollectInfo info = new CollectInfo();
			info.setID(model.dataId);
			info.setData_type(model.data_type);
			info.setTitle(model.Title);
			info.setCategoryName(model.CategoryName);
			info.setImageUrl(model.ImageUrl);
			info.setPublishTime(model.PublishTime);
			collectList.add(info);
		}
		list_collect.setAdapter(new CollectAdapter(this, collectList));
		list_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectInfo info = collectList.get(position);
				Intent intent;
				// Any type other than the book constant is treated as an album. The id is sent as
				// a string under the key "tushu_id" for books and "pid" for albums.
				if (info.getData_type() == CollectionInfoDao.collect_type_book) {
					intent = new Intent(MyCollectActivity.this, BookActivity.class);
					intent.putExtra("tushu_id", info.getID() + "");
				} else {
					intent = new Intent(MyCollectActivity.this, AlbumActivity.class);
					intent.putExtra("pid", info.getID() + "");
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speeking_iv_tool_back:
			finish();
			break;
		default:
			break;
		}
	}
}
