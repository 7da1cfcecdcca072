package com.tordanix.OralIELTS.util.img;

import android.graphics.Bitmap;

import com.tordanix.OralIELTS.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存目录 FileUtil.IMAGE_CACHE_PATH 的读写
 */
public class ImageCacheUtil {

	/** 存为 PNG，保留圆角图的透明部分 */
	public static void savaBitmap(String name, Bitmap bitmap) throws IOException {
		FileUtil.createFolder(FileUtil.IMAGE_CACHE_PATH);
		FileOutputStream out = new FileOutputStream(new File(FileUtil.IMAGE_CACHE_PATH, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 缓存中该图片的路径，不存在时为 null */
	public static String getImgPath(String name) {
		File file = new File(FileUtil.IMAGE_CACHE_PATH, name);
		return file.exists() ? file.getPath() : null;
	}

	public static void deleteCacheImageFile() {
		File[] files = new File(FileUtil.IMAGE_CACHE_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
