/*
 * Queues chapter file downloads so that at most execThreadCount run at once, using two static
 * lists shared by every caller. download either toggles a chapter's existing DownLoad, or creates
 * one and starts it or parks it as WAIT. The DownLoad listener updates the chapter's state and
 * progress and saves it through BookServer. On DONE or ERROR the listener frees the chapter's slot
 * so refreahThreads can promote the next waiting chapter; clearThread empties both lists.
 */
package com.tordanix.OralIELTS.service;

import android.app.Activity;
import android.text.TextUtils;

import com.tordanix.OralIELTS.adapter.CatalogAdapter;
import com.tordanix.OralIELTS.db.server.BookServer;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.util.DownLoad;
import com.tordanix.OralIELTS.util.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadService{

	/**
	 * With 3, a fourth chapter requested while three are in execThreads goes to waitThreads as
	 * WAIT and starts only when one of the three finishes or fails.
	 */
	private static int execThreadCount = 3;//同时执行的最大下载线程

	public static List<BookChaptersBean> execThreads = new ArrayList<BookChaptersBean>();
	private static List<BookChaptersBean> waitThreads = new ArrayList<BookChaptersBean>();
	private static BookServer bookServer;

	public static void download(final Activity activity, final CatalogAdapter adapter, final BookInfoBean info,
			final BookChaptersBean bookChapter, final List<BookChaptersBean> bookAudios, int position) {
		bookServer = BookServer.getInstance(activity);
		// The book type picks both the save folder and which URL field of the chapter is used: 1
		// the Android audio path, 2 the PDF URL, 3 the text URL. Any other value leaves both
		// empty, so a new download returns early below.
		final int fileType = info.getTushu_type();
		String urlPath = "";
		String savePath = "";
		final BookChaptersBean downLoadObject = bookAudios.get(position) ;

		switch (fileType) {
		case 1:
			 savePath = FileUtil.LOCAL_SPEECH_PATH;
			 urlPath = downLoadObject.getAudio_path_android();
			break;
		case 2:
			 savePath = FileUtil.LOCAL_PDF_PATH;
			 urlPath = downLoadObject.getPdf_url();
			break;
		case 3:
			 savePath = FileUtil.LOCAL_TXT_PATH;
			 urlPath = downLoadObject.getTxtUrl();
			break;
		default:
			break;
		}
			
			// A chapter that already owns a DownLoad is not queued again. Its current state
			// decides the call: DOWN calls download, PAUSE calls pauseLoad, and other states do
			// nothing.
			if (downLoadObject.getDownload() != null) {
				if (downLoadObject.getState() == BookChaptersBean.DOWN) {
					downLoadObject.getDownload().download();
				}else if (downLoadObject.getState() == BookChaptersBean.PAUSE) {
					downLoadObject.getDownload().pauseLoad();
				}
			}else {

				// This return also skips the adapter refresh at the end of the method.
				if( TextUtils.isEmpty(urlPath)|| activity == null||TextUtils.isEmpty(savePath)) return;

				DownLoad down = new DownLoad(activity, urlPath, savePath, new DownLoad.OnDownloadFileListener() {

					@Override
					public void onloadState(int state,int progress) {
						
						switch (state) {
						case DownLoad.PROGRESS:
							downLoadObject.setState(BookChaptersBean.DOWN);
							downLoadObject.setProgress(progress);
							// Progress is saved on every tick, so a stored chapter reflects the
							// last reported value.
							bookServer.addChapter(downLoadObject);
							adapter.notifyDataSetChanged();
							break;
						case DownLoad.DONE:
							downLoadObject.setState(BookChaptersBean.DONE);
							downLoadObject.setProgress(progress);
							// On completion the book record, the parent chapter and this item are
							// all stored, then the slot is freed and the next waiting item is
							// promoted.
							bookServer.addBookInfo(info);
							bookServer.addChapter(bookChapter);
							bookServer.addChapter(downLoadObject);
							downLoadObject.getDownload().pauseLoad();
							execThreads.remove(downLoadObject);
							refreahThreads();
							adapter.notifyDataSetChanged();
						
							break;
						case DownLoad.ERROR:
							downLoadObject.setState(BookChaptersBean.INIT);
							// Dropping the DownLoad lets a later call to download build a fresh
							// one instead of toggling the failed one.
							downLoadObject.setDownload(null);
							execThreads.remove(downLoadObject);
							refreahThreads();
							adapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
				down.setFileType(fileType);
				downLoadObject.setDownload(down);
				// 未达到最大线程数时立即下载，否则进入等待队列
				if(execThreads.size()<execThreadCount){
					downLoadObject.setState(BookChaptersBean.DOWN);
					downLoadObject.getDownload().download();
					execThreads.add(downLoadObject);
				}else{
					downLoadObject.setState(BookChaptersBean.WAIT);
					waitThreads.add(downLoadObject);
				}
			}
		
		adapter.notifyDataSetChanged();
	}

	// 当正在下载时，返回true
	public static boolean hasAliveExecThreads(){
		boolean isAlive = false;
		// Only DownLoad objects in execThreads are checked, so waiting items never count as alive;
		// the scan stops at the first alive one.
		if(execThreads != null && execThreads.size() > 0){
			Iterator<BookChaptersBean> it = execThreads.iterator();
			while(it.hasNext()){
				BookChaptersBean tmp = it.next();
				if(tmp.getDownload() != null && tmp.getDownload().isAlive()){
					isAlive = true;
					break;
				}
			}
		}
		return isAlive;
	}
	
	//更新线程池
	private static void refreahThreads(){
		// At most one waiting item is moved per call, matching the single slot just freed.
		if(waitThreads.size() > 0 && execThreads.size() < execThreadCount){
			BookChaptersBean bookAudio = waitThreads.remove(0);
			execThreads.add(bookAudio);
		}
		// Any exec entry still in WAIT is started here; an exception from one download is printed,
		// and the loop goes on to the rest.
		for(BookChaptersBean bookAudio : execThreads){
			if(bookAudio.getState() == BookChaptersBean.WAIT){
				bookAudio.setState(BookChaptersBean.DOWN);
				try {
					bookAudio.getDownload().download();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Only the lists are emptied; no DownLoad is paused here, and chapter states are left as they
	 * are.
	 */
	public static void clearThread(){
		if(execThreads != null){
			execThreads.clear();
		}
		if(waitThreads != null){
			waitThreads.clear();
		}
	}
}
