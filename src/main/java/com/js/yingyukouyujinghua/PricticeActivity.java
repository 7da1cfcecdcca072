/*
 * Shows one practice topic (its title, summary, background image and list of audio items), fetched
 * by id from the server or restored from saved state. onCreate either restores the saved AlbumBean
 * through recoveryData or calls getData, which reads the "pid" extra and calls requestWeiboById. A
 * successful response goes to updateView, which stores the bean in prictice and its audios in
 * audioslist and then fills the views through initData. The prictice field is read by sharing,
 * collecting and item clicks. Collecting inserts or deletes a database row keyed by the topic id
 * through DBcontext, and isCollected checks for that same id to pick the star icon.
 */
package com.js.yingyukouyujinghua;

import com.tordanix.OralIELTS.adapter.AlbumAdapter;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.MyApplication;
import com.UserState;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.util.URLS;
import com.dalsaza.project.dataBase.DBcontext;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.AudioInfo;
import com.tordanix.OralIELTS.entity.AlbumBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

public class PricticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * The topic on screen; null until a response arrives or saved state restores it, and
         * written to the bundle under "weiboModle" in onSaveInstanceState.
         */
        private AlbumBean prictice;
	private RelativeLayout speeking_back_tool_layout;
	private TextView weibo_title, content_abstract;
	private ImageView collect_icon, iv_background;
	private ProgressBar pb3;
	private RelativeLayout prctice_rl;
	private LinearLayout collect;
	private ListView listView;
	private ImageView share;
	private Button tryagain;
	SharedPreferences sharedPreferences;
	/**
	 * Value written as sina_weibo_id by addCollectToDb; it keeps "collect" unless the stored login
	 * state is 1, 2 or 3.
	 */
	String stateTag = "collect";
	/**
	 * Id taken from the "pid" extra by getData, kept so the retry button can request the same
	 * topic again.
	 */
	private String id;
        /**
         * Audio items handed as one Serializable list to SpeekingActivity when an item is tapped.
         */
        private List<AudioInfo> audioslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_layout);

		setViews();
		// A recreated activity shows the saved bean without a network request; a null bean in the
		// bundle falls through to getData inside recoveryData.
		if (savedInstanceState != null) {
			prictice = (AlbumBean) savedInstanceState.getSerializable("weiboModle");
			recoveryData(prictice);
		} else {
			getData();
		}
	}

	private void recoveryData(AlbumBean model) {
		if (model != null) {
			weibo_title.setText(model.getTitle());
			content_abstract.setText(model.getContent());
			// The cast holds only if getAudios returns an ArrayList at runtime; any other List
			// type throws ClassCastException here.
			ArrayList<AudioInfo> list = (ArrayList<AudioInfo>) model.getAudios();
			AlbumAdapter pa = new AlbumAdapter(this, list);
			listView.setAdapter(pa);
			pa.notifyDataSetChanged();
			audioslist = list;
			listView.setOnItemClickListener(this);
			// The icon is changed only when a row exists for this id; otherwise it is left as it
			// is.
			if (isCollected()) {
				collect_icon.setImageResource(R.drawable.collect_3x);
			}

		} else {
			getData();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the bean lets onCreate skip the request after recreation; a null prictice is
		// saved as null, which recoveryData treats as not loaded.
		outState.putSerializable("weiboModle", prictice);
	}

	private void setViews() {

		tryagain = (Button) findViewById(R.id.prictice_tryagain);
		tryagain.setOnClickListener(this);

		weibo_title = (TextView) findViewById(R.id.weibo_title);
		collect = (LinearLayout) findViewById(R.id.collect_layout);
		collect.setOnClickListener(this);
		collect_icon = (ImageView) findViewById(R.id.collect_icon);
		collect_icon.setOnClickListener(this);
		prctice_rl = (RelativeLayout) findViewById(R.id.prictice_rl);
		pb3 = (ProgressBar) findViewById(R.id.pb3);

		listView = (ListView) findViewById(R.id.content_list);

		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		iv_background = (ImageView) findViewById(R.id.content_bg);
		content_abstract = (TextView) findViewById(R.id.content_abstract);
		speeking_back_tool_layout = (RelativeLayout) findViewById(R.id.speeking_back_tool_layout);
		speeking_back_tool_layout.setOnClickListener(this);

	}

	/**
	 * Fills the views from prictice and audioslist, so both must already be set, as updateView
	 * does before calling it; the background tag is set before the image loader gets the view.
	 */
	private void initData() {

		if (isCollected()) {
			collect_icon.setImageResource(R.drawable.collect_3x);
		}
		listView.setAdapter(new AlbumAdapter(this, audioslist));
                listView.setOnItemClickListener(this);
                content_abstract.setText(prictice.getContent());
		weibo_title.setText(prictice.getTitle());
		iv_background.setTag("1");
		new ImageLoad().loadImage(this, iv_background, prictice.getImageUrl(), R.drawable.default_image_big);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.speeking_back_tool_layout:
			finish();
			break;
		case R.id.share:
			// Sharing does nothing until a topic is loaded, since the text is built from its
			// title.
			if (prictice != null) {
				String text = "我正在使用#雅思口语精华#应用练习口语。今天的主题是【"
						+ prictice.getTitle()
						+ "】Talk to me!  http://www.oralapp.example/app/share.html";
				String imgUrl = prictice.getImageUrl();
				showShare(text, imgUrl);
			}
			break;
		case R.id.collect_icon:
			// A stored "user_name" of 0 means not logged in, so collecting is refused with a
			// prompt; a session of the current login counts as a phone login (2).
			sharedPreferences = getSharedPreferences("User_state", MODE_PRIVATE);
			int state = sharedPreferences.getInt("user_name", MyApplication.getLoginState() ? 2 : 0);
			if (state == 0) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			if (state != 0) {
				// Toggles the collection: a missing row is inserted, an existing row is deleted by
				// the topic id.
				if (!isCollected()) {
					sharedPreferences = getSharedPreferences("WeiBo_Info", MODE_PRIVATE);
					// On a failed insert the error toast is shown and break leaves the switch, so
					// the icon stays unchanged.
					if (!addCollectToDb()) {
						Toast.makeText(PricticeActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(PricticeActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					collect_icon.setImageResource(R.drawable.collect_3x);
                                        MobclickAgent.onEvent(this, "collect_id");
				} else {
					DBcontext db = new DBcontext(this);

					try {
						// The delete selects by the same id string that isCollected checks and
						// addCollectToDb writes into the "id" column.
						String selectionArg[] = { String.valueOf(prictice.getID()) };
						db.delete(selectionArg);
						Toast.makeText(PricticeActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						collect_icon.setImageResource(R.drawable.collect_first_3x);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(PricticeActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					} finally {
						mDbController.close();
						db.closeDBHelper();
					}
				}
			}

			break;
		case R.id.prictice_tryagain:
			// Retries with the id kept by getData; requestWeiboById itself hides the retry button
			// and shows the progress bar.
			requestWeiboById(id);
			pb3.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/*
	 * Description:获取跳转的数据
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole list and the tapped position so the next screen can start at
                // that item; the title read here needs prictice to be loaded.
                Intent intent = new Intent(this, SpeekingActivity.class);
                intent.putExtra("audiosList", (Serializable) audioslist);
                intent.putExtra("title", prictice.getTitle());
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, 0);
	}

	/*
	 * 检查是否收藏
	 */
	private boolean isCollected() {

		// Asks DBcontext whether a row with the current topic id exists; any exception, including
		// a null prictice, is swallowed and yields false.
		boolean isCollected = false;
		Cursor cursor = null;
		DBcontext mDbcontext = null;

		try {
			mDbcontext = new DBcontext(this);
			String selectionArg[] = { String.valueOf(prictice.getID()) };
			isCollected = mDbcontext.isExisted(selectionArg[0]);

			while (cursor != null && cursor.moveToNext()) {
				isCollected = true;
				return isCollected;
			}

		} catch (Exception e) {

		} finally {

			if (cursor != null)
				cursor.close();
			mDbController.close();
			if (mDbcontext != null)
				mDbcontext.closeDBHelper();
		}

		return isCollected;
	}

	/**
	 * Writes one row describing the current topic, the user name and the state tag; it returns
	 * true only when insert gives a value other than -1, and false on any exception.
	 */
	public boolean addCollectToDb() {
		SharedPreferences sharedPreferences = getSharedPreferences("User_state", MODE_PRIVATE);
		// The login state 1, 2 or 3 is copied into "state_tag" and into the row's sina_weibo_id;
		// any other state leaves stateTag at its current value, which starts as "collect".
		int state = sharedPreferences.getInt("user_name", MyApplication.getLoginState() ? 2 : -1);

		if (state == 1) {
			stateTag = "1";
			sharedPreferences.edit().putString("state_tag", stateTag).commit();
		}
		if (state == 2) {
			stateTag = "2";
			sharedPreferences.edit().putString("state_tag", stateTag).commit();
		}
		if (state == 3) {
			stateTag = "3";
			sharedPreferences.edit().putString("state_tag", stateTag).commit();
		}
		DBcontext db = null;

		try {
			db = new DBcontext(this);
			ContentValues values = new ContentValues();
			values.put("id", prictice.getID());
			values.put("title", prictice.getTitle());
			values.put("category_name", prictice.getCategoryName());
			values.put("content", prictice.getContent());
			values.put("image_url", prictice.getImageUrl());
			values.put("pub_time", prictice.getPublishTime());
			// The user name is read from the static UserState field at the moment of insert.
			values.put("user_name", UserState.USER_NAME);
			values.put("sina_weibo_id", stateTag);
			// A failure, such as a topic not loaded yet or a row the database refuses, returns
			// false, so the caller shows no success.
			return db.insert(values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.closeDBHelper();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

                MobclickAgent.onPageStart("PricticeActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Hides the content, shows progress and requests the topic whose id came in the "pid" extra; a
	 * missing extra leaves id null.
	 */
	private void getData() {
		Intent intent = getIntent();
		prctice_rl.setVisibility(View.GONE);
		pb3.setVisibility(View.VISIBLE);
		id = intent.getStringExtra("pid");
		requestWeiboById(id);
	}

	@Override
	protected void onPause() {
		super.onPause();

                MobclickAgent.onPageEnd("PricticeActivity");
		MobclickAgent.onPause(this);
	}

	private void showShare(String tiltle, String imageUrl) {
		// The share library is initialized each time before the dialog is built.
		ShareSDK.initSDK(this);

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(tiltle);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(tiltle);
		oks.setImageUrl(imageUrl);
		oks.setUrl("http://www.oralapp.example/app/share.html");

		// 启动分享GUI
		oks.show(this);
	}

	/*
	 * 根据指定ID请求微博
	 */
	public void requestWeiboById(String id) {
		// Hides retry and content and shows progress before the request; the reply is parsed into
		// an AlbumBean and given to updateView, while a failure leaves only the retry button
		// visible.
		if (tryagain.getVisibility() != View.GONE)
			tryagain.setVisibility(View.GONE);

		prctice_rl.setVisibility(View.GONE);
		pb3.setVisibility(View.VISIBLE);

		Map<String, String> param = new HashMap<String, String>();
		param.put("Id", id);
                // The fixed "oral_ver" value of "2" goes with the request, as in the topic list
                // request.
                param.put("oral_ver", "2");

                asyncHttp.get(URLS.PRODUCT_DETAIL, new AlbumBean(), param, new ParserObjcet(), new AsyncHttpResponseClazz() {
                        @Override
                        public void onSuccess(List<String> headers, Object obj) {
                                updateView((AlbumBean) obj);
                        }

                        @Override
                        public void onFailer(List<String> headers, String result) {
                                if (prctice_rl.getVisibility() != View.GONE)
                                        prctice_rl.setVisibility(View.GONE);
                                pb3.setVisibility(View.GONE);
                                tryagain.setVisibility(View.VISIBLE);
                        }

                });

	}

	/**
	 * 更新UI
	 */
	public void updateView(AlbumBean result) {

		// Hides progress and retry, reveals the content, then stores the result so initData and
		// isCollected see the new topic; result is dereferenced, so a null parse would throw here.
		if (pb3.getVisibility() != View.GONE) {
			pb3.setVisibility(View.GONE);
		}
		if (tryagain.getVisibility() != View.GONE) {
			tryagain.setVisibility(View.GONE);
		}
		iv_background.setVisibility(View.VISIBLE);
		prctice_rl.setVisibility(View.VISIBLE);
		this.prictice = result;
		audioslist = result.getAudios();
		initData();
		if (isCollected()) {
			collect_icon.setImageResource(R.drawable.collect_3x);
		}
	}
	
}
