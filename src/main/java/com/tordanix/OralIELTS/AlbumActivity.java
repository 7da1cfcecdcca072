/*
 * Shows one album that the server looks up by the "pid" intent extra: a header with cover image,
 * title and intro, and a list of its audio items. getData fills albumBean and audioslist on
 * success, and the click handlers read both. Tapping a row opens the speaking screen with the
 * whole list and the tapped position. The collect button needs a logged-in user; it adds or
 * removes a local database row keyed by the album ID, and the icon follows isCollected. Sharing
 * builds a message around the album title and opens a share panel.
 */
package com.tordanix.OralIELTS;

import com.tordanix.OralIELTS.activity.BookIntroduceActivity;
import com.tordanix.OralIELTS.activity.QuickLoginActivity;
import com.tordanix.OralIELTS.activity.SpeekingActivity;

import com.tordanix.OralIELTS.adapter.AlbumAdapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.MyApplication;
import com.dalsaza.project.dataBase.DBcontext;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.AlbumBean;
import com.tordanix.OralIELTS.entity.AudioInfo;
import com.tordanix.OralIELTS.entity.ProductInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

/**
 * 专辑列表
 * 
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Hidden at the start of each fetch and shown only when a request fails; pressing it runs
	 * getData again.
	 */
	private Button tryagain;
	private TextView tv_album_title,tv_album_intro;
	private ImageView iv_album_info,iv_back,collect_icon,share;
	private RelativeLayout layout_album_intro,layout_album_collection,layout_share;
	private ListView listView;
	/**
	 * Set only by a successful fetch, so it stays null until then; the share branch checks for
	 * null before using it.
	 */
	private AlbumBean albumBean;
	private RelativeLayout act_layout_header;
	/**
	 * Starts empty and is replaced by the album's audio list on success; the whole list is handed
	 * to the speaking screen.
	 */
	private List<AudioInfo> audioslist = new ArrayList<AudioInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must follow initView, because getData uses tryagain and listView and the response
		// handler fills the views.
		getData();
	}
	
	private void initView() {
		setContentView(R.layout.album_activity);
		tv_album_title = (TextView) findViewById(R.id.tv_category_title); 
		tv_album_intro = (TextView) findViewById(R.id.tv_category_intro); 
		iv_album_info=(ImageView) findViewById(R.id.iv_album_info);
		collect_icon = (ImageView)findViewById(R.id.collect_icon);
		layout_share = (RelativeLayout)findViewById(R.id.layout_share);
		share = (ImageView)findViewById(R.id.share_iv);
		layout_album_intro=(RelativeLayout) findViewById(R.id.layout_album_intro);
		layout_album_collection = (RelativeLayout)findViewById(R.id.layout_album_collection);
		act_layout_header=(RelativeLayout) findViewById(R.id.act_layout_header);
		tryagain = (Button) findViewById(R.id.prictice_tryagain);
		iv_back=(ImageView) findViewById(R.id.speeking_iv_tool_back);
		listView = (ListView) findViewById(R.id.content_list);
		listView.setOnItemClickListener(this);
		iv_back.setOnClickListener(this);
		layout_album_intro.setOnClickListener(this);
		layout_album_collection.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		share.setOnClickListener(this);
		tryagain.setOnClickListener(this);
	}
	
	/**
	 * Shows the loading dialog, hides retry, then requests PRODUCT_DETAIL with Id from the "pid"
	 * extra and oral_ver "2", parsed into an AlbumBean by ParserObjcet.
	 */
	public void getData() {
		showLoading();
		if (tryagain.getVisibility() != View.GONE) {
			tryagain.setVisibility(View.GONE);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", getIntent().getStringExtra("pid"));
		params.put("oral_ver", "2");
		asyncHttp.get(URLS.PRODUCT_DETAIL, new AlbumBean(), params, new ParserObjcet(), new AsyncHttpResponseClazz() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				albumBean = ((AlbumBean) data);
				// On a non-null result the loading dialog closes, the header and list are filled,
				// and then the collect icon is chosen.
				if (albumBean != null) {
					dismissLoading();
					audioslist = albumBean.getAudios();
					setDatatoHader(albumBean);
					AlbumAdapter adapter = new AlbumAdapter(AlbumActivity.this, audioslist);
					listView.setAdapter(adapter);
					// Runs after albumBean is assigned, because isCollected looks up albumBean's
					// ID in the local database.
					if(isCollected()){
						collect_icon.setImageResource(R.mipmap.collect2x);
					}else{
						collect_icon.setImageResource(R.mipmap.collect_first);
					}
				}
			}

			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				// On failure the retry button appears so the user can start the same request
				// again.
				tryagain.setVisibility(View.VISIBLE);
				dismissLoading();
			}
		});
	}
	
	/**
	 * The header layout stays hidden until this runs, so it appears only once album data is
	 * present.
	 */
	public void setDatatoHader(AlbumBean albumBean){
		act_layout_header.setVisibility(View.VISIBLE);
		ImageLoad imageLoad = new ImageLoad();
		imageLoad.loadImage(this, iv_album_info, albumBean.getImageUrl());
		tv_album_title.setText(albumBean.getTitle());
		tv_album_intro.setText(albumBean.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speeking_iv_tool_back:
			finish();
			break;
		case R.id.layout_album_intro:
			// Passes the whole album bean to the intro screen under the key "AudioInfo".
			Intent bookintro = new Intent(AlbumActivity.this, BookIntroduceActivity.class).putExtra("AudioInfo",albumBean);
			startActivity(bookintro);
			break;
		case R.id.layout_album_collection:
			// A logged-out user is sent to the login screen and the collection is left unchanged.
			if(!MyApplication.getLoginState()){
				startActivity(new Intent(AlbumActivity.this, QuickLoginActivity.class));
				return;
			}else{
				// Toggles the stored state: an uncollected album is inserted and the "collect_id"
				// analytics event is logged; a collected one is deleted.
				if(!isCollected()){
					addCollectToDb();
					showToast("收藏成功");
					collect_icon.setImageResource(R.mipmap.collect2x);
					MobclickAgent.onEvent(this, "collect_id");
				}else{
					DBcontext db = new DBcontext(this);
					try {
						// The delete uses the album ID as its only selection argument.
						String[] selectionArg = new String[]{String.valueOf(albumBean.getID())};
						db.delete(selectionArg);
						showToast("取消收藏成功");
						collect_icon.setImageResource(R.mipmap.collect_first);
					}catch (Exception e) {
						e.printStackTrace();
						showToast("取消收藏失败");
					}finally{
						// Both the shared controller and the helper are closed whether the delete
						// succeeded or threw.
						mDbController.close();
						db.closeDBHelper();
					}
				}
			}
			break;
		case R.id.layout_share:
			if(albumBean!=null){
				// The share text puts the album title between the brackets; it is built only when
				// album data has loaded.
				String shareText="我正在使用#雅思口语精华#应用练习口语。今天的主题是【"+albumBean.getTitle()+"】Talk to me!  http://www.oralapp.example/app/download.html";
				String imgUrl=albumBean.getImageUrl();
				showShare(shareText, imgUrl);
			}
			break;
		case R.id.prictice_tryagain:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SpeekingActivity.class);
		// The list goes into the intent as a Serializable, so the list object itself must be
		// serializable.
		intent.putExtra("audiosList", (Serializable)audioslist);
		intent.putExtra("title", albumBean.getTitle());
		// The index of the tapped row; the title goes along so the next screen can label the
		// album.
		intent.putExtra("position", position);
		startActivity(intent);
		// Plays the slide-in animation instead of the default transition.
		overridePendingTransition(R.anim.right_to_left, 0);
	}
	
	/**
	 * Returns the result of db.isExisted for the album ID; any exception is printed and gives
	 * false, so the icon then shows not collected.
	 */
	private boolean isCollected(){//判断本专辑是否已经被收藏
		DBcontext db = null;
		try {
			db = new DBcontext(this);
			return db.isExisted(albumBean.getID());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mDbController.close();
			if(db!=null){
				db.closeDBHelper();
			}
		}
		return false;
	}
	
	/**
	 * Builds one row from the album fields plus the user's nick name, and stores the phone number
	 * in the "sina_weibo_id" column. Exceptions are printed and not rethrown.
	 */
	public void addCollectToDb(){
		DBcontext db = null;
		String phone_num = MyApplication.getPhone();
		try {
			db = new DBcontext(this);
			ContentValues mInitialValues = new ContentValues();
			mInitialValues.put("id", albumBean.getID());
			mInitialValues.put("title", albumBean.getTitle());
			mInitialValues.put("category_name", albumBean.getCategoryName());
			mInitialValues.put("content", albumBean.getContent());
			mInitialValues.put("image_url", albumBean.getImageUrl());
			mInitialValues.put("pub_time", albumBean.getPublishTime());
			mInitialValues.put("user_name", MyApplication.getNick_name());
			mInitialValues.put("sina_weibo_id", phone_num);
			db.insert(mInitialValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(db !=null){
				db.closeDBHelper();
			}
		}
	}
	
	/**
	 * Reads every row stored for the current phone number into ProductInfo objects. The id is read
	 * as an int and turned back into a string. Returns null when the cursor is null; after an
	 * exception it returns the rows read so far.
	 */
	public List<ProductInfo> getCollectData(){
		List<ProductInfo> mCollectList = new ArrayList<ProductInfo>();
		Cursor mCursor = null;
		DBcontext db = null;
		try {
			db = new DBcontext(this);
			String[] selectionArg = new String[]{MyApplication.getPhone()};
			mCursor = db.queryAll(selectionArg);
			if(mCursor == null){
				return null;
			}
			while(mCursor.moveToNext()){
				ProductInfo albumbean = new ProductInfo();
				albumbean.setID(String.valueOf(mCursor.getInt(mCursor.getColumnIndex("id"))));
				albumbean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				albumbean.setContent(mCursor.getString(mCursor.getColumnIndex("content")));
				albumbean.setCategoryName(mCursor.getString(mCursor.getColumnIndex("category_name")));
				albumbean.setPublishTime(mCursor.getString(mCursor.getColumnIndex("pub_time")));
				albumbean.setImageUrl(mCursor.getString(mCursor.getColumnIndex("image_url")));
				mCollectList.add(albumbean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Cleanup has its own try so that a failure while closing does not escape the method.
			try {
				if(mCursor!=null){
					mCursor.close();
				}
				mDbController.close();
				if(db!=null){
					db.closeDBHelper();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
		}
		return mCollectList;
	}
	
	/**
	 * Starts the share SDK, turns off SSO sign-in, uses the same text as title and body, and
	 * attaches the album image and the download link.
	 */
	private void showShare(String text,String imageUrl) {
		
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		//标题
		oks.setTitle(text);
		oks.setText(text);
		//图片
		oks.setImageUrl(imageUrl);
		//分享链接
		oks.setUrl("http://www.oralapp.example/app/download.html");
		//显示分享
		oks.show(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics start here and end in onPause, so each visit is timed as one page view.
		MobclickAgent.onPageStart("AlbumActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// Closes this screen directly instead of calling the base class.
		finish();
	}
	
}
