/*
 * Feeds a list with notice rows, each showing a notice's text and an icon loaded from its URL. The
 * constructor keeps the given list by reference, or makes an empty one if it is null. That means
 * addAll and any outside change to the list alter what getCount and getView report. Nothing here
 * calls notifyDataSetChanged, so the caller must do that after a change.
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
import com.tordanix.OralIELTS.entity.NoticeInfo;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class NoticesAdapter extends BaseAdapter {
    private Context mContext;
    private List<NoticeInfo> mNoticeList;

    public NoticesAdapter(Context context, List<NoticeInfo> list) {
        mContext = context;
        // A null list becomes an empty ArrayList, so addAll can append without a null check.
        if (list == null) {
            mNoticeList = new ArrayList<>();
        } else {
            mNoticeList = list;
        }
    }

    @Override
    public int getCount() {
        return mNoticeList == null ? 0 : mNoticeList.size();
    }

    public void addAll(List<NoticeInfo> list) {
        mNoticeList.addAll(list);
    }

    @Override
    public NoticeInfo getItem(int i) {
        return mNoticeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row IDs come from each notice's own ID, not from its position in the list.
        return mNoticeList.get(i).getID();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NoticeInfo noticeModel = mNoticeList.get(i);

        View view;
        // A recycled row is reused as it is, because both its text and its image are set again
        // below for the notice now at this position.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_notify, null);
        } else {
            view = convertView;
        }

        TextView content = (TextView) view.findViewById(R.id.text_notify_list);
        content.setText(noticeModel.getContent());//数据
        //imageView
        ImageView image = (ImageView) view.findViewById(R.id.image_notify_list);
        // A new ImageLoad is made on every bind and given this row's ImageView and the notice's
        // icon URL.
        new ImageLoad().loadImage(mContext, image, noticeModel.getIconUrl(), R.mipmap.head_2x, true);

        return view;
    }
}
