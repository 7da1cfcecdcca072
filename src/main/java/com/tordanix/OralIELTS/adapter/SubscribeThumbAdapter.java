/*
 * Fills a list of subscribed book thumbnails. An entry flagged isTempAdd is drawn as an add-books
 * tile instead of a real book. getView reuses rows through a ViewHolder kept in the view's tag.
 * Every bind sets the pay-tag view to GONE, and nothing in this adapter makes it visible. The data
 * source is held as passed.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.ArrayList;

public class SubscribeThumbAdapter extends BaseAdapter {
    private ArrayList<SpecialMsgBean> dataSource;
    private Context context;

    public SubscribeThumbAdapter(Context context, ArrayList<SpecialMsgBean> dataSource) {
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both inner branches come down to the list size. A null or empty list gives 0, and any
        // other list gives its size.
        if (dataSource != null) {
            if (dataSource.size() == 0) {
                return 0;
            } else {
                return dataSource.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null. Otherwise the position indexes straight into the list,
        // so a position past the end still throws.
        if (dataSource != null) {
            if (dataSource.size() == 0) {
                return null;
            } else {
                return dataSource.get(position);
            }
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecialMsgBean booksBean = dataSource.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_subscribe, null);
            viewHolder.w_book_pic = (ImageView) convertView.findViewById(R.id.listen_fragment_iv);
            viewHolder.w_book_name = (TextView) convertView.findViewById(R.id.listen_fragment_tv_name);
            viewHolder.listen_fragment_iv_pay = (ImageView) convertView.findViewById(R.id.listen_fragment_iv_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.listen_fragment_iv_pay.setVisibility(View.GONE);
        }
        // Hidden on every bind, whether the row is new or recycled.
        viewHolder.listen_fragment_iv_pay.setVisibility(View.GONE);
        // A real book loads its cover at 54 by 72 dp, converted to pixels. FIT_XY stretches it to
        // the view's bounds.
        if (false == booksBean.isTempAdd) {
            viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoad imageLoad = new ImageLoad();
            imageLoad.setImageSize(SystemUtil.dip2px(context, 54),SystemUtil.dip2px(context, 72));
            imageLoad.loadImage(context, viewHolder.w_book_pic, booksBean.getTushu_cover());
            viewHolder.w_book_name.setText(booksBean.getTitle());
        } else {
            viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
            // For the add tile the title is blanked and the view's tag is cleared, as
            // PickedAlbumAdapter does for an empty cover.
            viewHolder.w_book_name.setText("");
            viewHolder.w_book_pic.setImageResource(R.mipmap.add_books);
            viewHolder.w_book_pic.setTag(null);
        }

        return convertView;
    }

    /**
     * Caches a row's cover, pay-tag and title views, so they are looked up once per inflated row.
     */
    class ViewHolder {
        private ImageView w_book_pic;
        private ImageView listen_fragment_iv_pay;
        private TextView w_book_name;
    }
}
