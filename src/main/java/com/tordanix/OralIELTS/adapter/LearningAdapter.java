/*
 * Fills a home learning list where each row is either a native ad or a content item (album, book
 * or link). getView recycles rows through a Holder and keys the cover ImageView with the row's ad
 * object. Ad rows then go through initYoudaoData, which fetches the image asynchronously and uses
 * that key to drop results for rows that were recycled. Content rows get their text, tag style and
 * a click handler from initItemOnClick, which opens an activity or URL by type_id and, for link
 * types, reports the click through clickPickedAlbum.
 */
package com.tordanix.OralIELTS.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.AlbumActivity;
import com.tordanix.OralIELTS.activity.BannerWebViewActivity;
import com.tordanix.OralIELTS.activity.BookActivity;
import com.tordanix.OralIELTS.entity.HomeItem;
import com.tordanix.OralIELTS.util.Holder;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttp;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.youdao.sdk.nativeads.ImageService;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningAdapter extends BaseAdapter {
    /**
     * URLs with this prefix open in the in-app web view; all other URLs go to an external
     * ACTION_VIEW intent.
     */
    private final String URL_START = "http://m.tordanix.com";
    private LayoutInflater inflater;
    private ArrayList<HomeItem> dataSource;
    private Context context;

    public LearningAdapter(LayoutInflater inflater, ArrayList<HomeItem> dataSource, Context context) {
        this.inflater = inflater;
        this.dataSource = dataSource;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null source gives an empty list, not an exception.
        return dataSource != null ? dataSource.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Returns null for a null source or a position past the end, instead of throwing.
        return dataSource != null && position < dataSource.size() ? dataSource.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeItem homeItem = dataSource.get(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_learning, null);
            holder = new Holder();
            holder.image_book_cover = (ImageView) convertView.findViewById(R.id.image_book_cover);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txt_book_tag = (TextView) convertView.findViewById(R.id.txt_book_tag);
            holder.txt_receiveCount = (TextView) convertView.findViewById(R.id.txt_receiveCount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rows are recycled, so the old cover bitmap and tag are cleared before either branch
        // binds new data; the keyed tag names the ad, if any, that this row now shows.
        holder.image_book_cover.setImageBitmap(null);
        holder.image_book_cover.setTag(null);
        holder.image_book_cover.setTag(R.id.image_book_cover, homeItem.nativeResponse);
        if (homeItem.nativeResponse != null) {
            // Drops any content-row click handler left on a recycled view before the ad handler is
            // attached.
            convertView.setOnClickListener(null);
            initYoudaoData(homeItem.nativeResponse, convertView, holder);
        } else {
            if (!TextUtils.isEmpty(homeItem.img)) {
                ImageLoad imageLoad = new ImageLoad();
                // The cover is requested at 60dp converted to pixels for this device.
                imageLoad.setImageSize(SystemUtil.dip2px(context, 60));
                imageLoad.loadImage(context, holder.image_book_cover, homeItem.img, 0, false, true);
            }
            if (!TextUtils.isEmpty(homeItem.title)) {
                holder.txt_title.setText(homeItem.title);
            }
            if (!TextUtils.isEmpty(homeItem.type_name)) {

                holder.txt_book_tag.setText(homeItem.type_name);
                holder.txt_book_tag.setVisibility(View.VISIBLE);
                // type_id 0 gets the red tag background and text; every other type gets the gray
                // style.
                if (homeItem.type_id == 0) {

                    holder.txt_book_tag.setBackgroundResource(R.drawable.learning_coner_red_gb);
                    holder.txt_book_tag.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));

                } else {
                    holder.txt_book_tag.setBackgroundResource(R.drawable.learning_coner_bg);
                    holder.txt_book_tag.setTextColor(context.getResources().getColor(R.color.gray_coner_bg));
                }
            }

            if (!TextUtils.isEmpty(homeItem.clickNum)) {
                holder.txt_receiveCount.setText(homeItem.clickNum + "人已订阅");
            }
            initItemOnClick(convertView, homeItem, holder);
        }
        return convertView;
    }


    /**
     * Asks ImageService for one image, the icon URL if present and otherwise the main URL. Row
     * clicks are forwarded to the ad so it counts them, and the tag label is set to "推广". An
     * impression is recorded only once a bitmap is actually shown.
     */
    private void initYoudaoData(final NativeResponse nativeResponse, View rootView, final Holder holder) {

        List<String> imageUrls = new ArrayList<String>();

        if (nativeResponse.getIconImageUrl() != null) {
            imageUrls.add(nativeResponse.getIconImageUrl());
        } else {
            imageUrls.add(nativeResponse.getMainImageUrl());
        }
        // 广告点击量统计
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeResponse.handleClick(v);
            }
        });
        holder.txt_title.setText(nativeResponse.getTitle());

        // 下载广告图片
        ImageService.get(context, imageUrls, new ImageService.ImageServiceListener() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(Map<String, Bitmap> bitmaps) {
                // The lookup tries the icon URL first and then the main URL, the same preference
                // used when the request was built. A row recycled for another item meanwhile is
                // left alone.
                if (holder.image_book_cover.getTag(R.id.image_book_cover) == nativeResponse
                        && (nativeResponse.getIconImageUrl() != null || nativeResponse.getMainImageUrl() != null)) {
                    Bitmap bitMap = bitmaps.get(nativeResponse.getIconImageUrl());
                    if (bitMap == null) {
                        bitMap = bitmaps.get(nativeResponse.getMainImageUrl());
                    }

                    if (bitMap != null) {
                        // 设置下载的图片
                        holder.image_book_cover.setImageBitmap(bitMap);
                        holder.image_book_cover.setVisibility(View.VISIBLE);
                        // 广告展示量统计
                        nativeResponse.recordImpression(holder.image_book_cover);
                    }
                }
            }

            @Override
            public void onFail() {
                // On failure the launcher icon is shown, but only if the row still belongs to this
                // ad.
                if (holder.image_book_cover.getTag(R.id.image_book_cover) == nativeResponse) {
                    holder.image_book_cover.setImageResource(R.mipmap.ic_launcher);
                }
            }

        });
        holder.txt_book_tag.setText("推广");

    }

    /**
     * Dispatches a click by type_id. Types 0 and 3 open the item's URL and then report the click,
     * even when the URL is empty. Type 1 opens AlbumActivity with the id as "pid" and a slide-in
     * animation. Type 2 opens BookActivity with the id as "tushu_id". Any other type does nothing.
     */
    private void initItemOnClick(View contentView, final HomeItem homeItem, final Holder holder) {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeItem.type_id == 0 || homeItem.type_id == 3) {

                    if (homeItem != null && !TextUtils.isEmpty(homeItem.url)) {


                        if (homeItem.url.startsWith(URL_START)) {
                            Intent intent = new Intent(context, BannerWebViewActivity.class);
                            intent.putExtra("url", homeItem.url);
                            intent.putExtra("title", homeItem.title);
                            intent.putExtra("picUrl", homeItem.img);

                            context.startActivity(intent);
                        } else {


                            if (!homeItem.url.contains("http://") && !homeItem.url.contains("https://")) {
                                homeItem.url = "http://" + homeItem.url;
                            }
                            Uri uri = Uri.parse(homeItem.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    }
                    // auto_id is turned into a String before it is sent as the request parameter.
                    clickPickedAlbum(homeItem.auto_id + "");
                } else if (homeItem.type_id == 1) {

                    Intent intent = new Intent(context, AlbumActivity.class);
                    intent.putExtra("FLAG", true);
                    intent.putExtra("pid", homeItem.auto_id + "");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.right_to_left, 0);
                } else if (homeItem.type_id == 2) {

                    Intent books = new Intent(context, BookActivity.class);
                    books.putExtra("tushu_id", homeItem.auto_id + "");
                    context.startActivity(books);

                }
            }
        });
    }

    /**
     * Sends a GET to CLICK_PICKED_ALBUM with auto_id and the app cookie under "eetk". On success
     * the result is only logged, and a failure is ignored, so nothing in the list changes.
     */
    private void clickPickedAlbum(String auto_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("auto_id", auto_id);
        AsyncHttp asyncHttp = AsyncHttp.getInstance((Activity) context);
        asyncHttp.addCookie("eetk", MyApplication.getCookies());
        asyncHttp.get(URLS.CLICK_PICKED_ALBUM, null, params, null, new AsyncHttpResponseClazz() {
            @Override
            public void onSuccess(List<String> cookies, Object data) {
                Log.e("test", "clickPickedAlbum result is " + data.toString());
            }

            @Override
            public void onFailer(List<String> cookies, String errorMsg) {

            }
        });
    }
}
