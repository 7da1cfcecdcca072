/*
 * Shows timed lyric lines, English with an optional Chinese translation, and highlights in red the
 * English text of the line that is playing. Callers supply lines with setData and the playback
 * position with setTime. Each setTime call makes the list rebind, and getView compares the
 * position with each line's start time and the next line's start time to pick the colour.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.LrcInfo;

import java.util.List;

public class LrcAdapter extends BaseAdapter {

	private Context context;
	private List<LrcInfo> lrcInfoList;
	/**
	 * Current playback position, in the same unit as LrcInfo.getTime.
	 */
	private int time;

	public LrcAdapter(Context c) {
		context = c;
	}

	public void setData(List<LrcInfo> lrcinfoList) {
		this.lrcInfoList = lrcinfoList;
		notifyDataSetChanged();
	}

	public void setTime(int time) {
		this.time = time;
		// Invalidating the data makes every visible row rebind, so the highlight moves to the new
		// time.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {

		return lrcInfoList == null ? 0 : lrcInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up by position inside getView, so no item or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LrcInfo lrcInfo = lrcInfoList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.lrc_item, null);
			holder = new ViewHolder();
			holder.w_lrc_en = (TextView) convertView
					.findViewById(R.id.w_lrc_en);
			holder.w_lrc_cn = (TextView) convertView
					.findViewById(R.id.w_lrc_cn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Blank or null text hides that line's view, and embedded newlines are removed so each
		// language stays on one line.
		if (lrcInfo.getLrcStr_en() != null
				&& !"".equals(lrcInfo.getLrcStr_en().trim())) {
			holder.w_lrc_en.setVisibility(View.VISIBLE);
			holder.w_lrc_en.setText(lrcInfo.getLrcStr_en().replace("\n", ""));
		} else {
			holder.w_lrc_en.setVisibility(View.GONE);
		}

		if (lrcInfo.getLrcStr_cn() != null
				&& !"".equals(lrcInfo.getLrcStr_cn().trim())) {
			holder.w_lrc_cn.setVisibility(View.VISIBLE);
			holder.w_lrc_cn.setText(lrcInfo.getLrcStr_cn().replace("\n", ""));
		} else {
			holder.w_lrc_cn.setVisibility(View.GONE);
		}

		// A row is current when time falls in [its start, next start). For example, with starts 0,
		// 5000 and 9000 and a time of 6000, only row 1 turns red. The last row stays red for any
		// time at or past its start. Only the English text changes colour.
		if (position < lrcInfoList.size()) {
			if (position < lrcInfoList.size() - 1) {
				LrcInfo nextLrcInfo = lrcInfoList.get(position + 1);
				if (time >= lrcInfo.getTime() && time < nextLrcInfo.getTime()) {
					holder.w_lrc_en.setTextColor(Color.parseColor("#C8012C"));
				} else {
					holder.w_lrc_en.setTextColor(Color.parseColor("#505856"));
				}
			} else if (position == lrcInfoList.size() - 1) {
				if (time >= lrcInfo.getTime()) {
					holder.w_lrc_en.setTextColor(Color.parseColor("#C8012C"));
				} else {
					holder.w_lrc_en.setTextColor(Color.parseColor("#505856"));
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView w_lrc_en;
		TextView w_lrc_cn;
	}

}
