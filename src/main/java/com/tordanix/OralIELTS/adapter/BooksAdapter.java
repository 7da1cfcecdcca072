/*
 * Feeds the recommended-topics list. Each row shows one BookSpecialBean's title above a nested
 * grid, and every bind hands that grid a new RecFragAdapter built from the bean's books. setData
 * only swaps the list reference and makes no notify call, so the caller must trigger a refresh
 * itself.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.BookSpecialBean;
import com.tordanix.OralIELTS.view.MyGridView;

import java.util.List;

/**
 * 听力页面 图书馆精品推荐 ----专题的适配器
 */
public class BooksAdapter extends BaseAdapter {
	private Context mContext;
	private List<BookSpecialBean> mBookSpecialBeans;

	public BooksAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Until setData is called the list is null, and the adapter reports no rows.
		return mBookSpecialBeans == null ? 0 : mBookSpecialBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBookSpecialBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listen_frag_bookstore_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.frag_bookstore_tv_recommend);
			viewHolder.mgrid = (MyGridView) convertView
					.findViewById(R.id.frag_gridview_express);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This runs for both fresh and recycled rows, so a reused row always gets the title and
		// grid contents of its new position.
		addView(viewHolder.title, viewHolder.mgrid, position);
		return convertView;
	}

	public void setData(List<BookSpecialBean> bookSpecial) {
		mBookSpecialBeans = bookSpecial;
	}

	public void addView(TextView textview, MyGridView myGridView, int position) {
		BookSpecialBean bookSpecialBean = mBookSpecialBeans
				.get(position);
		textview.setText(bookSpecialBean.getTitle());
		setDatatoView(bookSpecialBean, myGridView);
	}

	public void setDatatoView(BookSpecialBean bookSpecialBean,
			MyGridView myGridView) {
		// A new adapter on each bind replaces whatever grid contents the recycled row held before.
		myGridView.setAdapter(new RecFragAdapter(mContext, bookSpecialBean.getBooks()));
	}

	class ViewHolder {
		private TextView title;
		private MyGridView mgrid;

	}
}
