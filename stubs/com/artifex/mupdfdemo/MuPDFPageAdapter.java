package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Stand-in for MuPDF's MuPDFPageAdapter: one plain view (the page number) per page, nothing rendered. */
public class MuPDFPageAdapter extends BaseAdapter {

	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	public int getCount() {
		return core.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A numbered TextView takes the place of MuPDF's rendered page view, so a reused convertView
	 * must be such a TextView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView page = convertView == null ? new TextView(context) : (TextView) convertView;
		page.setGravity(Gravity.CENTER);
		page.setMinHeight(parent.getHeight());
		page.setText(String.valueOf(position + 1));
		return page;
	}
}
