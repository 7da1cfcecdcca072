/*
 * Downloads a file from a URL into DIR_PATH, shows progress in a custom notification, and then
 * opens the package installer on the result. After construction, download() reads the length on a
 * background thread and posts FILELENGTH to handler, which sizes the bar and calls downloadStart()
 * to run ThreadNum ranged-request threads. downloadSingle() instead streams the whole body on one
 * thread. Workers share fileLength, threadLength and totalFinish, change totalFinish under the
 * instance lock, and report only through handler messages. A sidecar .info file keeps each
 * thread's finished byte count, so a later multi-thread run resumes.
 */
package com.tordanix.OralIELTS.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.tordanix.OralIELTS.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadAPK {
	/**
	 * Number of worker threads and of 8-byte counters in the .info file; the "+ 2" rounding in
	 * download() gives a ceiling only while this stays 3.
	 */
	private static final int ThreadNum = 3;
	/**
	 * handler message codes: FILELENGTH carries the length in arg1, PROGRESS the running byte
	 * total in arg1, DONE the finished File in obj.
	 */
	public static final int FILELENGTH = 0;
	public static final int PROGRESS = 1;
	public static final int DONE = 2;
	private static final int NOTIFICATION_ID = 1000;
	private Context context;
	private URL url;
	private int fileLength;
	private int threadLength;
	private int totalFinish;
	private File infoFile;
	private File file;

	private Notification notification = null;
	private NotificationManager manager = null;

	/**
	 * Redraws happen in steps of this many percent; loadcount is the percentage threshold reached
	 * so far.
	 */
	private int step = 5;
	private int loadcount = 0;
	private static final String DIR_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/oralbook";

	/**
	 * The no-argument constructor binds to the Looper of the thread that creates this object, so
	 * that thread must have one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILELENGTH:// 获取文件长度
				fileLength = msg.arg1;
				// 修改进度条的最大值
				notification.contentView.setProgressBar(R.id.pb_download,
						fileLength, 0, false);// ProgressBar
				manager.notify(NOTIFICATION_ID, notification);
				// Workers start only here, once fileLength is known; threadLength is assigned
				// before this message is sent.
				downloadStart();// 开启三个线程
				break;
			case PROGRESS:// 更新进度
				int currentProgress = msg.arg1;
				// Truncated percent: 512 of 2048 bytes gives 25.
				int progress = (int) ((currentProgress * 1.0d / fileLength) * 100);
				// The first message always redraws; after that loadcount rises one step per
				// redraw, so a jump from 10 to 40 percent moves it only to 15 and later messages
				// keep redrawing until it catches up.
				if (loadcount == 0 || progress - step >= loadcount) {
					loadcount += step;
					// 修改进度条的进度，及文件的大小
					notification.contentView.setProgressBar(R.id.pb_download,
							fileLength, currentProgress, false);
					notification.contentView.setTextViewText(R.id.tv_progress,
							progress + " %");
					manager.notify(NOTIFICATION_ID, notification);
				}
				break;
			case DONE:// 下载完成
				File file = (File) msg.obj;
				installAPK(file);
				manager.cancel(NOTIFICATION_ID);
				break;

			}
		};
	};

	public DownLoadAPK(Context context, String urlPath, int iconRes) {
		this.context = context;
		try {
			// On a malformed URL the error is only printed and url stays null.
			url = new URL(urlPath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Takes the text after the last slash, so ".../app.apk" gives "app.apk" and the info file
		// "app.apk.info".
		String fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
		File fileDir = new File(DIR_PATH);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		file = new File(DIR_PATH, fileName);
		infoFile = new File(DIR_PATH, file.getName() + ".info");
		showCustomizeNotification(iconRes, fileName);

	}

	private void installAPK(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file Uri to the installer;
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 显示自定义通知
	 * 
	 * @param iconId
	 * @param tilte
	 */
	private void showCustomizeNotification(int iconId, String tilte) {

		long when = System.currentTimeMillis() + 1000;
		notification = new Notification();
		notification.icon = iconId;
		notification.tickerText = tilte;
		notification.when = when;

		// FLAG_INSISTENT repeats the notification sound until it is cancelled or the shade is
		// opened.
		notification.flags = Notification.FLAG_INSISTENT;
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.downloadnotify);
		notification.contentView = remoteView;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	};

	public void download() {
		Runnable runFileLength = new Runnable() {
			@Override
			public void run() {
				try {
					// A new download gets one zero counter per thread; an existing info file is
					// kept so workers resume from saved counts.
					if (!infoFile.exists()) {
						RandomAccessFile raf = new RandomAccessFile(infoFile,
								"rwd");
						for (int i = 0; i < ThreadNum; i++) {
							raf.writeLong(0);
						}
						raf.close();
					}
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					fileLength = conn.getContentLength();
					// Rounds up so the chunks cover the file: 10 bytes gives 4, and the chunks are
					// 0-3, 4-7 and 8-9.
					threadLength = (fileLength + 2) / ThreadNum;
					Message msg = handler.obtainMessage();
					msg.what = FILELENGTH;
					msg.arg1 = fileLength;
					handler.sendMessage(msg);
					// Preallocating lets each worker seek to its own offset and write in place.
					RandomAccessFile rafFile = new RandomAccessFile(file, "rwd");
					rafFile.setLength(fileLength);
					rafFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runFileLength).start();
	}

	public void downloadStart() {
		for (int threadId = 0; threadId < ThreadNum; threadId++) {
			new DownloadThread(threadId).start();
		}
	}

	/**
	 * 开启一个线程进行下载
	 */
	private class DownloadThread extends Thread {
		/**
		 * Holds the thread index, used as both chunk number and counter slot.
		 */
		private int currentPosition;

		public DownloadThread(int position) {
			this.currentPosition = position;
		}

		public void run() {
			try {
				RandomAccessFile infoRaf = new RandomAccessFile(infoFile, "rwd");
				infoRaf.seek(currentPosition * 8);
				// Bytes saved by an earlier run; adding them keeps the total right on resume.
				long threadFinish = infoRaf.readLong();
				synchronized (DownLoadAPK.this) {
					totalFinish += threadFinish;
				}
				int startPosition = currentPosition * threadLength;
				// Inclusive end, clipped to the file: threadLength 4 and fileLength 10 give thread
				// 2 the range 8-9.
				int endPosition = Math.min((currentPosition + 1) * threadLength, fileLength) - 1;
				startPosition += threadFinish;
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestProperty("Range", "bytes=" + startPosition + "-"
						+ endPosition);
				// A finished chunk asks for nothing; only the requested range (206) is written.
				if (startPosition <= endPosition && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("range not served: " + conn.getResponseCode());
				}
				// A finished chunk reads an empty stream, so the completion check below still
				// runs.
				InputStream is = startPosition <= endPosition ? conn.getInputStream() : new ByteArrayInputStream(new byte[0]);
				RandomAccessFile fileRaf = new RandomAccessFile(file, "rwd");
				fileRaf.seek(startPosition);
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					fileRaf.write(buffer, 0, len);
					// Data is written before its counter, so the saved count never exceeds what
					// the file holds.
					infoRaf.seek(currentPosition * 8);
					threadFinish += len;
					infoRaf.writeLong(threadFinish);
					synchronized (DownLoadAPK.this) {
						totalFinish += len;
						Message msg = handler.obtainMessage();
						msg.what = PROGRESS;
						msg.arg1 = totalFinish;
						handler.sendMessage(msg);
					}
				}
				fileRaf.close();
				infoRaf.close();
				// The thread that sees the total reach fileLength deletes the info file, so a
				// later run starts fresh, and posts DONE.
				if (fileLength == totalFinish) {
					infoFile.delete();
					Message msg = handler.obtainMessage();
					msg.what = DONE;
					msg.obj = file;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 单线程下载
	 */
	public void downloadSingle() {
		new Thread() {
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					fileLength = conn.getContentLength();
					// No Range header is sent, so the whole body is written from offset 0.
					if (fileLength > 0) {
						is = conn.getInputStream();
						fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							synchronized (DownLoadAPK.this) {
								totalFinish += len;
								Message msg = handler.obtainMessage();
								msg.what = PROGRESS;
								msg.arg1 = totalFinish;
								handler.sendMessage(msg);
							}
						}
					}
					is.close();
					fos.close();
					conn.disconnect();
					if (fileLength == totalFinish) {
						infoFile.delete();
						Message msg = handler.obtainMessage();
						msg.what = DONE;
						msg.obj = file;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				super.run();
			};
		}.start();
	}

}
