/*
 * Builds a speaking-practice panel with a pager holding one page per AudioInfo, which shows its
 * English and Chinese phrase, plus play, record, replay and back buttons and a progress bar with
 * time labels. The constructor inflates the layout first, then builds the page views, then the
 * pager, because the pager lookup needs the inflated content and the adapter takes the page list.
 * Button clicks and page changes go to an IVoiceActionListener, which must be set before either
 * happens because it is used without a null check. The caller drives the button states through the
 * set...ToStart and set...ToEnd methods and feeds playback times to startShowProgress.
 */
package com.lansalix.recognition.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.SpeekingActivity;
import com.tordanix.OralIELTS.adapter.LyricAdapter;
import com.tordanix.OralIELTS.entity.AudioInfo;
import com.lansalix.recognition.interfaces.IVoiceActionListener;

import java.util.ArrayList;
import java.util.List;

public class VoiceActionsWidget extends LinearLayout implements
		View.OnClickListener {
	private ViewPager Lyric_pager;
	private Activity mActivity = null;
	private FragmentManager fManager;
	private ImageView iv_back;
	/** UI中的视图对象 **/
	private View mContentView = null;
	private ImageView mPlay = null;
	private ImageView mReplay = null;
	private ImageView mRecord = null;
	private TextView Lyric_progress = null;
	private SeekBar mProgressBar = null;
	private TextView lyric_totle = null;

	/**
	 * Index into audios of the page on screen; page selection and setCurPosition write it, and
	 * setEnglishText reads it to restore the pager.
	 */
	private int curPosition;// 当前显示的优美句子
	/**
	 * Item passed to the play, record and replay callbacks; it stays null until setCurAudioModel
	 * or setCurPosition runs, and a swipe does not change it.
	 */
	private AudioInfo mCurActionModel = null;// 当前句子，
	private List<AudioInfo> mCurModelList = null;
	public IVoiceActionListener mActionListener = null;
	private List<AudioInfo> audios;
	private List<View> lyrics;
	private LyricAdapter lyricAdapter;

	public VoiceActionsWidget(Activity context, FragmentManager fragmentManager, ArrayList<AudioInfo> audioList) {
		super(context);
		mActivity = context;
		fManager = fragmentManager;
		audios = audioList;
		initActionWidget();
		initLyricsData();
		initLyricPager();// 初始化优美句子
	}

	public void initActionWidget() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added to this layout, so the layout's root becomes
		// this widget's single child.
		mContentView = inflater.inflate(R.layout.speeking_practice, null);
		iv_back = (ImageView) mContentView.findViewById(R.id.speeking_iv_tool_back);
		Lyric_progress=(TextView) mContentView.findViewById(R.id.tv_Lyric_progress);
		mPlay = (ImageView) mContentView.findViewById(R.id.play);
		mReplay = (ImageView) mContentView.findViewById(R.id.replay);
		mRecord = (ImageView) mContentView.findViewById(R.id.recrod);
		mProgressBar = (SeekBar) mContentView.findViewById(R.id.play_progressBar);
		lyric_totle=(TextView) mContentView.findViewById(R.id.play_total_time) ;
		addView(mContentView);

		mPlay.setOnClickListener(this);
		mReplay.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// Replay starts disabled; of this widget's state methods, only setRecordToEnd enables it
		// again.
		mReplay.setEnabled(false);
		mReplay.setImageResource(R.mipmap.btn_compare_gray);
	}

	public void initLyricPager() {
		Lyric_pager = (ViewPager) mContentView.findViewById(R.id.speeking_practice_pager);
		lyricAdapter = new LyricAdapter(lyrics, audios);
		Lyric_pager.setAdapter(lyricAdapter);
		Lyric_pager.setOnPageChangeListener(listener);

	}

	public void initLyricsData() {
		lyrics = new ArrayList<View>();// 优美句子集合
		// Pages are built in list order, so a page index equals the index in audios; every page
		// gets the same title from SpeekingActivity.mTitle.
		for (int i = 0; i < audios.size(); i++) {
			AudioInfo audioInfo=audios.get(i);		
			View childView = View.inflate(mActivity, R.layout.lyrics_fragment, null);
			TextView lyric_title = (TextView) childView.findViewById(R.id.lyrics_title);
			TextView lyric_content_e = (TextView) childView.findViewById(R.id.lyrics_content_e);
			TextView lyric_content_z = (TextView) childView.findViewById(R.id.lyrics_content_z);
			lyric_title.setText(SpeekingActivity.mTitle);
			lyric_content_e.setText(audioInfo.getPhraseEN());
			lyric_content_z.setText(audioInfo.getPhraseCN());
			lyrics.add(childView);
		}
	}

	/**
	 * Kept as a field so setEnglishText can detach it and attach the same instance again.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe puts the buttons back to idle, reports the new item to the listener and then
			// records the index; mCurActionModel is left as it was.
			resetAllWidget();
			mActionListener.change(audios.get(position));
			curPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onClick(View view) {
		// Play, record and replay pass mCurActionModel, which may still be null if no current item
		// was set; back closes the hosting activity.
		switch (view.getId()) {
		case R.id.speeking_iv_tool_back:
			mActivity.finish();
			break;
		case R.id.recrod:
			mActionListener.record(mCurActionModel);
			break;
		case R.id.play:
			mActionListener.play(mCurActionModel);
			break;
		case R.id.replay:
			mActionListener.replay(mCurActionModel);
			break;
		default:
			break;
		}
	}

	/**
	 * Position must lie within audios. The model is set before the pager moves, so it is already
	 * current if the move fires onPageSelected, which also resets the buttons and calls change.
	 */
	public void setCurPosition(int position) {
		this.curPosition = position;
		setCurAudioModel(audios.get(curPosition));
		Lyric_pager.setCurrentItem(position);
	}

	public int getCurPosition() {
		return curPosition;
	}

	public void setCurAudioModel(AudioInfo actionModel) {
		mCurActionModel = actionModel;
	}

	public AudioInfo getCurAudioModel() {
		return mCurActionModel;
	}

	public void setCurModelList(List<AudioInfo> mList) {
		mCurModelList = mList;
	}

	public List<AudioInfo> getCurModelList() {
		return mCurModelList;
	}

	public void setVoiceActionListener(IVoiceActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * A view can have only one parent, so this can be called once unless the widget is first
	 * removed from its container.
	 */
	public void showAt(RelativeLayout container) {
		container.addView(this);
	}

	/**
	 * Both values are taken as milliseconds, and integer division already truncates, so floor
	 * changes nothing. For example, a duration of 125000 gives minute 2, second 5 and the text
	 * 2:05, and a progress of 9000 gives 0:09; seconds below ten get a leading zero, but minutes
	 * are never padded. The seek bar's range is the duration itself, so its position is in
	 * milliseconds.
	 */
	public void startShowProgress(int songProgress, int songDuration) {
		String progressStr;
		String durationStr;
		int minute = (int) Math.floor(songDuration / 1000 / 60);
		int second = (int) Math.floor(songDuration / 1000 % 60);
		if (second > 9) {
			durationStr = String.valueOf(minute) + ":" + String.valueOf(second);
		} else {
			durationStr = String.valueOf(minute) + ":0"+ String.valueOf(second);
		}
		lyric_totle.setText(durationStr);
		int progressMinute = (int) Math.floor(songProgress / 1000 / 60);
		int progressSecond = (int) Math.floor(songProgress / 1000 % 60);
		if (progressSecond > 9) {
			progressStr = String.valueOf(progressMinute) + ":"+ String.valueOf(progressSecond);
		} else {
			progressStr = String.valueOf(progressMinute) + ":0"+ String.valueOf(progressSecond);
		}
		Lyric_progress.setText(progressStr);
		mProgressBar.setMax(songDuration);
		mProgressBar.setProgress(songProgress);
	}

	/** 播放器重置时，播放时间，进图条恢复成零 **/
	public void resetPlayProgress() {
		Lyric_progress.setText("00:00");
		mProgressBar.setProgress(0);
		lyric_totle.setText("00:00");
	}

	/**
	 * Unlike resetPlayProgress, this keeps the total time label.
	 */
	public void playEnd() {
		Lyric_progress.setText("00:00");
		mProgressBar.setProgress(0);
	}

	/**
	 * While the sample plays, play shows the pause icon and keeps its enabled state, and record
	 * and replay are disabled.
	 */
	public void setPlayToStart() {
		mPlay.setImageResource(R.mipmap.btn_pause);
		mReplay.setImageResource(R.mipmap.btn_compare_gray);
		mReplay.setEnabled(false);
		mRecord.setImageResource(R.mipmap.btn_recrod_gray);
		mRecord.setEnabled(false);
	}

	public void setPlayToEnd() {
		mPlay.setImageResource(R.mipmap.btn_play_red);
		mRecord.setImageResource(R.mipmap.btn_recrod_red);
		mRecord.setEnabled(true);
		mPlay.setImageResource(R.mipmap.btn_play_red);
		mPlay.setEnabled(true);
		mReplay.setImageResource(R.mipmap.btn_compare_gray);
		mReplay.setEnabled(false);
	}

	/**
	 * While recording, play and replay are disabled; record keeps its enabled state and shows the
	 * complete icon.
	 */
	public void setRecordToStart() {
		mRecord.setImageResource(R.mipmap.btn_record_complete);
		mPlay.setImageResource(R.mipmap.btn_play_gray);
		mPlay.setEnabled(false);
		mReplay.setImageResource(R.mipmap.btn_compare_gray);
		mReplay.setEnabled(false);
	}

	public void setRecordToEnd() {
		mRecord.setImageResource(R.mipmap.btn_recrod_red);
		mPlay.setImageResource(R.mipmap.btn_play_red);
		mPlay.setEnabled(true);
		mReplay.setImageResource(R.mipmap.btn_compare_red);
		mReplay.setEnabled(true);
	}

	/**
	 * Only replay's icon turns gray here and its enabled state is left untouched; record is
	 * disabled and play shows pause.
	 */
	public void setReplayToStart() {
		mReplay.setImageResource(R.mipmap.btn_compare_gray);
		mPlay.setImageResource(R.mipmap.btn_pause);
		mPlay.setEnabled(true);
		mRecord.setImageResource(R.mipmap.btn_recrod_gray);
		mRecord.setEnabled(false);
	}

	public void setReplayToEnd() {
		mReplay.setImageResource(R.mipmap.btn_compare_red);
		mPlay.setImageResource(R.mipmap.btn_play_red);
		mPlay.setEnabled(true);
		mRecord.setImageResource(R.mipmap.btn_recrod_red);
		mRecord.setEnabled(true);
	}

	/**
	 * Idle state applied on every page change: play and record are enabled, and replay stays
	 * disabled until setRecordToEnd.
	 */
	public void resetAllWidget() {
		mPlay.setImageResource(R.mipmap.btn_play_red);
		mPlay.setVisibility(View.VISIBLE);
		mPlay.setEnabled(true);
		mRecord.setImageResource(R.mipmap.btn_recrod_red);
		mRecord.setEnabled(true);
		mReplay.setImageResource(R.mipmap.btn_compare_gray);
		mReplay.setEnabled(false);
	}

	/**
	 * Views are removed and the adapter is set again so the pager rebuilds its pages with the
	 * coloured text. The current item is then restored, because resetting the adapter moves the
	 * pager back; the page-change listener is off meanwhile, so the buttons keep their state.
	 */
	public void setEnglishText(SpannableStringBuilder colerdPhraseEN) {
		Lyric_pager.setOnPageChangeListener(null);
		Lyric_pager.removeAllViews();
		lyricAdapter.setComperRes(curPosition, colerdPhraseEN);
		Lyric_pager.setAdapter(lyricAdapter);
		Lyric_pager.setCurrentItem(curPosition);	
		Lyric_pager.setOnPageChangeListener(listener);
	}
}
