/*
 * Shows one album, looked up by the `pid` extra: a header with cover, title and intro, and a list
 * of its audio items. It fetches the album, fills the header and list, and offers retry,
 * favouriting, sharing, an intro screen and playback from a chosen item. The favourite state is
 * kept in a local database, keyed by the logged-in user's phone number and the album ID. Both
 * header filling and favouriting read `albumBean`, which is set only once the request succeeds.
 */
package com.tordanix.OralIELTS.activity;

import android.content.Intent;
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
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.AlbumAdapter;
import com.tordanix.OralIELTS.db.CollectionInfoDao;
import com.tordanix.OralIELTS.dbmodle.CollectDbModel;
import com.tordanix.OralIELTS.entity.AlbumBean;
import com.tordanix.OralIELTS.entity.AudioInfo;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_album_info;
    private ImageView iv_back;
    private RelativeLayout act_layout_header;
    private ListView listView;
    private TextView tv_album_title;
    private TextView tv_album_intro;
    private TextView text_introl;
    private ImageView collect_icon, share;
    private AlbumBean albumBean;
    /**
     * Starts empty and is replaced by the album's own audio list after a successful load. The
     * whole list is handed to the player screen.
     */
    private List<AudioInfo> audioslist = new ArrayList<>();
    /**
     * Stays hidden while a request is running. It is shown only after a request fails.
     */
    private Button tryagain;
    private RelativeLayout book_intro_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `getData`, because `getData` and its callbacks use the views looked up
        // here.
        initView();
        getData();
    }

    private void initView() {
        setContentView(R.layout.album_activity);
        text_introl = (TextView) findViewById(R.id.text_introl);
        tv_album_title = (TextView) findViewById(R.id.tv_category_title);
        tv_album_intro = (TextView) findViewById(R.id.tv_category_intro);
        iv_album_info = (ImageView) findViewById(R.id.iv_album_info);
        collect_icon = (ImageView) findViewById(R.id.collect_icon);
        share = (ImageView) findViewById(R.id.share_iv);
        book_intro_layout = (RelativeLayout) findViewById(R.id.book_intro_layout);
        act_layout_header = (RelativeLayout)findViewById(R.id.act_layout_header);
        tryagain = (Button) findViewById(R.id.prictice_tryagain);
        iv_back = (ImageView) findViewById(R.id.speeking_iv_tool_back);
        listView = (ListView) findViewById(R.id.content_list);
        listView.setOnItemClickListener(this);
        iv_back.setOnClickListener(this);
        book_intro_layout.setOnClickListener(this);
        share.setOnClickListener(this);
        tryagain.setOnClickListener(this);
        collect_icon.setOnClickListener(this);
    }

    public void getData() {
        showLoading();
        // Hides the retry button from an earlier failure, so it reappears only if this request
        // also fails.
        if (tryagain.getVisibility()!= View.GONE){
            tryagain.setVisibility(View.GONE);
        }
        Map<String, String> params = new HashMap<String, String>();
        // The album ID comes from the launching intent. `oral_ver` is always sent as 2.
        params.put("Id", getIntent().getStringExtra("pid"));
        params.put("oral_ver", "2");
        // `ParserObjcet` turns the response into an `AlbumBean`, which arrives in `onSuccess` as
        // `data`.
        asyncHttp.get(URLS.PRODUCT_DETAIL, new AlbumBean(), params, new ParserObjcet(),
                new AsyncHttpResponseClazz() {

                    @Override
                    public void onSuccess(List<String> cookies, Object data) {
                        albumBean = (AlbumBean) data;
                        // Only a non-null result dismisses the loading indicator and fills the
                        // header and list.
                        if (albumBean != null) {
                            dismissLoading();
                            audioslist = albumBean.getAudios();
                            setDatatoHader(albumBean);
                            listView.setAdapter(new AlbumAdapter(AlbumActivity.this, audioslist));
                        }

                    }

                    @Override
                    public void onFailer(List<String> cookies, String errorMsg) {
                        // Shows the retry button, whose click calls `getData` again.
                        tryagain.setVisibility(View.VISIBLE);
                        dismissLoading();
                    }
                });
    }

    /**
     * Makes the header visible and loads the cover image into it. The album content goes into both
     * `tv_album_intro` and `text_introl`, and the favourite icon is chosen from the database.
     */
    public void setDatatoHader(AlbumBean bean) {
        act_layout_header.setVisibility(View.VISIBLE);
        new ImageLoad().loadImage(AlbumActivity.this, iv_album_info, bean.getImageUrl());
        tv_album_title.setText(bean.getTitle());
        tv_album_intro.setText(bean.getContent());
        if (isCollected()) {
            collect_icon.setImageResource(R.mipmap.collected);
        } else {
            collect_icon.setImageResource(R.mipmap.collect2x);
        }
        text_introl.setText(bean.getContent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speeking_iv_tool_back:
                finish();
                break;
            case R.id.collect_icon:
                // A logged-out user is sent to the login screen, and the favourite state stays
                // unchanged.
                if (!MyApplication.getLoginState()) {
                    startActivity(new Intent(AlbumActivity.this, QuickLoginActivity.class));
                } else {
                    // Toggles the favourite. If there is no row yet, one is inserted, the filled
                    // icon is set and the analytics event `collect_id` is logged.
                    if (!isCollected()) {
                        addCollectToDb();
                        showToast("");
                        collect_icon.setImageResource(R.mipmap.collected);
                        MobclickAgent.onEvent(this,"collect_id");
                    } else {
                        // Deletes the row for this album under the current phone number and the
                        // article type. The icon then follows whether the delete succeeded.
                        CollectionInfoDao dao = new CollectionInfoDao(AlbumActivity.this, MyApplication.getPhone(), CollectionInfoDao.collect_type_article);
                        if (dao.deleteDataById(Integer.valueOf(albumBean.getID()))) {
                            showToast("取消收藏成功");
                            collect_icon.setImageResource(R.mipmap.collect2x);
                        } else {
                            showToast("");
                            collect_icon.setImageResource(R.mipmap.collected);
                        }
                    }
                }
                break;
            case R.id.share_iv:
                if (albumBean != null) {
                    // The share title is the album title placed between fixed promotional text.
                    String title = "" + albumBean.getTitle() + "]+“，每天20分钟，坚持就能进步！”";
                    String imgUrl = albumBean.getImageUrl();
                    showShare(title, imgUrl);
                }
                break;
            case R.id.book_intro_layout:
                // Hands the whole `AlbumBean` to the intro screen under the key `AudioInfo`.
                Intent bookintro = new Intent(AlbumActivity.this,BookIntroduceActivity.class);
                bookintro.putExtra("AudioInfo", albumBean);
                startActivity(bookintro);
                break;
            case R.id.prictice_tryagain:
                getData();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the full audio list and the tapped position, so the player starts at that item
        // and can move through the rest. The album title goes along as `title`.
        Intent intent = new Intent(AlbumActivity.this, SpeekingActivity.class);
        intent.putExtra("audiosList", (Serializable) audioslist);
        intent.putExtra("title",albumBean.getTitle());
        intent.putExtra("position", position);
        startActivity(intent);
        // Slides the new screen in from the right and uses no exit animation.
        overridePendingTransition(R.anim.right_to_left, 0);
    }

    /**
     * Returns true when at least one row exists for this album ID under the current phone number
     * and the article type. `Integer.valueOf` throws `NumberFormatException` if the ID is not
     * numeric.
     */
    private boolean isCollected() {
        CollectionInfoDao collectionInfoDao = new CollectionInfoDao(this, MyApplication.getPhone(), CollectionInfoDao.collect_type_article);
        List<CollectDbModel> data = collectionInfoDao.getDataById(Integer.valueOf(albumBean.getID()));
        if (data != null && data.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills a row from the album fields plus the logged-in user's phone number and nickname, then
     * inserts it. `isCollected` later finds it by `dataId`.
     */
    public void addCollectToDb() {
        CollectionInfoDao collectionInfoDao = new CollectionInfoDao(this, MyApplication.getPhone(), CollectionInfoDao.collect_type_article);
        String phone_num = MyApplication.getPhone();
        CollectDbModel model = new CollectDbModel();
        model.dataId = Integer.valueOf(albumBean.getID());
        model.ownerNumber = phone_num;
        model.data_type = CollectionInfoDao.collect_type_article;
        model.Title = albumBean.getTitle();
        model.CategoryName = albumBean.getCategoryName();
        model.Content = albumBean.getContent();
        model.ImageUrl = albumBean.getImageUrl();
        model.PublishTime = albumBean.getPublishTime();
        model.UserName = MyApplication.getNick_name();
        collectionInfoDao.insertData(model);
    }

    private void showShare(String title, String imgUrl) {
        // Initialises ShareSDK before the share panel is built. Sina Weibo and QQ are hidden from
        // the platform list.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.addHiddenPlatform(QQ.NAME);
        oks.setTitle(title);
        oks.setText("");
        oks.setImageUrl(imgUrl);
        oks.setUrl("");

        // 启动分享GUI
        oks.show(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics page timing for this screen. The matching `onPageEnd` and `onPause`
        // calls in `onPause` close it.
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
        // Closes the screen directly with `finish`.
        finish();
    }
}
