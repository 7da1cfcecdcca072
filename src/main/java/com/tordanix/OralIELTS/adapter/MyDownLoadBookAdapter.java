/*
 * Lists downloaded books with cover, title and author. setData swaps in the whole list and
 * refreshes the view, and rows reuse a ViewHolder stored in each view's tag.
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
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.List;

/**
 * 我的下载：已下载章节的图书
 */
public class MyDownLoadBookAdapter extends BaseAdapter {
	private Context mContext;
	private List<BookInfoBean> mList;

	public MyDownLoadBookAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is assigned by reference, not copied; passing null empties the view.
	 */
	public void setData(List<BookInfoBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated and its three views are cached in a holder; recycled
		// rows take the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download_book, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.image_download_cover);
			holder.title = (TextView) convertView.findViewById(R.id.txt_download_title);
			holder.author = (TextView) convertView.findViewById(R.id.txt_download_author);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfoBean info = mList.get(position);
		holder.title.setText(info.getTitle());
		holder.author.setText(info.getAuthor());
		// A new ImageLoad is made for each row and given the tushu_cover URL for the cover image.
		new ImageLoad().loadImage(mContext, holder.cover, info.getTushu_cover());
		return convertView;
	}

	/**
	 * Caches the cover, title and author views of one row.
	 */
	class ViewHolder {
		private ImageView cover;
		private TextView title;
		private TextView author;
	}
}
