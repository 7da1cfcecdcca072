/*
 * Binds album items to list rows that show a cover, a name and a subscriber count. A row is
 * inflated once and its child views are cached in a ViewHolder stored as the view's tag. Each
 * getView call then fills them again. The inflater is built only when the context is non-null, so
 * new rows need a non-null context. The data source is held by reference and is not copied.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.PickedAlbumItem;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.ArrayList;

public class PickedAlbumAdapter extends BaseAdapter {

    private ArrayList<PickedAlbumItem> dataSource;
    private Context context;
    private LayoutInflater inflater; // 视图容器

    public PickedAlbumAdapter(ArrayList<PickedAlbumItem> dataSource,
                              Context context) {
        this.dataSource = dataSource;
        this.context = context;
        if (context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getCount() {
        // A null data source counts as an empty list.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing. For example, with 3 items,
        // position 3 gives null.
        if (dataSource == null || position > (dataSource.size() - 1)) {
            return null;
        } else {
            return dataSource.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it changes whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHolder listItemView = null;

        PickedAlbumItem pickedAlbumItem = dataSource.get(position);

        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.picked_album_item, null);
            listItemView = new ViewHolder();
            listItemView.image_book_cover = (ImageView) convertView.findViewById(R.id.image_book_cover);
            listItemView.txt_title = (TextView) convertView
                    .findViewById(R.id.txt_title);
            listItemView.txt_receiveCount = (TextView) convertView
                    .findViewById(R.id.txt_receiveCount);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }

        if (listItemView != null && pickedAlbumItem != null) {
            // Both texts are cleared first. When the name is empty or clickNum is not positive, a
            // recycled row then shows blank text and not the previous album's.
            listItemView.txt_title.setText("");
            listItemView.txt_receiveCount.setText("");

            // With no picUrl the cover and its tag are cleared, so a recycled row shows neither the
            // previous item's image nor one still loading for it.
            if (!TextUtils.isEmpty(pickedAlbumItem.picUrl)) {
                ImageLoad imageLoad = new ImageLoad();
                // The cover is requested at 60 by 60 dp, converted to pixels for this screen by
                // SystemUtil.dip2px.
                imageLoad.setImageSize(SystemUtil.dip2px(context, 60), SystemUtil.dip2px(context, 60));
                imageLoad.loadImage(context, listItemView.image_book_cover, pickedAlbumItem.picUrl);
            } else {
                listItemView.image_book_cover.setImageBitmap(null);
                listItemView.image_book_cover.setTag(null);
            }
            if (!TextUtils.isEmpty(pickedAlbumItem.name)) {
                listItemView.txt_title.setText(pickedAlbumItem.name);
            }

            // The count shows only when it is positive, followed by the 已订阅 suffix. For example,
            // clickNum 12 shows "12已订阅".
            if (pickedAlbumItem.clickNum > 0) {
                listItemView.txt_receiveCount.setText(pickedAlbumItem.clickNum + "已订阅");
            }

        }
        return convertView;
    }


    /**
     * Holds the three child views of a row, so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        ImageView image_book_cover;
        TextView txt_title;
        TextView txt_receiveCount;
    }
}
