/*
 * Handles one utterance per run(): it builds a PocketSphinx decoder from the model paths, then,
 * while the volatile recording flag is true, feeds each microphone read to the decoder and appends
 * it to the record file. start() must set the flag before run() reaches the loop, and stop() ends
 * the loop after the current read. The listener is called on the thread running run().
 */
package com.lansalix.recognition.tasks;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.lansalix.recognition.interfaces.IRecognitionListener;

import java.io.File;
import java.io.FileOutputStream;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

/**
 * 录音（16 kHz 单声道 16 位）并用 PocketSphinx 识别，录音原始 PCM 写入录音文件。
 * 一次 start() 到 stop() 为一句，stop() 后在本线程报告结果。
 */
public class RecognizerTask implements Runnable {
	private static final int SAMPLE_RATE = 16000;

	private String lmPath;
	private String dictPath;
	private String hmmPath;
	private String rawLogDir;
	private String recordFile;
	private IRecognitionListener listener;
	private volatile boolean recording = false;

	public RecognizerTask(String lmPath, String dictPath, String hmmPath) {
		this.lmPath = lmPath;
		this.dictPath = dictPath;
		this.hmmPath = hmmPath;
	}

	public void setRecognitionListener(IRecognitionListener listener) {
		this.listener = listener;
	}

	/** 设置语言模型、词典、声学模型和日志目录；任一模型文件不存在时返回 false */
	public boolean setModelPaths(String lmPath, String dictPath, String hmmPath, String rawLogDir) {
		this.lmPath = lmPath;
		this.dictPath = dictPath;
		this.hmmPath = hmmPath;
		this.rawLogDir = rawLogDir;
		// The paths are stored even when this returns false, and rawLogDir is not checked.
		return new File(lmPath).exists() && new File(dictPath).exists() && new File(hmmPath).exists();
	}

	public void setCurrentRecordFile(String path) {
		recordFile = path;
	}

	public void start() {
		recording = true;
	}

	public void stop() {
		recording = false;
	}

	@Override
	public void run() {
		AudioRecord rec = null;
		FileOutputStream out = null;
		try {
			Config config = Decoder.defaultConfig();
			config.setString("-hmm", hmmPath);
			config.setString("-lm", lmPath);
			config.setString("-dict", dictPath);
			config.setString("-rawlogdir", rawLogDir);
			config.setString("-logfn", "/dev/null");
			Decoder decoder = new Decoder(config);
			out = new FileOutputStream(recordFile);
			int bufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize * 4);
			rec.startRecording();
			decoder.startUtt();
			// bufSize is in bytes; at 2 bytes per 16-bit sample, bufSize/2 shorts exactly fill the
			// bytes array below.
			short[] buf = new short[bufSize / 2];
			byte[] bytes = new byte[bufSize];
			boolean inSpeech = false;
			while (recording) {
				int n = rec.read(buf, 0, buf.length);
				// A negative count is an AudioRecord error code; the loop stops, and whatever was
				// heard is still decoded.
				if (n < 0) {
					break;
				}
				decoder.processRaw(buf, n, false, false);
				for (int i = 0; i < n; i++) {
					// Low byte first: sample 0x1234 becomes 0x34, 0x12, giving little-endian
					// 16-bit PCM in the file.
					bytes[2 * i] = (byte) buf[i];
					bytes[2 * i + 1] = (byte) (buf[i] >> 8);
				}
				out.write(bytes, 0, n * 2);
				// 说过话后又静下来，通知结束录音
				if (decoder.getInSpeech()) {
					// onVolumeStop fires on each change from speech to silence, while recording
					// goes on until stop() is called.
					inSpeech = true;
				} else if (inSpeech) {
					inSpeech = false;
					listener.onVolumeStop();
				}
			}
			decoder.endUtt();
			Hypothesis hyp = decoder.hyp();
			// A null hypothesis means nothing was recognized and is reported as ERROR_NO_MATCH
			// rather than as an empty result.
			if (hyp == null) {
				listener.onError(SpeechRecognizer.ERROR_NO_MATCH);
			} else {
				Bundle b = new Bundle();
				b.putString("hyp", hyp.getHypstr());
				listener.onResults(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(SpeechRecognizer.ERROR_CLIENT);
		} finally {
			if (rec != null) {
				rec.stop();
				rec.release();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
