/*
 * Drives the subscribed-books grid on the listening screen, where the last cell is a blank bean
 * that acts as the add-book entry. setData appends that blank bean and refreshes. getView draws
 * each real book with a cover and title, and draws the final cell with the add icon. A click
 * either opens BookActivity for the book or calls ListenFragment's subTobook for the add entry.
 * The data list is shared with the caller, since setData keeps and appends to the list it
 * receives.
 */
package com.tordanix.OralIELTS.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BookActivity;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.fragment.ListenFragment;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力页面的我订阅的书籍的页面 适配器对象类
 */
public class BookshelfAdapter extends BaseAdapter {
	private Context mContext;
	private List<SpecialMsgBean> my_books;

	public BookshelfAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<SpecialMsgBean> books) {
		// A null argument becomes a new empty list, so there is still a list to carry the add-book
		// entry; otherwise the caller's own list is used and changed in place.
		if (books == null) {
			my_books = new ArrayList<SpecialMsgBean>();
		} else {
			my_books = books;
		}
		// 末尾追加一个空项，作为“添加书籍”入口
		my_books.add(new SpecialMsgBean());
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return my_books == null ? 0 : my_books.size();
	}

	@Override
	public Object getItem(int position) {
		// A null element is reported as Integer 0 rather than null.
		return my_books.get(position) == null ? Integer.valueOf(0) : my_books.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SpecialMsgBean booksBean = my_books.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listen_fragement_item, null);
			viewHolder.w_book_pic = (ImageView) convertView
					.findViewById(R.id.listen_fragment_iv);
			viewHolder.w_book_name = (TextView) convertView
					.findViewById(R.id.listen_fragment_tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With a count of one, that one item is the blank add entry, so only the add icon is
		// shown. With more, every position before the last is a real book: 3 books plus the entry
		// give a count of 4, positions 0 to 2 load covers, and position 3 shows the add icon.
		if (getCount() > 1) {
			if (position < my_books.size() - 1) {
				viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoad imageLoad = new ImageLoad();
				imageLoad.setImageSize(
						SystemUtil.dip2px(mContext, 90.0F),
						SystemUtil.dip2px(mContext, 120.0F));
				imageLoad.loadImage(mContext, viewHolder.w_book_pic,
						booksBean.getTushu_cover());
				viewHolder.w_book_name.setText(booksBean.getTitle());
			} else {
				viewHolder.w_book_name.setText("");
				viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.w_book_pic.setImageResource(R.mipmap.add_books);
			}
		} else {
			viewHolder.w_book_pic.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.w_book_name.setText("");
			viewHolder.w_book_pic.setImageResource(R.mipmap.add_books);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (my_books == null || my_books.size() == 0) {
					ListenFragment.listFragment.subTobook();
					return;
				}
				if (position == my_books.size() - 1) {
					ListenFragment.listFragment.subTobook();
				} else {
					Intent books = new Intent(mContext, BookActivity.class);
					books.putExtra("tushu_id", booksBean.getAuto_id());
					mContext.startActivity(books);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView w_book_pic;
		private TextView w_book_name;
	}

}
