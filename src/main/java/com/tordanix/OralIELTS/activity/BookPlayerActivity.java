/*
 * Plays a book's chapters one at a time through one shared MediaPlayer, with a scrolling lyric
 * list, a seek bar, time labels and a notification that has a play/pause button. initData picks
 * the starting chapter from intent extras and loads it through setMedia. previer, next and the
 * completion listener move currentIndex, reset the player and call setMedia again. play starts a
 * runnable that sends message 0 to handler every 100 ms, which moves the seek bar, time label and
 * lyric highlight; pause, stop, seek drags and list scrolls remove it. play, pause and the
 * notification receiver share the isPlay flag, and isDestroy stops handler work after onDestroy.
 */
package com.tordanix.OralIELTS.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.LrcAdapter;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.LrcInfo;
import com.tordanix.OralIELTS.util.DecryptUtil;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.LrcUtil;
import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

//听力播放器界面
public class BookPlayerActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout w_controller;
	private TextView w_title, w_sub_title;
	private MediaPlayer mediaPlayer;
	private ImageView w_back, w_play, w_previer, w_next;
	private ListView w_lrc;
	private SeekBar w_seek;
	private TextView w_current_time, w_total_time;
	/**
	 * Parsed lyric lines for the loaded chapter; the handler's loop treats them as ordered by
	 * getTime, since each line's window ends at the next line's time.
	 */
	private List<LrcInfo> lrcInfos;
	private LrcAdapter lrcAdapter;
	/**
	 * Set at the end of onDestroy; both handlers check it so a queued message does no playback
	 * work after destruction.
	 */
	private boolean isDestroy = false;
	private int currentFirst = 0;
	// 当前的章节索引
	private int currentIndex;
	// 标识是否手动滑动滚动条
	private boolean isTouchScroll = false;
	private List<BookChaptersBean> chapters;
	private String basePath = FileUtil.LOCAL_SPEECH_PATH + File.separator;
	/**
	 * One fixed id, so each showNotifications call replaces the shown notification instead of
	 * adding another, and stop and onDestroy cancel it by the same id.
	 */
	private int notifyId = 101;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
	/**
	 * Filled only from the in-memory cache in initData; null when there is no cover URL or the
	 * cache misses, and the notification then uses the launcher icon.
	 */
	private Bitmap bitmap;

	// 音专名称
	private String title;

	//章节名称
	private String sub_title;

	private String coverUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_player);
		initView();
		initData();
		addListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking; this start is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("BookPlayerActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookPlayerActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		w_controller = (RelativeLayout) this.findViewById(R.id.w_controller);
		w_title = (TextView) this.findViewById(R.id.w_title);
		w_sub_title = (TextView) this.findViewById(R.id.w_sub_title);
		w_back = (ImageView) this.findViewById(R.id.w_back);
		w_lrc = (ListView) this.findViewById(R.id.w_lrc_content);
		w_play = (ImageView) this.findViewById(R.id.w_play);
		w_previer = (ImageView) this.findViewById(R.id.w_previer);
		w_next = (ImageView) this.findViewById(R.id.w_next);
		w_seek = (SeekBar) this.findViewById(R.id.w_seek);
		w_current_time = (TextView) this.findViewById(R.id.w_current_time);
		w_total_time = (TextView) this.findViewById(R.id.w_total_time);
	}

	private void initData() {
		// Reads the extras "lrc", "title", "sub_title", "coverUrl", "bookid", "id" and
		// KEY_LOCALPATH; the first chapter is loaded with autoplay only when the local file exists
		// and both the lyric text and the chapter's formatted time are non-empty.
		String lrc = getIntent().getStringExtra("lrc");
		title = getIntent().getStringExtra("title");
		sub_title = getIntent().getStringExtra("sub_title");
		coverUrl = getIntent().getStringExtra("coverUrl");
		String localpath = getIntent().getStringExtra(KEY_LOCALPATH);
		if(!TextUtils.isEmpty(coverUrl)){
			bitmap = new ImageLoad().getBitmapFromMemaryCache(coverUrl);
		}

		int tushu_id = getIntent().getIntExtra("bookid", -1);
		int id = getIntent().getIntExtra("id", -1);
		w_title.setText(title);
		chapters = bookServer.queryChaptersByTushuId(tushu_id);
		if (chapters != null && chapters.size() > 0) {
			//初始化章节索引 currentIndex，根据id获取角标
			for(int index = 0;index < chapters.size();index++){
				if(id == chapters.get(index).getAuto_id()){
					currentIndex = index;
				}
			}
		}

		lrcAdapter = new LrcAdapter(this);
		mediaPlayer = new MediaPlayer();

		w_lrc.setAdapter(lrcAdapter);
		setTitle(sub_title);

		//初始化广播
		initButtonReceiver();
		// The duration label comes from the chapter record, while the seek bar maximum later comes
		// from the prepared player.
		String time = chapters.get(currentIndex).getAudio_time_slot_fmt();
		if (!TextUtils.isEmpty(localpath)) {
			File sourceFile = new File(localpath);
			if (sourceFile.exists() && !TextUtils.isEmpty(lrc) && !TextUtils.isEmpty(time)) {
				setMedia(localpath,lrc,time,true);
			}
		}
	}

	private void setTitle(String sub_title){
		w_sub_title.setText(sub_title);
	}

	private void addListener() {
		w_back.setOnClickListener(this);
		w_play.setOnClickListener(this);
		w_previer.setOnClickListener(this);
		w_next.setOnClickListener(this);
		w_seek.setOnSeekBarChangeListener(new MSeekbar());
		w_lrc.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Removing the runnable during touch and fling keeps the list from being pulled
				// back to the current lyric while the user scrolls.
				switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Message 1 restarts the updates after a one second delay, so the list
						// briefly stays where the user left it.
						if (mediaPlayer.isPlaying()) {
							handler.sendEmptyMessage(1);
						}
						break;
					// 当手指正在触屏时
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						handler.removeCallbacks(runnable);
						break;
					// 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动，fling会走了一小段时间
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						handler.removeCallbacks(runnable);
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
				// On the last chapter, stop resets the player and cancels the notification, then
				// the same chapter is reloaded paused, so pressing play starts it from the
				// beginning.
				if(currentIndex == chapters.size() - 1){
					stop();
					// 最后一章播完，重新载入但不自动播放
					String path = chapters.get(currentIndex).getLocalPath();
					String lrc = chapters.get(currentIndex).getAudio_lrc();
					String time = chapters.get(currentIndex).getAudio_time_slot_fmt();
					if (!TextUtils.isEmpty(path)) {
						File sourceFile = new File(path);
						if (sourceFile.exists() && !TextUtils.isEmpty(lrc) && !TextUtils.isEmpty(time)) {
							setMedia(path, lrc, time, false);
						}
					}
				}else{
					// On any other chapter, next() resets the player and loads the following
					// chapter with autoplay.
					if(!mediaPlayer.isPlaying()){
						next();
					}
				}
			}
		});
	}

	/**
	 * Loads one chapter into the shared player. The player has to be in its idle state here, so
	 * every caller resets it first, and the constructor leaves it idle for the first call. If the
	 * mp3 is already there it prepares it synchronously and returns whether that worked. Otherwise
	 * it decrypts in the background and returns false, and playback starts later on the main thread.
	 */
	private boolean setMedia(String path,String lrc,String time,boolean isPlay){
		w_total_time.setText(time);
		w_current_time.setText("00:00");
		lrcInfos = LrcUtil.readLRCByDB(lrc);
		lrcAdapter.setData(lrcInfos);
		// Every ".en5" is removed from the path, e.g. "dir/a.en5" becomes "dir/a"; if that file
		// already exists it is played directly, otherwise it is decrypted first.
		File mp3File = new File(path.replace(".en5",""));
		boolean returnValue = mp3File.exists();
		if (returnValue){
			Log.e("test", "mp3File exists is " + returnValue);
			try {
				mediaPlayer.setDataSource(mp3File.getPath());
				mediaPlayer.prepare();
				w_play.setEnabled(true);
				// Seek bar units are milliseconds, matching getCurrentPosition in the handler and
				// seekTo in MSeekbar.
				w_seek.setMax(mediaPlayer.getDuration());
				w_seek.setProgress(0);
				if (isPlay) {
					play();
				}
				return true;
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
			return false;
		}else {
			// 解密出mp3文件后交给主线程播放
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Runs off the main thread; a null or empty result posts no message, so no
					// media is loaded for that chapter.
					String newPath = DecryptUtil.decryptMp3File(path);
					super.run();
					if (!TextUtils.isEmpty(newPath)) {
						Message message = new Message();
						message.obj = newPath;
						// Bound to the main looper, so the player and views are touched on the UI
						// thread.
						MediaHandler mediaHandler = new MediaHandler(isPlay, Looper.getMainLooper());
						mediaHandler.sendMessage(message);
					}
				}
			};
			thread.start();
			showToast("音频文件解析中，请稍后....");
			// The controls stay hidden until MediaHandler receives a message.
			w_controller.setVisibility(View.INVISIBLE);
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.w_back:
			finish();
			break;
		case R.id.w_play:
			if (!mediaPlayer.isPlaying()) {
				play();
			} else {
				pause();
			}
			break;
		case R.id.w_previer:
			previer();
			break;
		case R.id.w_next:
			next();
			break;
		default:
			break;
		}
	}

	private void previer(){
		if (currentIndex == 0) {
			showToast("当前为第一章节");
		}else {
			// Resetting before the index moves leaves the player idle even if the new chapter is
			// then skipped, so the previous audio does not keep playing.
			mediaPlayer.reset();
			currentIndex--;

			sub_title = chapters.get(currentIndex).getTitle();
			setTitle(sub_title);
			// As in next(), a chapter whose file, lyrics or time is missing is not loaded.
			String path = chapters.get(currentIndex).getLocalPath();
			String lrc = chapters.get(currentIndex).getAudio_lrc();
			String time = chapters.get(currentIndex).getAudio_time_slot_fmt();
			if (!TextUtils.isEmpty(path)) {
				File sourceFile = new File(path);
				if (sourceFile.exists() && !TextUtils.isEmpty(lrc) && !TextUtils.isEmpty(time)) {
					setMedia(path,lrc,time,true);
				}
			}
		}
	}
	private void next(){
		// At the last index this only shows a toast; the completion listener handles the end of
		// the last chapter itself.
		if (currentIndex == chapters.size() - 1) {
			showToast("当前为最后章节");
		}else {
			mediaPlayer.reset();
			currentIndex++;

			sub_title = chapters.get(currentIndex).getTitle();
			setTitle(sub_title);
			String path = chapters.get(currentIndex).getLocalPath();
			String lrc = chapters.get(currentIndex).getAudio_lrc();
			String time = chapters.get(currentIndex).getAudio_time_slot_fmt();
			if (!TextUtils.isEmpty(path)) {
				File sourceFile = new File(path);
				if (sourceFile.exists() && !TextUtils.isEmpty(lrc) && !TextUtils.isEmpty(time)) {
					setMedia(path,lrc,time,true);
				}
			}
		}
	}
	private void pause(){
		// isPlay is set before showNotifications so the notification shows the matching button
		// icon.
		isPlay = false;
		w_play.setImageResource(R.mipmap.play);
		mediaPlayer.pause();
		handler.removeCallbacks(runnable);
		showNotifications();
	}

		private void play(){
		isPlay = true;
		w_play.setImageResource(R.mipmap.pause);
		mediaPlayer.start();
		// First update after 100 ms; the runnable then reposts itself every 100 ms until removed.
		handler.postDelayed(runnable, 100);
		showNotifications();
	}

		private void stop(){
		isPlay = false;
		// Clears the lyric highlight and scrolls the list to the top, then stops and resets the
		// player to idle.
		lrcAdapter.setTime(0);
		w_lrc.setSelection(0);
		w_play.setImageResource(R.mipmap.play);
		mediaPlayer.stop();
		mediaPlayer.reset();
		w_seek.setProgress(0);
			handler.removeCallbacks(runnable);
			if(mNotificationManager != null){
				mNotificationManager.cancel(notifyId);
			}
	}

	@Override
	protected void onDestroy() {
		// Callbacks are removed before super.onDestroy, and isDestroy is set last so any message
		// already queued is ignored.
		if (mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if(bReceiver != null){
			unregisterReceiver(bReceiver);
		}
		if(mNotificationManager != null){
			mNotificationManager.cancel(notifyId);
		}
		handler.removeCallbacks(runnable);
		super.onDestroy();
		isDestroy = true;
	}

	class MSeekbar implements SeekBar.OnSeekBarChangeListener {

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
			// Progress is in milliseconds, so it goes to seekTo unchanged; updates resume only if
			// the player is still playing.
			mediaPlayer.seekTo(w_seek.getProgress());
			w_current_time.setText(StringUtil.cal(w_seek.getProgress()));
			if (mediaPlayer.isPlaying()) {
				handler.postDelayed(runnable, 100);
			}
		}
	}

	/**
	 * Row offset used to centre the current lyric; computed from the visible span on the first
	 * tick that finds it 0, then kept.
	 */
	private int visiableMiddle;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!isDestroy) {
				switch (msg.what) {
					case 0:
						int time = mediaPlayer.getCurrentPosition();

						if (lrcInfos != null) {
							// 得到当前listview中间的item
							if (visiableMiddle == 0) {
								// Example: a span of 8 (even) gives 8/2+1 = 5, a span of 7 (odd)
								// gives (7-1)/2 = 3; a span of 1 gives 0, so it is computed again
								// on the next tick.
								int visibleSpan = w_lrc.getLastVisiblePosition()
										- w_lrc.getFirstVisiblePosition();
								if (visibleSpan % 2 == 0) {
									visiableMiddle = visibleSpan / 2 + 1;
								} else if (visibleSpan % 2 == 1) {
									visiableMiddle = (visibleSpan - 1) / 2;
								}
							}
							for (int i = 0; i < lrcInfos.size(); i++) {
								LrcInfo lrcInfo = lrcInfos.get(i);
								int timeNow = lrcInfo.getTime();
								// 当前时间段在歌词区间内 类似 2-3秒直接的歌词
								if (i < lrcInfos.size() - 1) {
									int timeNext = lrcInfos.get(i + 1).getTime();
									if (time >= timeNow && time < timeNext) {
										lrcAdapter.setTime(time);
										if (i > visiableMiddle
												&& i < lrcInfos.size()
												- visiableMiddle) {
											w_lrc.setSelection(i
													- visiableMiddle);
											break;
										}
									}
								} else {//处理播放最后一行时的事件
									// The last line has no end time, so it is current from its
									// start to the end of the track and is selected directly.
									if (i == lrcInfos.size() - 1 && time >= timeNow) {
										lrcAdapter.setTime(time);
										w_lrc.setSelection(i);
										break;
									}
								}
							}
						}
						// Runs even with no lyrics, so the seek bar and time label still advance.
						w_seek.setProgress(time);
						w_current_time.setText(StringUtil.cal(time));
						break;
					case 1:
						handler.postDelayed(runnable, 1000);
						break;
					default:
						break;
				}
			}
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			isTouchScroll = false;
			// Posts the update as message 0 and then reposts itself; removeCallbacks(runnable)
			// anywhere stops the loop.
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 100);
		}
	};

	//播放状态
	public boolean isPlay = false;
	/**
	 * 展示通知
	 */
	private void showNotifications(){
		// Each call rebuilds the whole notification from the current cover, titles and isPlay, and
		// posts it under notifyId.
		if(mNotificationManager == null){
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}

		RemoteViews view_custom = new RemoteViews(getPackageName(), R.layout.notification_view_custom);

		//加载图片
		if(bitmap != null){
			view_custom.setImageViewBitmap(R.id.custom_song_icon, bitmap);
		}else{
			view_custom.setImageViewResource(R.id.custom_song_icon, R.drawable.ic_launcher);
		}
		view_custom.setTextViewText(R.id.tv_custom_song_singer, title);
		view_custom.setTextViewText(R.id.tv_custom_song_name, sub_title);

		//是否播放音乐？
		if(isPlay){
			view_custom.setImageViewResource(R.id.btn_custom_play, R.mipmap.btn_notification_pause);
		}else{
			view_custom.setImageViewResource(R.id.btn_custom_play, R.mipmap.btn_notification_play);
		}

		//点击播放按钮的意图
		Intent buttonIntent = new Intent(ACTION_BUTTON);
		buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
		//指定pendingIntent.FLAG_UPDATE_CURRENT，以便更新pendingIntent的Extra
		PendingIntent intent_paly = PendingIntent.getBroadcast(this, BUTTON_PALY_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		view_custom.setOnClickPendingIntent(R.id.btn_custom_play, intent_paly);

		//关联PendingIntent
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContent(view_custom)
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setTicker("雅思口语精华")
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true);

		Notification notify = mBuilder.build();
		// The RemoteViews is assigned to contentView on the built Notification as well as passed
		// through setContent.
		notify.contentView = view_custom;
		mNotificationManager.notify(notifyId, notify);
	}

	private PendingIntent getDefalutIntent(int flags){
		// Builds an activity PendingIntent with request code 1 from an Intent carrying NEW_TASK
		// and CLEAR_TOP, and passes the caller's value through as the PendingIntent flags.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(this, 1, intent, flags);
	}

	public static final String KEY_LOCALPATH = "localPath";

	private void initButtonReceiver(){
		bReceiver = new ButtonBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BUTTON);
		registerReceiver(bReceiver, intentFilter);
	}
	/**
	 * 广播用来控制 通知 上的按钮点击事件
	 */
	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ACTION_BUTTON)){
				//通过传递过来的ButtonId 参数来区分不同的按钮
				int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
				//具体区分按钮点击事件
				switch (buttonId) {
					case BUTTON_PALY_ID: {
						boolean startPlaying = false;
						// Toggles on isPlay rather than mediaPlayer.isPlaying, so it follows the
						// same state the notification icon shows.
						if(!isPlay){
							startPlaying = true;
						}
						if(startPlaying){
							play();
						}else{
							pause();
						}
						break;
					}
				}
			}
		}
	}
	public ButtonBroadcastReceiver bReceiver;
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	public static final String INTENT_BUTTONID_TAG = "ButtonId";
	public static final int BUTTON_PALY_ID = 2;

	/**
	 * Runs on the main looper once decryption finishes. It uses the shared mediaPlayer, which must
	 * still be idle at this point. A chapter switch during decryption resets the player, so
	 * setDataSource would then apply to whichever state the player is in. After onDestroy it
	 * loads nothing.
	 */
	private class MediaHandler extends Handler {
		/**
		 * Autoplay choice captured when decryption started, separate from the activity's isPlay.
		 */
		private boolean isPlay;
		public MediaHandler(boolean isPlay, Looper looper) {
			super(looper);
			this.isPlay = isPlay;
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The controls are shown again for every message, including one that the checks below
			// then skip.
			w_controller.setVisibility(View.VISIBLE);
			if (!isDestroy && msg != null && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
				try {
					mediaPlayer.setDataSource(msg.obj.toString());//直接使用音频文件的路径
					mediaPlayer.prepare();
					w_play.setEnabled(true);
					w_seek.setMax(mediaPlayer.getDuration());
					w_seek.setProgress(0);
					if (isPlay) {
						play();
					}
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
			}
		}
	}
}
