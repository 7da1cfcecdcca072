/*
 * Downloads a URL to a local file on background threads and reports file length, throttled
 * progress, completion and errors to a listener on the UI thread. download() starts a thread that
 * checks the response and creates the target file. It also creates a .info file holding one 8-byte
 * resume offset per worker, then posts FILELENGTH and sizes the target. The handler reacts by
 * calling downloadStart(), whose workers request their byte range, write it, save their offset and
 * post PROGRESS and DONE. For type 3 the thread instead saves the whole response as text and posts
 * DONE at once. totalFinish is shared by the handler and the workers, and the workers update it
 * under the DownLoad lock.
 */
package com.tordanix.OralIELTS.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;


public class DownLoad {

	/**
	 * Progress step in percent: a report reaches the listener only once progress is at least this
	 * far past the last reported mark.
	 */
	private int step = 5;

	/**
	 * The last progress mark reported to the listener; it grows by step with each report.
	 */
	private int loadcount = 0;
	private Activity context;

	/**
	 * These codes serve both as Handler message codes and as the state passed to the listener.
	 */
	public static final int FILELENGTH = 0;

	public static final int PROGRESS = 1;
	public static final int DONE = 2;
	public static final int ERROR = 3;
	/**
	 * 数据来源类型，为 3 时下载文本内容
	 */
	private int fileType;
	/**
	 * Runs the length or text step; pauseLoad() interrupts it while it is alive.
	 */
	private Thread lengthThread;

	/**
	 * Workers are only ever added to this list, so isAlive() and pauseLoad() also see workers from
	 * earlier runs.
	 */
	private List<DownloadThread> threads = new ArrayList<DownloadThread>();
	/**
	 * 从网上下载的文件名称
	 */
	private String fileName;
	private String savePath;
	private URL url;

	private OnDownloadFileListener listener;

	public DownLoad(Activity context, String fileUrl, String localPath, OnDownloadFileListener listener) {

		// With a null or blank URL or no network (type -1), the constructor returns before setting
		// any field.
		if (null == fileUrl || "".equals(fileUrl.trim()) || NetworkUtil.getNetworkType() == -1) {
			return;
		}

		this.listener = listener;
		this.context = context;
		if (!TextUtils.isEmpty(fileUrl)) {
			try {
				// A malformed URL is only logged, which leaves url null while fileName and
				// savePath are still set.
				this.url = new URL(fileUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// The file name is the text after the last '/', so a URL ending in /a/b.mp3 gives
			// b.mp3.
			this.fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

			savePath = localPath;
		}
	}

	// 设置文件类型
	public void setFileType(int type) {
		fileType = type;
	}

	/**
	 * 文件总长度
	 */
	private int fileLength;
	/**
	 * 每个线程应该下载的长度
	 */
	private int threadLength;

	/**
	 * 已经完成的长度
	 */
	private int totalFinish;

	/**
	 * 文件存储路径
	 */
	private File file;
	/**
	 * 当前文件下载进度
	 */
	private File infoFile;

	/**
	 * With one worker, threadLength equals fileLength and the .info file holds a single offset.
	 */
	private static final int ThreadNum = 1;

	/**
	 * Built with the no-argument constructor, so messages arrive on the looper of the thread that
	 * created this object and are then run again on the activity's UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					switch (msg.what) {

					case FILELENGTH: // 获得文件长度
						// fileLength and threadLength are already set by the length thread.
						// Workers start only from here so that their ranges can use those values.
						fileLength = msg.arg1;
						downloadStart();
						if (listener != null)
							listener.onloadState(FILELENGTH, fileLength);
						break;
					case PROGRESS:
						if (listener != null) {
							// Percent of fileLength, e.g. 30,000 of 100,000 bytes gives 30. With
							// step 5 and loadcount 25 it is reported, since 30 - 5 is not below
							// 25, and loadcount becomes 30; a value of 29 would be skipped.
							int progress = (int) (((double) msg.arg1 / fileLength) * 100);

							if (loadcount != 0 && progress - step < loadcount) {
								return;
							}
							loadcount += step;
							listener.onloadState(PROGRESS, progress);

						}

						break;
					case DONE:

						if (listener != null) {
							listener.onloadState(DONE, 100);
						}

						// Completion resets the finished count and interrupts any thread still
						// running.
						totalFinish = 0;
						pauseLoad();
						break;
					case ERROR:
						if (listener != null) {
							listener.onloadState(ERROR, -1);
						}
						break;

					default:
						break;
					}
				}

			});
		}
	};

	/**
	 * 文件下载
	 */
	public void download() {

		totalFinish = 0;

		Runnable runFileLength;

		if (fileType != 3) {
			runFileLength = new Runnable() {
				@Override
				public void run() {

					try {
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();

						// 超时
						conn.setConnectTimeout(5000);
						// Only an HTTP 200 response goes on; any other status ends the thread
						// without telling the listener.
						if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
							File fileParent = new File(savePath);
							// 路径不存在就创建
							if (!fileParent.exists()) {
								fileParent.mkdirs();
							}
							// 文件本身
							file = new File(savePath, fileName);
							infoFile = new File(savePath, file.getName() + ".info");
							// An existing .info file is kept so that its saved offset resumes the
							// download; a new one starts every worker at offset 0.
							if (!infoFile.exists()) {
								RandomAccessFile infoOS;
								// 写入下载文件信息
								infoOS = new RandomAccessFile(infoFile, "rwd");
								for (int i = 0; i < ThreadNum; i++) {
									infoOS.writeLong(0);
								}

								infoOS.close();
							}

							// getContentLength returns -1 when the server sends no length.
							fileLength = conn.getContentLength();

							threadLength = (fileLength + 0) / ThreadNum;

							// A pauseLoad() interrupt that arrives before the length is posted
							// stops here, so no workers are started.
							if (Thread.currentThread().isInterrupted()) {
								totalFinish = 0;

								throw new InterruptedException("lengthThread stopped");
							}
							Message message = handler.obtainMessage();
							message.what = FILELENGTH;
							message.arg1 = fileLength;
							handler.sendMessage(message);

							// Sizes the target to the full length so the workers can seek to their
							// offsets and write there.
							RandomAccessFile raf = new RandomAccessFile(file, "rwd");
							raf.setLength(fileLength);
							raf.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		} else { // 从网上获取文本内容

			runFileLength = new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();

						if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
							File fileParent = new File(savePath);
							// 路径不存在就创建
							if (!fileParent.exists()) {
								fileParent.mkdirs();
							}
							// 文件本身
							file = new File(savePath, fileName);

							InputStream inputStream = conn.getInputStream();
							BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream));
							StringBuffer xmlcontent = new StringBuffer();
							String lines;
							// Lines are rejoined with '\n' whatever line endings the server used,
							// and they are decoded with the platform default charset.
							while ((lines = bis.readLine()) != null) {

								xmlcontent.append(lines).append('\n');
							}

							// 从下载链接中抽取文件名
							String txtFileName = StringUtil.extractFilename(url.toString());
							// savePath is replaced here with the text file's full path, so after
							// this branch the field no longer names a directory.
							savePath = FileUtil.LOCAL_TXT_PATH + File.separator + txtFileName;
							File txtFile = new File(savePath);
							if (!txtFile.exists()) {
								txtFile.createNewFile();
							}

							FileUtil.bytesToFile(xmlcontent.toString().getBytes(), savePath);

							Message message = handler.obtainMessage();
							message.what = DONE;
							handler.sendMessage(message);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

		}

		lengthThread = new Thread(runFileLength);
		lengthThread.start();
	}

	/**
	 * 开启下载线程
	 */
	private void downloadStart() {

		for (int i = 0; i < ThreadNum; i++) {
			DownloadThread thread = new DownloadThread(i);
			thread.start();
			threads.add(thread);
		}
	}

	/**
	 * Downloads one range; currentPosition is the worker index and selects both its 8-byte slot in
	 * the .info file and its part of the file.
	 */
	private class DownloadThread extends Thread {
		private int currentPosition;
		private SecretKeySpec skey;

		private int fileType;
		private Cipher cipher;

		public DownloadThread(int currentPosiotion) {

			this.currentPosition = currentPosiotion;
			this.fileType = fileType;

		}

		@Override
		public void run() {
			try {
				RandomAccessFile infoOS = new RandomAccessFile(infoFile, "rwd");
				// 当前线程位置
				infoOS.seek(currentPosition * 8);
				// A .info file shorter than the slot makes readLong throw EOFException, which is
				// handled below as an error.
				long lastPosiotion = infoOS.readLong();
				synchronized (DownLoad.this) {
					totalFinish += lastPosiotion;
				}
				// 该线程需要下载开始位置===上一次位置+本身开始的位置
				int startPosition = (currentPosition * threadLength) + (int) lastPosiotion;
				// 该线程需要下载结束的位置
				int stopPosition = currentPosition * threadLength + (threadLength - 1);

				System.out.println(
						"filelength=" + fileLength + "bytes=" + startPosition + "-" + stopPosition + "");

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + stopPosition);
				// A resume whose range is not served is dropped (ERROR) rather than written at the offset.
				if (startPosition > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new EOFException("range not served");
				}
				InputStream in = conn.getInputStream();
				RandomAccessFile raf = new RandomAccessFile(file, "rwd");

				raf.seek(startPosition);
				// Names ending in en5 are decrypted as they stream into a sibling file without
				// ".en5"; the downloaded bytes are not written into the sized target.
				if(file.getName().endsWith("en5")){
					byte[] buffer = new byte[1024];
					int len;
					String key = "DES_KEY_PLACEHOLDER"; // 密钥也用字符串方式传入
					
					DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
					SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
					SecretKey securekey = keyFactory.generateSecret(desKey);
					Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
					cipher.init(Cipher.DECRYPT_MODE, securekey);
					
					// replace removes every ".en5" in the path, not only the last one.
					String newPath = file.getAbsolutePath().replace(".en5", "");
					File newFile = new File(newPath);
					if(!newFile.exists()){
						newFile.createNewFile();
					}
					// A resumed download keeps the blocks decrypted up to the saved length and appends.
					FileOutputStream fos = new FileOutputStream(newFile, true);
					fos.getChannel().truncate(lastPosiotion);
					CipherOutputStream cos = new CipherOutputStream(fos, cipher);
					
					// The cipher holds back incomplete blocks and the last block until close, so
					// newFile.length() can trail the bytes read; that shorter length is the offset
					// saved.
					while ((len = in.read(buffer)) != -1) {
						cos.write(buffer, 0, len);
						// The interrupt is checked only after each chunk is written, so pausing
						// takes effect at most one buffer later.
						if (Thread.currentThread().isInterrupted()) {
							totalFinish = 0;

							throw new InterruptedException("Download Stopped");
						}
						infoOS.seek(currentPosition * 8);
						lastPosiotion += len;
						// Saves the decrypted length, a whole number of 8-byte blocks, to resume from.
						infoOS.writeLong(newFile.length());
						// The shared total and the message are updated together under the lock, so
						// each PROGRESS message carries a running sum.
						synchronized (DownLoad.this) {
							totalFinish += len;
							Message message = handler.obtainMessage();
							message.what = PROGRESS;
							message.arg1 = totalFinish;
							handler.sendMessage(message);
						}
					}
					cos.close();
				}else{
					
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {

						if (Thread.currentThread().isInterrupted()) {
							totalFinish = 0;

							throw new InterruptedException("Download Stopped");
						}

						raf.write(buffer, 0, len);

						infoOS.seek(currentPosition * 8);
						lastPosiotion += len;
						infoOS.writeLong(lastPosiotion);
						synchronized (DownLoad.this) {
							totalFinish += len;
							Message message = handler.obtainMessage();
							message.what = PROGRESS;
							message.arg1 = totalFinish;
							handler.sendMessage(message);
						}
					}
				}
				
				raf.close();
				infoOS.close();
				conn.disconnect();
				// 下载完成进入finish
				if (fileLength == totalFinish) {
					infoFile.delete();
					Message message = handler.obtainMessage();
					message.what = DONE;
					message.obj = file;
					handler.sendMessage(message);
				}
			} catch (InterruptedIOException ie) {
				// An interrupted blocking read ends the worker quietly and leaves the saved offset
				// in place.
				totalFinish = 0;

			} catch (FileNotFoundException e) {
				// HttpURLConnection throws FileNotFoundException for error statuses such as 404;
				// this counts as done only if all bytes were already counted.
				if (fileLength <= totalFinish) {
					infoFile.delete();
					Message message = handler.obtainMessage();
					message.what = DONE;
					message.obj = file;
					message.obj = url.toString();
					handler.sendMessage(message);
				}

			} catch (EOFException e) {
				// Reached from an empty .info slot or an unserved range. Deleting the .info file
				// makes the next run start from zero.
				infoFile.delete();
				interrupt();
				Message message = handler.obtainMessage();
				message.what = ERROR;
				message.obj = url.toString();
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only interrupts threads: a worker stops at its next loop check or during an interruptible
	 * read.
	 */
	public void pauseLoad() {

		totalFinish = 0;
		if (null != lengthThread && lengthThread.isAlive()) {
			lengthThread.interrupt();

		}
		for (DownloadThread thread : threads) {
			if (thread.isAlive()) {
				thread.interrupt();

			}
		}
	}

	/**
	 * True while any worker is running; the length thread is not checked.
	 */
	public boolean isAlive() {
		boolean isAlive = false;
		for (DownloadThread thread : threads) {
			if (thread.isAlive()) {
				isAlive = true;
				break;
			}
		}
		return isAlive;
	}

	// 下载回调接口
	public static interface OnDownloadFileListener {
		/**
		 * 下载状态回调
		 * 
		 * @param state 状态
		 * @param value 对应的数值
		 */
		public void onloadState(int state, int value);
	}
}
