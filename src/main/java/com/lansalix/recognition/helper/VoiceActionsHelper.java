/*
 * Drives a phrase-practice screen. A VoiceActionsWidget calls back into play, change, record and
 * replay, and this class runs a MediaPlayer for the reference audio, a RecognizerTask on its own
 * thread for recording, and an AudioPlayThread for replaying the recording. play and change set
 * the current AudioInfo, which derives basePath and the audio and recording paths that record,
 * replay and loadAudio then use. Missing files are fetched with DownLoad, and a finished audio
 * download re-enters play. Timers post progress messages to handlers, and recognition results
 * colour the phrase's words green or red on the UI thread.
 */
package com.lansalix.recognition.helper;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.AudioInfo;
import com.tordanix.OralIELTS.util.DownLoad;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.Storage;
import com.tordanix.OralIELTS.util.StringUtil;
import com.lansalix.recognition.interfaces.IRecognitionListener;
import com.lansalix.recognition.interfaces.IVoiceActionListener;
import com.lansalix.recognition.tasks.AudioPlayThread;
import com.lansalix.recognition.tasks.RecognizerTask;
import com.lansalix.recognition.widget.VoiceActionsWidget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 操作栏组件的帮助类
 */
public class VoiceActionsHelper implements IVoiceActionListener,
		IRecognitionListener {

	private Activity mActivity = null;// Base Activity
	private MediaPlayer mPlayer;
	private String basePath = null;// 基础路径
	private String localVoicePath = null;// 音频声音文件
	private String localRecordPath = null;// 录音文件
	private File mLocalRecordFile = null;
	private boolean isRecording = false;// 标记录音状态
	private boolean isComparing = false;// 标记是否正在播放录音
	private RecognizerTask recTask;// 语音识别任务
	private Thread recThread;// 语音识别线程
	private AudioPlayThread playThread = null;// 播放录音

	private FragmentManager fManager;
	private ArrayList<AudioInfo> audioList;
	// 默认下载声音到工作目录下的download_speech文件夹
	File DEFAULT_DOWNLOAD_POSITION = new File(Storage.getAppWorkspace(),
			"download_speech");
	VoiceActionsWidget mActionWidget;// 语音操作组件

	static {
		// Runs once when the class is initialised; if the library cannot be found, the class fails
		// to load and no helper can be built.
		System.loadLibrary("pocketsphinx_jni");
	}

	/**
	 * Construct on a thread with a Looper, normally the UI thread, because both Handler fields are
	 * created during construction and bind to that Looper.
	 */
	public VoiceActionsHelper(Activity context, FragmentManager fManager,
			ArrayList<AudioInfo> audioList) {
		mActivity = context;
		this.fManager = fManager;
		this.audioList = audioList;
		initActionWidget();
	}

	/**
	 * A new widget is built on every call, but the MediaPlayer is kept; an existing one is reset
	 * to idle so a data source can be set again.
	 */
	public void initActionWidget() {
		mActionWidget = new VoiceActionsWidget(mActivity, fManager, audioList);
		mActionWidget.setVoiceActionListener(this);
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer also call the completion listener, so
					// progress stops and the widget resets after an error.
					mPlayer.reset();
					return false;
				}
			});
		} else {
			mPlayer.reset();
		}
		mPlayer.setOnCompletionListener(completePlayListener);
	}

	/**
	 * 设置当前第position个的model
	 * 
	 * @param position
	 *            位置
	 */
	public void setCurPosition(int position) {
		mActionWidget.setCurPosition(position);
		setCurAudioModel(getAudioModels().get(position));
	}

	/**
	 * 设置当前的audioModel，并重新计算音频和录音文件路径、设置播放源
	 * @param actionModel
	 */
	private void setCurAudioModel(AudioInfo actionModel) {
		// Example: a model with ID 12 records to basePath + "12" + FileUtil.Record + ".mp3", while
		// the reference audio keeps the file name extracted from getAudioFile().
		mActionWidget.setCurAudioModel(actionModel);
		basePath = FileUtil.LOCAL_SPEECH_PATH + File.separator;
		localVoicePath = basePath
				+ StringUtil.extractFilename(actionModel.getAudioFile());
		localRecordPath = basePath + actionModel.getID() + FileUtil.Record
				+ ".mp3";
		mLocalRecordFile = new File(localRecordPath);
		setMediaPlaySource(localVoicePath, mPlayer);
	}

	/**
	 * 获取当前的AudioModel
	 * @return 当前用于表示评测的实体
	 */
	private AudioInfo getCurAudioModel() {
		return mActionWidget.getCurAudioModel();
	}

	/**
	 * 设置AudioModel List
	 * @param mList
	 */
	public void setAudioModels(List<AudioInfo> mList) {
		mActionWidget.setCurModelList(mList);
	}

	/**
	 * 获取当前的List
	 * @return 当前所有的AudioModel List
	 */
	public List<AudioInfo> getAudioModels() {
		return mActionWidget.getCurModelList();
	}

	/**
	 * 将操作组件显示到container这个RelativeLayout下面
	 * @param container 容器
	 */
	public void showAt(RelativeLayout container) {
		mActionWidget.showAt(container);
	}

	/**
	 * 播放结束时停止进度更新并重置组件
	 */
	MediaPlayer.OnCompletionListener completePlayListener = new MediaPlayer.OnCompletionListener() {


		@Override
		public void onCompletion(MediaPlayer mp) {
			stopSongProgress();
			mActionWidget.resetAllWidget();
			mActionWidget.playEnd();
		}

	};
	private Timer voiceProgressTimer = null;

	/**
	 * Does nothing if the file is absent. prepare is synchronous, so the player can start once
	 * this returns; every exception, including IllegalStateException when the player is not idle,
	 * is printed and swallowed.
	 */
	public void setMediaPlaySource(String sourcePath, MediaPlayer palyer) {
		File file = new File(sourcePath);
		if (file.exists()) {
			try {
				palyer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放类型为音乐播放
				palyer.setDataSource(sourcePath); // 设置播放文件路径
				palyer.prepare(); // 准备播放
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 播放和停止播放原声
	 */
	@Override
	public void play(AudioInfo task) {
		setCurAudioModel(task);
		// Toggle: a playing player is paused rather than stopped, so the next call resumes from
		// the same position.
		if (mPlayer.isPlaying()) {
			stopSongProgress();
			mPlayer.pause();
			mActionWidget.setPlayToEnd();
		} else {
			if (!new File(localVoicePath).exists()) {
				// With canPlay true, the download callback sets the source and calls play again
				// when the file arrives.
				loadAudio(task, true);
				Toast.makeText(mActivity, R.string.loading_speech,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					File file = new File(localVoicePath);
					if (file.exists()) {
						mPlayer.start();
						mActionWidget.setPlayToStart();
						triggerSongProgress();
					}
					// 预先下载下一条音频
					int currentAudioIndex = getAudioModels().indexOf(task);
					if (currentAudioIndex < getAudioModels().size() - 1) {
						currentAudioIndex++;
						loadAudio(getAudioModels().get(currentAudioIndex),
								false);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 向前向后切换事件
	 */
	@Override
	public void change(AudioInfo task) {
		// Everything running is stopped first: the player is reset to idle, a replay thread is
		// told to stop through its flag, and any recognition is stopped along with its timer.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.reset();
		if (playThread != null) {
			playThread.flag = false;
		}
		if (recTask != null) {
			recTask.stop();
			recTask = null;
			recThread = null;
			isRecording = false;
			stopRecordProgress();
		}
		isComparing = false;
		resetPlayProgress();
		// task must be in the list, or indexOf gives -1 and get throws. The toasts only warn, and
		// the item set is task itself. In a one-item list index 0 equals size - 1, so only the
		// last-item toast shows.
		int currentAudioIndex = getAudioModels().indexOf(task);
		if (currentAudioIndex == getAudioModels().size() - 1) {
			Toast.makeText(mActivity, R.string.already_the_last,
					Toast.LENGTH_SHORT).show();
		} else if (currentAudioIndex <= 0) {
			Toast.makeText(mActivity, R.string.already_the_first,
					Toast.LENGTH_SHORT).show();
		}
		setCurAudioModel(getAudioModels().get(currentAudioIndex));
	}

	/**
	 * 开始录音和结束录音
	 */
	@Override
	public void record(AudioInfo task) {
		if (isRecording) {
			// 结束录音
			endRecord();
		} else {
			// 开始录音
			if (recThread == null || recThread.isAlive()) {
				recTask = new RecognizerTask(null, null, null);
				recThread = new Thread(recTask);
				recTask.setRecognitionListener(this);
			}
			// Model files come from basePath of the last setCurAudioModel call plus task's file
			// names; the recording goes to the current model's localRecordPath.
			String rawlogdirPath = mActivity.getCacheDir().getPath();
			String hmmPath = FileUtil.HMM;
			String lmPath = basePath
					+ StringUtil.extractFilename(task.getLmFile());
			String dictPath = basePath
					+ StringUtil.extractFilename(task.getDicFile());
			// A false result is treated as missing model files. They are downloaded, and with
			// canPlay true the audio plays when it arrives.
			if (recTask.setModelPaths(lmPath, dictPath, hmmPath, rawlogdirPath)) {
				triggerRecordProgress();
				mActionWidget.setRecordToStart();
				isRecording = true;
				recTask.setCurrentRecordFile(localRecordPath);
				recTask.start();
				recThread.start();
			} else {
				loadAudio(task, true);
				Toast.makeText(mActivity, R.string.loading_component,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 播放录音
	 * @param model 当前的audioModle
	 */
	@Override
	public void replay(AudioInfo model) {
		// Toggle on isComparing; stopping only clears the thread's flag. A what 0 message to
		// mPlayHandler also clears isComparing.
		if (isComparing == false) {
			// mLocalRecordFile stays null until a model is set, so replay before play or change
			// shows the toast.
			if (mLocalRecordFile != null && mLocalRecordFile.exists()) {
				mActionWidget.setReplayToStart();
				try {
					playThread = new AudioPlayThread(localRecordPath,
							mPlayHandler);
					playThread.flag = true;
					playThread.start();
					isComparing = true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mActivity, R.string.record_file_not_exist,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			isComparing = false;
			if (playThread != null) {
				playThread.flag = false;
			}
		}
	}

	/**
	 * 得到声音播放handler
	 */
	Handler mPlayHandler = new Handler() {

		// what 0 has no break, so after ending the replay state it also does the what 1 update.
		// what 1 arrives every 100 ms from VoiceProgressTimerTask and reads the player only while
		// it plays. what 2 carries position and total in arg1 and arg2.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isComparing = false;
				mActionWidget.setReplayToEnd();
			case 1:
				if (mPlayer != null && mPlayer.isPlaying()) {
					mActionWidget.startShowProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
				}
				break;
			case 2:
				mActionWidget.startShowProgress(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 停止播放和录音，并释放播放器
	 */
	public void reset() {
		// mPlayer is null afterwards; initActionWidget creates a new player and must run before
		// play, change or record are used again.
		stopSongProgress();
		stopRecordProgress();
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		if (recTask != null) {
			recTask.stop();
			recTask = null;
		}
		if (playThread != null) {
			playThread.flag = false;
		}
	}
	/**
	 * 点击播放时更新进度
	 */
	public void triggerSongProgress() {
		// A cancelled Timer cannot be reused, so each start cancels the old one and makes a new
		// one, keeping a single timer. TimerTask runs on the Timer's own thread, so its ticks
		// (first at 100 ms, then every 100 ms) go through mPlayHandler.
		if (voiceProgressTimer != null) {
			voiceProgressTimer.cancel();
		}
		voiceProgressTimer = new Timer();
		voiceProgressTimer.scheduleAtFixedRate(new VoiceProgressTimerTask(),
				100, 100);
	}

	/**
	 * 点击结束播放时结束更新进度
	 */
	public void stopSongProgress() {
		if (voiceProgressTimer != null) {
			voiceProgressTimer.cancel();
		}
		voiceProgressTimer = null;
	}

	/**
	 * 更新播放进度，步长100ms
	 */
	class VoiceProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mPlayer != null) {
				mPlayHandler.sendEmptyMessage(1);
			}
		}
	}

	private Timer recordProgressTimer = null;
	/**
	 * Same pattern as triggerSongProgress, ticking every 500 ms after a 100 ms delay and posting
	 * what 1 with a status text to mRecordHandler.
	 */
	public void triggerRecordProgress() {
		if (recordProgressTimer != null) {
			recordProgressTimer.cancel();
		}
		recordProgressTimer = new Timer();
		recordProgressTimer.scheduleAtFixedRate(new RecordProgressTimerTask(),
				100, 500);
	}
	public void stopRecordProgress() {
		if (recordProgressTimer != null) {
			recordProgressTimer.cancel();
		}
		recordProgressTimer = null;
	}

	class RecordProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			Message mes = mRecordHandler.obtainMessage();
			mes.what = 1;
			mes.obj = "录音中...";
			mRecordHandler.sendMessage(mes);
		}
	}

	Handler mRecordHandler = new Handler();

	public void resetPlayProgress() {
		stopSongProgress();
		mActionWidget.resetPlayProgress();
	}

	@Override
	public void onPartialResults(Bundle b) {
	}

	@Override
	public void onResults(Bundle b) {
		splitResults(b.getString("hyp"));
	}

	@Override
	public void onError(int code) {
		// Marks the whole phrase red, as nothing was recognised; the text is set through
		// runOnUiThread since this callback may come from the recognition thread.
		AudioInfo model = getCurAudioModel();
		String phraseEN = model.getPhraseEN();
		SpannableStringBuilder colerdPhraseEN = new SpannableStringBuilder(
				phraseEN);
		colerdPhraseEN.setSpan(new ForegroundColorSpan(Color.RED), 0,
				phraseEN.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActionWidget.setEnglishText(colerdPhraseEN);
			}
		});
	}

	@Override
	public void onVolumeStop() {
		endRecord();
	}

	public void endRecord() {
		// Clearing recTask and recThread makes the next record call build new ones; the widget
		// update is posted because this may run off the UI thread when reached through
		// onVolumeStop.
		stopRecordProgress();
		if (recTask != null) {
			recTask.stop();
		}
		recTask = null;
		recThread = null;
		isRecording = false;
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActionWidget.setRecordToEnd();
			}
		});
	}

	public void splitResults(String hyp) {
		System.out.println("hyp======" + hyp);
		// hyp is split on single spaces, so runs of spaces give empty entries; duplicates and
		// order are kept.
		ArrayList<String> set = new ArrayList<String>();
		String[] words = getCurAudioModel().WordsList();
		String[] hypWords = hyp.split(" ");
		if (hypWords != null) {
			for (int i = 0; i < hypWords.length; i++) {
				set.add(hypWords[i]);
			}
		}
		Iterator<String> it = set.iterator();
		int count = 0;
		String str;
		while (it.hasNext()) {
			str = it.next();
			for (int i = 0; i < words.length; i++) {
				if (str.equals(words[i])) {
					count++;
				}
			}
		}
		showCompareResult(set);

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}

		});
	}

	/**
	 * 将识别结果与原句比较，未识别的单词标红，其余标绿
	 * @param set 识别出的单词
	 */
	public void showCompareResult(ArrayList<String> set) {
		// Three passes: recognised words strike matching phrase words, words with non-letters get
		// a retry after stripping, and the remaining words turn red over a green base.
		String words = getCurAudioModel().getPhraseEN();

		// ignore case
		String words_tmp = replaceNonCharacterWithSpace(words.toLowerCase());
		// Punctuation becomes spaces one for one, so indexes in words_tmp fit the original phrase.
		// Example: "The cat, the dog." gives "the cat  the dog ", which splits into the, cat, an
		// empty string, the, dog.
		String[] ref_Words = words_tmp.split(" ");
		Iterator<String> it_ref = set.iterator();
		final SpannableStringBuilder colerdPhraseEN = new SpannableStringBuilder(words);

		colerdPhraseEN.setSpan(new ForegroundColorSpan(Color.GREEN), 0, words.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ArrayList<String> not_recog_words = new ArrayList(Arrays.asList(ref_Words));
		// Each recognised word removes one entry per phrase position it matches, so one "the"
		// clears both. With the result "the dog", cat and the empty string remain.
		for (String single_word : set) {
			for (String ref_single_word : ref_Words) {
				if (single_word.equalsIgnoreCase(ref_single_word)) {
					not_recog_words.remove(ref_single_word);
				}
			}
		}

		StringBuilder notRecognizedText = new StringBuilder();
		for (String word : not_recog_words) {
			notRecognizedText.append(word + " ");
		}

		// 去掉非字母字符后能匹配上的单词也视为已识别
		for (int j = 0; j < not_recog_words.size(); j++) {
			String not_recog_string = not_recog_words.get(j);
			if (hasNonCharacter(not_recog_string)) {
				String lettersOnly = removeNonCharacter(not_recog_string);
				for (String result : set) {
					if (result.equalsIgnoreCase(lettersOnly)) {
						not_recog_words.remove(not_recog_string);
						j--;
						break;
					}
				}
			}
		}

		// 标红未识别的单词
		for (int i = 0; i < not_recog_words.size(); i++) {
			String not_recog_string = not_recog_words.get(i);
			// Matches the first occurrence of the word followed by a space (or the phrase's end), so
			// repeated words may stay green.
			int start = (words_tmp + " ").indexOf(not_recog_string.toLowerCase() + " ");
			// In the example, "cat" is found at 4 and coloured from 4 to 7; the empty entry gives
			// a zero-length span.
			int end = start + not_recog_string.length();
			if (start > -1) {
				colerdPhraseEN.setSpan(new ForegroundColorSpan(Color.RED), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActionWidget.setEnglishText(colerdPhraseEN);
			}
		});

	}

	/**
	 * Only , ? ! and . are replaced; apostrophes stay inside the word, and the second pass in
	 * showCompareResult handles them.
	 */
	public String replaceNonCharacterWithSpace(String orgstr) {
		char[] newchar = orgstr.toCharArray();
		int count = newchar.length;
		for (int i = 0; i < count; i++) {
			if (newchar[i] == ',' || newchar[i] == '?' || newchar[i] == '!' || newchar[i] == '.') {
				newchar[i] = ' ';
			}
		}
		return String.valueOf(newchar);
	}

	// 是否含有a~z以外的字符
	public boolean hasNonCharacter(String orig) {
		// Checks for 97–122, the lowercase letters; upper-case letters count as outside, and an
		// empty string gives false.
		boolean found = false;
		char[] chars = orig.toCharArray();
		for (char c : chars) {
			if (!(c > 96 && c < 123)) {
				found = true;
				break;
			}
		}
		return found;
	}

	// 去掉a~z以外的字符
	public String removeNonCharacter(String orig) {
		// Keeps lowercase a–z only, so "Don't" becomes "ont"; callers pass lowercase text.
		char[] chars = orig.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c > 96 && c < 123) {// a~z
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 下载音频文件及识别用的lm、dic文件
	 * 
	 * @param canPlay 音频下载完成后是否播放
	 */
	private void loadAudio(final AudioInfo audioInfo, final boolean canPlay) {
		// All three files go to basePath, which setCurAudioModel must already have set. The
		// language-model and dictionary listeners are empty, so nothing waits for them.
		DownLoad audioSource = new DownLoad(mActivity,
				audioInfo.getAudioFile(), basePath,
				new DownLoad.OnDownloadFileListener() {

					@Override
					public void onloadState(int state, int process) {
						switch (state) {
						// DONE is the only state handled; it replays the task once the audio
						// file has arrived.
						case DownLoad.DONE:
							// mPlayer is null after reset, so a late download leaves the released
							// player alone. play toggles, so audio that is already playing is
							// paused instead.
							if (canPlay && mPlayer != null) {
								// 声音文件已加载，设置播放源
								setMediaPlaySource(localVoicePath, mPlayer);
								play(audioInfo);
							}
							break;
						default:
							break;
						}
					}
				});
		audioSource.download();
		DownLoad lmResource = new DownLoad(mActivity,
				audioInfo.getLmFile(), basePath,
				new DownLoad.OnDownloadFileListener() {

					@Override
					public void onloadState(int state, int process) {
					}
				});
		lmResource.download();
		DownLoad dicResource = new DownLoad(mActivity,
				audioInfo.getDicFile(), basePath,
				new DownLoad.OnDownloadFileListener() {

					@Override
					public void onloadState(int state, int process) {
					}
				});
		dicResource.download();
	}
}
