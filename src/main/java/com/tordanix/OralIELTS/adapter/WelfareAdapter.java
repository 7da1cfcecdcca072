/*
 * Binds book entries to rows with a cover, a title and a tag image. One of two modes is chosen by
 * isMine at construction. In the isMine mode the tag is hidden and isTempAdd entries become an
 * add-books tile. In the other mode every entry shows its cover and title, plus a tag decided by
 * price and is_cut. Rows are reused through a ViewHolder kept in the view's tag.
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
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.ArrayList;

public class WelfareAdapter extends BaseAdapter {

    private ArrayList<SpecialMsgBean> dataSource;
    private Context context;
    /**
     * False by default. The two-argument constructor also leaves it false.
     */
    private boolean isMine = false;
    public WelfareAdapter(Context context, ArrayList<SpecialMsgBean> dataSource,boolean isMine) {
        this.isMine = isMine;
        this.dataSource = dataSource;
        this.context = context;
    }

    public WelfareAdapter(Context context, ArrayList<SpecialMsgBean> dataSource) {
        this.dataSource = dataSource;
        this.context = context;
        this.isMine = false;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, and any other list gives its size.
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
        // A null or empty list gives null. Otherwise the position goes straight to the list and is
        // not range-checked.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listen_fragement_item, null);
            viewHolder.w_book_pic = (ImageView) convertView.findViewById(R.id.listen_fragment_iv);
            viewHolder.w_book_name = (TextView) convertView.findViewById(R.id.listen_fragment_tv_name);
            viewHolder.listen_fragment_iv_pay = (ImageView) convertView.findViewById(R.id.listen_fragment_iv_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // On a recycled row the tag is hidden up front. Every branch below then sets its
            // visibility again.
            viewHolder.listen_fragment_iv_pay.setVisibility(View.GONE);
        }


        if(isMine){
            viewHolder.listen_fragment_iv_pay.setVisibility(View.GONE);
            if (false == booksBean.isTempAdd) {
                viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                // Unlike SubscribeThumbAdapter, no image size is set before loading here.
                new ImageLoad().loadImage(context, viewHolder.w_book_pic, booksBean.getTushu_cover());
                viewHolder.w_book_name.setText(booksBean.getTitle());
            } else {
                viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.w_book_name.setText("");
                viewHolder.w_book_pic.setImageResource(R.mipmap.add_books);
                viewHolder.w_book_pic.setTag(null);
            }
        }else{
            viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
            new ImageLoad().loadImage(context, viewHolder.w_book_pic, booksBean.getTushu_cover());
            viewHolder.w_book_name.setText(booksBean.getTitle());
            // A null or empty price string counts as 0, and a string that is not a number makes
            // Float.valueOf throw NumberFormatException. Because the parsed value is compared,
            // "0", "0.0" and "0.00" all count as free and show cut_tag. For example, "12.5" with
            // is_cut "1" shows tejia_3x.
            float price = 0.0f;
            if (!TextUtils.isEmpty(booksBean.getPrice())) {
                price = Float.valueOf(booksBean.getPrice());
            }
            if (price == 0.0f) {
                viewHolder.listen_fragment_iv_pay.setImageResource(R.mipmap.cut_tag);
                viewHolder.listen_fragment_iv_pay.setVisibility(View.VISIBLE);
            } else if (booksBean.getIs_cut().equals("1")) {
                viewHolder.listen_fragment_iv_pay.setVisibility(View.VISIBLE);
                viewHolder.listen_fragment_iv_pay.setImageResource(R.mipmap.tejia_3x);
            } else {
                viewHolder.listen_fragment_iv_pay.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's cover, tag and title views, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        private ImageView w_book_pic;
        private ImageView listen_fragment_iv_pay;
        private TextView w_book_name;
    }
}
