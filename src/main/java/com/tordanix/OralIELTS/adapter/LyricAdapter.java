/*
 * Pages a fixed list of prebuilt views, one per audio entry, and puts each entry's English phrase
 * into that page's lyric TextView. After setComperRes, the page at the chosen position shows the
 * supplied coloured text instead of the plain phrase.
 */
package com.tordanix.OralIELTS.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.AudioInfo;

import java.util.List;

public class LyricAdapter extends PagerAdapter {
	//滑动的页面
	private List<View>  viewLists ;
	private List<AudioInfo> audios;
	/**
	 * -1 matches no page, so every page shows plain text until setComperRes is called.
	 */
	private int curPosition = -1;
	private SpannableStringBuilder colerdPhraseEN ;
	public LyricAdapter(List<View> lists,List<AudioInfo> audios) {
		viewLists = lists;
		this.audios = audios;
	}
	/**
	 * No notifyDataSetChanged is called here, so the coloured text appears only when that page is
	 * next instantiated.
	 */
	public void setComperRes(int curPosition,SpannableStringBuilder colerdPhraseEN){
		this.curPosition = curPosition;
		this.colerdPhraseEN = colerdPhraseEN;
	}
	@Override
	public int getCount() {
		
		return viewLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached, so it stays in viewLists and can be added again for the same
		// position.
		container.removeView(viewLists.get(position));
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	
		View childView = viewLists.get(position);
		TextView lyric_content_e = (TextView) childView.findViewById(R.id.lyrics_content_e);
		AudioInfo audioInfo = audios.get(position);
		if(curPosition == position){
			lyric_content_e.setText(colerdPhraseEN);
		}else{
			lyric_content_e.setText(audioInfo.getPhraseEN());
		}
		container.addView(childView);
		
		return childView;
	}
}
