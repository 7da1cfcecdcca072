/*
 * Binds a list of Category objects to rows of item_category, showing each category's name.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.Category;

import java.util.List;

/**
 * 分类列表适配器：每行一个分类名称
 */
public class CategoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Category> mList;

	public CategoryAdapter(Context context, List<Category> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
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
		if (convertView == null) {
			// A row is inflated only when there is no recycled view; otherwise the old view is
			// reused and just rebound.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
		}
		// The TextView is looked up on every call, since no holder is cached in the tag.
		TextView name = (TextView) convertView.findViewById(R.id.txt_category_name);
		name.setText(mList.get(position).getName());
		return convertView;
	}
}
