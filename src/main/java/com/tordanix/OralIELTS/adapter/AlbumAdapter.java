/*
 * Binds a list of AudioInfo phrases to list rows, each showing the English phrase and its Chinese
 * counterpart. The list passed to the constructor is kept by reference and read again on every
 * count and bind. Row views are recycled through a holder stored in each view's tag.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.AudioInfo;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	private List<AudioInfo> audioList;
	private Context context;

	public AlbumAdapter(Context context, List<AudioInfo> audioList) {
		this.context = context;
		this.audioList = audioList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return (audioList == null) ? 0 : audioList.size();
	}

	@Override
	public Object getItem(int position) {
		return audioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.prictice_item_layout, null);
			holder.en = (TextView) convertView.findViewById(R.id.item_en);
			holder.ch = (TextView) convertView.findViewById(R.id.item_ch);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		AudioInfo audioInfo = audioList.get(position);
		holder.en.setText(audioInfo.getPhraseEN());
		holder.ch.setText(audioInfo.getPhraseCN());

		return convertView;
	}

	public class Viewholder {
		TextView en;
		TextView ch;
	}

}
