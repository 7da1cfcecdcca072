/*
 * Streams the PCM file to an AudioTrack chunk by chunk on its own thread, reporting progress to
 * the Handler after each write.
 */
package com.lansalix.recognition.tasks;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;

/**
 * 播放 RecognizerTask 写下的录音（16 kHz 单声道 16 位 PCM）。
 * 播放中发 what=2（arg1 已播毫秒，arg2 总毫秒），结束或 flag 置 false 后发 what=0。
 */
public class AudioPlayThread extends Thread {
	private static final int SAMPLE_RATE = 16000;
	/**
	 * 16000 samples per second × 2 bytes ÷ 1000 = 32 bytes per millisecond.
	 */
	private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;

	public volatile boolean flag = false;
	private String path;
	private Handler handler;

	public AudioPlayThread(String path, Handler handler) {
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {
		AudioTrack track = null;
		FileInputStream in = null;
		try {
			File file = new File(path);
			// Duration comes from the file size, with every byte treated as audio: a 64000-byte
			// file gives 2000 ms.
			int total = (int) (file.length() / BYTES_PER_MS);
			int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
			track.play();
			in = new FileInputStream(file);
			byte[] buf = new byte[bufSize];
			int played = 0;
			int n;
			// flag must be set true before start(), or the loop never runs; clearing it stops
			// playback after the current chunk.
			while (flag && (n = in.read(buf)) > 0) {
				track.write(buf, 0, n);
				played += n;
				handler.obtainMessage(2, played / BYTES_PER_MS, total).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (track != null) {
				track.stop();
				track.release();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sent on every path, including exceptions.
		handler.sendEmptyMessage(0);
	}
}
