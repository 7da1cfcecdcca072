/*
 * Button callbacks for the practice widget; each method receives the AudioInfo the button acts on.
 */
package com.lansalix.recognition.interfaces;

import com.tordanix.OralIELTS.entity.AudioInfo;

/**
 * 练习组件的按钮操作：播放原声、切换句子、录音、播放录音
 */
public interface IVoiceActionListener {

	void play(AudioInfo task);

	void change(AudioInfo task);

	void record(AudioInfo task);

	void replay(AudioInfo model);
}
