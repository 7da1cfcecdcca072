package com.lansalix.recognition.interfaces;

import android.os.Bundle;

/**
 * 语音识别回调（在识别线程中调用），结果在 Bundle 的 "hyp" 中
 */
public interface IRecognitionListener {

	void onPartialResults(Bundle b);

	void onResults(Bundle b);

	/**
	 * RecognizerTask passes SpeechRecognizer.ERROR_NO_MATCH or SpeechRecognizer.ERROR_CLIENT here.
	 */
	void onError(int code);

	/** 说话结束（音量停止），应结束录音 */
	void onVolumeStop();
}
