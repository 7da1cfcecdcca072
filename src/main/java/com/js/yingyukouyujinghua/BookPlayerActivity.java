/*
 * Plays one book's chapter audio alongside a scrolling lyric list. The book id and chapter id come
 * from the intent, and the book's chapter list comes from bookServer. On every resume, initData
 * finds the chapter's index, builds a new MediaPlayer, loads the lyrics and audio through setMedia
 * and starts playback. From play() onward a Runnable posts message 0 every 100 ms, and the Handler
 * uses it to move the seek bar, time label and highlighted lyric line to the player position. The
 * previous, next and completion handlers move currentIndex and reload through setMedia, while
 * pause, stop, lyric scrolling and seek dragging remove the pending Runnable.
 */
package com.js.yingyukouyujinghua;

import com.tordanix.OralIELTS.adapter.LrcAdapter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.LrcInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.tordanix.OralIELTS.util.DecryptUtil;
import com.tordanix.OralIELTS.util.LrcUtil;
import com.tordanix.OralIELTS.util.StringUtil;

public class BookPlayerActivity extends BaseActivity implements View.OnClickListener{
	private TextView w_title,w_sub_title,w_current_time,w_total_time;
	private ImageView w_back,w_play,w_previer,w_next;
	private SeekBar w_seek;
	private ListView w_lrc;
	private LrcAdapter lrcAdapter;
	private MediaPlayer mediaPlayer;
	private List<LrcInfo> lrcInfos;
	private List<BookChaptersBean> chapters;
	/**
	 * Position in chapters of the chapter being played. It stays at its old value (0 at first)
	 * when no chapter's auto id matches the intent id.
	 */
	private int currentIndex; //章节list的下标
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_player);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each resume re-reads the intent, builds a fresh player and
		// starts the intent's chapter from position 0.
		initData();
		// Runs after initData because the completion listener must be attached to the MediaPlayer
		// instance that initData has just created.
		addListener();
		MobclickAgent.onPageStart("BookPlayerActivity");
        MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookPlayerActivity");
        MobclickAgent.onPause(this);
	}
	
	private void initView(){
		w_title = (TextView) findViewById(R.id.w_title);
		w_sub_title = (TextView) findViewById(R.id.w_sub_title);
		w_back = (ImageView) findViewById(R.id.w_back);
		w_lrc = (ListView) findViewById(R.id.w_lrc_content);
		w_play = (ImageView) findViewById(R.id.w_play);
		w_previer = (ImageView) findViewById(R.id.w_previer);
		w_next = (ImageView) findViewById(R.id.w_next);
		w_seek = (SeekBar) findViewById(R.id.w_seek);
		w_current_time = (TextView) findViewById(R.id.w_current_time);
		w_total_time = (TextView) findViewById(R.id.w_total_time);
	}
	
	private void initData(){
		//当前章节的歌词
		String lrc = getIntent().getStringExtra("lrc");
		//书籍名称
		String title=getIntent().getStringExtra("title");
		//当前播放的章节的名称
		String sub_title =getIntent().getStringExtra("sub_title");
		String localpath=getIntent().getStringExtra("localPath");
		// Both ids fall back to -1 when the extra is absent.
		int tushu_id=getIntent().getIntExtra("bookid", -1);
		int id=getIntent().getIntExtra("id", -1);
		w_title.setText(title);
		
		//根据书籍id获取该书籍所有章节的List
		chapters=bookServer.queryChaptersByTushuId(tushu_id);
		//获取当前章节的currentIndex
		if(chapters!=null && chapters.size()>0){
			// The loop does not break, so with duplicate ids the last match wins: ids [5,7,7] and
			// id 7 give index 2.
			for(int i=0; i<chapters.size();i++){
				if(id==chapters.get(i).getAuto_id()){
					currentIndex=i;
				}
			}
		}
		lrcAdapter = new LrcAdapter(this);
		// On a later resume the old player is released and its position updates are cancelled
		// before it is replaced.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			handler.removeCallbacks(runnable);
		}
		mediaPlayer = new MediaPlayer();
		w_lrc.setAdapter(lrcAdapter);
		setTitle(sub_title);
		// The path and lyrics come from the intent, but the total-time label comes from the
		// chapter found at currentIndex.
		setMedia(localpath,lrc,chapters.get(currentIndex).getAudio_time_slot_fmt());
		play();
	}
	
	private void setTitle(String sub_title){
		w_sub_title.setText(sub_title);
	}
	
	//监听
	private void addListener(){
		w_back.setOnClickListener(this);
		w_play.setOnClickListener(this);
		w_previer.setOnClickListener(this);
		w_next.setOnClickListener(this);
		w_seek.setOnSeekBarChangeListener(new MSeekbar());
		
		// While the user drags or flings the lyric list, position updates stop so the list is not
		// pulled back. Once the list is idle and audio is playing, message 1 restarts them after
		// one second.
		w_lrc.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //空闲
					if(mediaPlayer.isPlaying()){
						handler.sendEmptyMessage(1);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滚动
					handler.removeCallbacks(runnable);
					break;
					
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: //抛动
					handler.removeCallbacks(runnable);
					break;
					
				default:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				//判断播放的是否为最后一张，如果是最后一张就要 stop
				if(currentIndex==chapters.size()-1){
					stop();
					String path=chapters.get(currentIndex).getLocalPath();
					String lrc=chapters.get(currentIndex).getAudio_lrc();
					String time=chapters.get(currentIndex).getAudio_time_slot_fmt();
					setMedia(path,lrc,time);
				}else { //否则自动执行next的方法
					if(!mediaPlayer.isPlaying()){
						next();
					}
				}
			}
		});
	}
	
	/**
	 * Expects mediaPlayer to be idle (new, or after reset), because setDataSource is only accepted
	 * in that state; prepare() then blocks until the file is ready.
	 */
	private void setMedia(String path,String lrc,String time){
		w_total_time.setText(time);
		w_current_time.setText("00:00");
		lrcInfos = LrcUtil.readLRCByDB(lrc);//歌词集合
		lrcAdapter.setData(lrcInfos);
		
		// 已解密的mp3存在时直接使用，否则解密.en5文件
		String path_mp3="";
		// Removes every ".en5" from the path, e.g. "/b/ch1.mp3.en5" becomes "/b/ch1.mp3". An
		// existing file at that path is played as is; otherwise the encrypted file is decrypted.
		File file=new File(path.replace(".en5", ""));
		if (file.exists()) path_mp3=file.getAbsolutePath();
		else path_mp3=DecryptUtil.decryptMp3File(path);
		
		// If decryption returns null, the user sees a toast and nothing is prepared.
		if(path_mp3!= null){
			try {
				mediaPlayer.setDataSource(path_mp3);
				mediaPlayer.prepare();//等待缓冲完成
				w_play.setEnabled(true);
				
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				pause();
			} catch (SecurityException e) {
				e.printStackTrace();
				pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				pause();
			} catch (IOException e) {
				e.printStackTrace();
				w_play.setEnabled(false);
				pause();
			}
			// The duration is read after prepare, in milliseconds, so the seek bar's progress is a
			// playback position in ms.
			w_seek.setMax(mediaPlayer.getDuration());//设置歌曲时间
			w_seek.setProgress(0);
		}else {
			showToast("文件解析失败");
		}
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.w_back:
			finish();
			break;
		case R.id.w_play:
			// Toggles play and pause based on the player's real state rather than the button icon.
			if(!mediaPlayer.isPlaying()){
				play();
			}else {
				pause();
			}
			break;
		case R.id.w_previer:
			previer();
			break;
		case R.id.w_next:
			next();
			break;
		}
	}
	
	private void previer(){
		if(currentIndex==0){
			showToast("当前为第一章节");
		}else {
			// reset() puts the player back to idle so that setMedia can give it a new data source.
			mediaPlayer.reset();
			currentIndex--; //读取到当前章节的下标
			String sub_title=chapters.get(currentIndex).getTitle();	
			setTitle(sub_title);
			String path=chapters.get(currentIndex).getLocalPath();
			String lrc=chapters.get(currentIndex).getAudio_lrc();
			String time=chapters.get(currentIndex).getAudio_time_slot_fmt();
			setMedia(path,lrc,time);
			play();
		}
	}
	
	private void next(){
		if(currentIndex==chapters.size()-1){
			showToast("当前为最后章节");
		}else {
			mediaPlayer.reset();
			currentIndex++;
			String sub_title=chapters.get(currentIndex).getTitle();
			setTitle(sub_title);
			String path=chapters.get(currentIndex).getLocalPath();
			String lrc=chapters.get(currentIndex).getAudio_lrc();
			String time=chapters.get(currentIndex).getAudio_time_slot_fmt();
			setMedia(path,lrc,time);
			play();
		}
	}
	
	private void pause(){
		// The icon shows the action that the next tap will perform.
		w_play.setImageResource(R.drawable.play);
		mediaPlayer.pause();
		handler.removeCallbacks(runnable);
	}
	
	private void play(){
		w_play.setImageResource(R.drawable.pause);
		mediaPlayer.start();
		// The first position update comes 100 ms after starting.
		handler.postDelayed(runnable, 100);
	}
	
	private void stop(){
		w_play.setImageResource(R.drawable.play);
		mediaPlayer.stop();//停止播放
		mediaPlayer.reset();//此处将它的播放状态重置为idle状态	
		w_seek.setProgress(0);
		handler.removeCallbacks(runnable);
	}
	
	class MSeekbar implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(runnable);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress and position share the same millisecond scale, so the bar value can go
			// straight to seekTo. Updates resume only if audio is still playing.
			mediaPlayer.seekTo(w_seek.getProgress());
			w_current_time.setText(StringUtil.cal(w_seek.getProgress()));
			if(mediaPlayer.isPlaying()){
				handler.postDelayed(runnable, 100);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mediaPlayer!= null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Clears the pending Runnable and any queued messages, so no update touches the released
		// player.
		handler.removeCallbacksAndMessages(null);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int time = mediaPlayer.getCurrentPosition();
				if(lrcInfos != null){
					for(int i=0; i<lrcInfos.size()-1; i++){
						if(time >= lrcInfos.get(i).getTime() && time < lrcInfos.get(i+1).getTime()){
							w_lrc.setSelection(i);
							break;
						}else if(time >= lrcInfos.get(lrcInfos.size()-1).getTime()){
							w_lrc.setSelection(lrcInfos.size()-1);
						}
					}
					
					lrcAdapter.setTime(time);
				}
				
				w_seek.setProgress(time);
				w_current_time.setText(StringUtil.cal(time));
				break;
				
			case 1:
				// Resumes the 100 ms updates one second after the lyric list stops scrolling.
				handler.postDelayed(runnable, 1000);
				break;
			}
		};
	};
	private Runnable runnable = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(0);
			// Reposts itself, so the ticks continue until something calls removeCallbacks with
			// this Runnable.
			handler.postDelayed(this, 100);
		};
	};
	
}
