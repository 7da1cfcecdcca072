package com.tordanix.OralIELTS.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地存储目录（均在工作目录 Storage.getAppWorkspace() 下）和文件操作
 */
public class FileUtil {
	private static final String WORKSPACE = Storage.getAppWorkspace().getPath() + File.separator;

	public static final String IMAGE_CACHE_PATH = WORKSPACE + "image_cache";
	public static final String LOCAL_SPEECH_PATH = WORKSPACE + "download_speech";
	public static final String LOCAL_PDF_PATH = WORKSPACE + "download_pdf";
	public static final String LOCAL_TXT_PATH = WORKSPACE + "download_txt";
	public static final String LOCAL_NOTICE_PATH = WORKSPACE + "notice";
	/** PocketSphinx 声学模型目录（安装时放入） */
	public static final String HMM = WORKSPACE + "hmm";
	/** 录音文件名后缀 */
	public static final String Record = "_record";

	public static void createFolder(String path) {
		new File(path).mkdirs();
	}

	public static void bytesToFile(byte[] bytes, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
