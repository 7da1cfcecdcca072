/*
 * Lists products as rows with an icon, a title and a second line. That line shows the publish date
 * as month.day. In collection mode, items of data type 1 show their content text there instead.
 * For each row, getView calls splitTime, which writes the month and day into adapter fields, and
 * the same call then reads them back. Those fields therefore hold only the values of the row bound
 * most recently. isCollect is fixed at construction and stays false with the two-argument
 * constructor.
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
import com.tordanix.OralIELTS.entity.ProductInfo;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. getCount and getView use it without a null check, so it must be non-null.
     */
    private List<ProductInfo> list;
    /**
     * Scratch fields filled by splitTime. They are valid only for the row being bound right after
     * that call.
     */
    private String _month;
    private String _date;
    private boolean isCollect;

    public ProductListAdapter(Context context, List<ProductInfo> dataList, boolean isCollect) {
        this.context = context;
        this.list = dataList;
        this.isCollect = isCollect;
    }

    public ProductListAdapter(Context context, List<ProductInfo> dataList) {
        this.context = context;
        this.list = dataList;
    }


    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ProductInfo productInfo = list.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.categry_item, null);
            holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.title1 = (TextView) convertView.findViewById(R.id.item_text1);
            holder.title2 = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title2.setText(productInfo.getTitle());

        String pub_time = productInfo.getPublishTime();
        // This must run before the date text is set, because the month and day read below come
        // from it. For example, a publish time "A-B-C" leads to the text "B.C".
        splitTime(pub_time);

        // Outside collection mode every row shows a date. A publish time with fewer than three
        // dash-separated parts shows 00/00 and not splitTime's fallback pair.
        if (!isCollect) {
            if (productInfo.getPublishTime().split("-").length >= 3) {
                holder.title1.setText(this._month + "." + this._date);
            } else {
                holder.title1.setText("00/00");
            }
        } else {
            // In collection mode, data type 1 shows the content text. Any other type falls back to
            // the same date rule as above.
            if (productInfo.getData_type() == 1) {
                holder.title1.setText(productInfo.getContent());
            } else {
                if (productInfo.getPublishTime().split("-").length >= 3) {
                    holder.title1.setText(this._month + "." + this._date);
                } else {
                    holder.title1.setText("00/00");
                }
            }
        }

        ImageLoad imLoad = new ImageLoad();
        // Only one size is passed here, 60 dp converted to pixels.
        imLoad.setImageSize(SystemUtil.dip2px(context, 60));
        imLoad.loadImage(context, holder.item_icon, productInfo.getImageUrl());

        return convertView;
    }

    class ViewHolder {
        ImageView item_icon;
        TextView title1;
        TextView title2;
    }

    /**
     * Splits on "-" and stores the second and third parts as month and day. An empty string, or
     * one with fewer than three parts, stores the fixed pair "88" and "08" instead. "A-B-C-D"
     * still has three or more parts, so month is B and day is C. A null argument throws at
     * length().
     */
    public void splitTime(String _time) {
        if (_time.length() > 0) {
            if (_time.split("-").length >= 3) {
                this._month = _time.split("-")[1];
                this._date = _time.split("-")[2];
            } else {
                this._month = "88";
                this._date = "08";
            }

        } else {
            this._month = "88";
            this._date = "08";
        }
    }
}
