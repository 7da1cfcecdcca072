/*
 * Shows an introduction page for a book or an audio album taken from the intent extras. The book
 * extra "bookInfoBean" wins when both are present. Two setDataToHeader overloads fill the header,
 * one per bean type, and two setDatatoView overloads fill the description. The album version also
 * shrinks the cover image to a 90 dp square. onResume and onPause report the page to Umeng
 * analytics in matching pairs. The back key and the two back controls all finish the activity.
 */
package com.tordanix.OralIELTS.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.AlbumBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.util.img.DensityUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.umeng.analytics.MobclickAgent;

public class BookIntroduceActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView book_title, book_author, book_press, book_author_intro,
            book_press_intro;
    private ImageView book_image ;
    private ImageView image_finish;
    private TextView book_price, book_subscribe;
    private RelativeLayout activity_header, layout_finish;
    private TextView tv_intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be missing; with neither, the layout shows with none of these fields
        // filled.
        BookInfoBean bookinfo = (BookInfoBean) getIntent().getSerializableExtra("bookInfoBean");
        AlbumBean albumBean = (AlbumBean) getIntent().getSerializableExtra("AudioInfo");
        // initView sets the content view and finds every view, so it must run before any setData
        // call.
        initView();
        if (bookinfo != null) {
            setDataToHeader(bookinfo);
            setDatatoView(bookinfo);
        } else if (albumBean != null) {
            setDataToHeader(albumBean);
            setDatatoView(albumBean);
        }


    }

    private void initView() {
        setContentView(R.layout.book_introduce_activity);
        book_title = (TextView) findViewById(R.id.book_act_tv_title);
        book_author_intro = (TextView) findViewById(R.id.intro_act_tv_author);
        book_author = (TextView) findViewById(R.id.book_act_tv_author);
        book_press = (TextView) findViewById(R.id.book_act_tv_press);
        book_press_intro = (TextView) findViewById(R.id.intro_act_tv_press);
        book_subscribe = (TextView) findViewById(R.id.book_act_tv_subscribe);
        book_price = (TextView) findViewById(R.id.book_act_tv_cost);
        book_image = (ImageView) findViewById(R.id.book_act_iv_book);
        layout_finish = (RelativeLayout) findViewById(R.id.book_activity_back);
        image_finish = (ImageView) findViewById(R.id.book_act_header_left);
        activity_header = (RelativeLayout) findViewById(R.id.book_act_layout_header);
        tv_intro = (TextView) findViewById(R.id.description_act_tv_desc);
        // onClick handles only the two back ids, so a tap on the subscribe label reaches the
        // default branch and does nothing.
        book_subscribe.setOnClickListener(this);
        layout_finish.setOnClickListener(this);
        image_finish.setOnClickListener(this);
    }

    /**
     * For an album, the author-intro line carries the album content and the press line is hidden,
     * while the author and press text views are left untouched.
     */
    public void setDataToHeader(AlbumBean albumBean) {
        activity_header.setVisibility(View.VISIBLE);
        book_title.setText(albumBean.getTitle());
        book_author_intro.setText(albumBean.getContent());
        book_press_intro.setVisibility(View.GONE);
        new ImageLoad().loadImage(this, book_image, albumBean.getImageUrl());
    }

    public void setDataToHeader(BookInfoBean bookinfo) {
        activity_header.setVisibility(View.VISIBLE);
        book_title.setText(bookinfo.getTitle());
        book_author.setText(bookinfo.getAuthor());
        book_press.setText(bookinfo.getPress_org());
        // When getIs_buyed returns 0, the subscribe label and "￥" plus the price are shown; a
        // price of 12.5f shows "￥12.5" and 0.0f shows "￥0.0". Any other value hides the price with
        // INVISIBLE, which keeps its space in the layout.
        if (bookinfo.getIs_buyed() == 0) {
            if (bookinfo.getPrice() == 0.00f) {
                book_subscribe.setText("订阅");
                book_price.setText("￥" + String.valueOf(bookinfo.getPrice()));
            } else {
                book_subscribe.setText("订阅");
                book_price.setText("￥" + String.valueOf(bookinfo.getPrice()));
            }
        } else {
            book_price.setVisibility(View.INVISIBLE);
        }
        // The book's cover URL is loaded into the same image view used for album pictures.
        new ImageLoad().loadImage(this, book_image, bookinfo.getTushu_cover());
    }

    private void setDatatoView(BookInfoBean bookinfo) {
        if (bookinfo != null) {
            // The description view is made visible only once there is text to put in it.
            tv_intro.setVisibility(View.VISIBLE);
            tv_intro.setText(bookinfo.getTushu_desc());
        }

    }

    private void setDatatoView(AlbumBean albumBean) {
        if (albumBean != null) {
            tv_intro.setVisibility(View.VISIBLE);
            tv_intro.setText(albumBean.getContent());
            // The view's existing layout params are changed in place and then set again so the new
            // size takes effect.
            ViewGroup.LayoutParams params = book_image.getLayoutParams();
            // dip2px turns 90 dp into pixels for this screen, and the same value is used for both
            // sides.
            params.height = DensityUtil.dip2px(this, 90f);
            params.width = DensityUtil.dip2px(this, 90f);
            book_image.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The back layout and the header arrow share one branch and both close the page.
        switch (v.getId()) {
            case R.id.book_activity_back:
            case R.id.book_act_header_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one in onPageEnd so Umeng pairs the start and end of
        // the visit.
        MobclickAgent.onPageStart("BookIntroduceActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookIntroduceActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly without calling the superclass handler.
        finish();
    }
}
