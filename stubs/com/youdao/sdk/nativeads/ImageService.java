package com.youdao.sdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/** Stand-in for Youdao's ImageService (ad images): no ad is served here, every request fails. */
public class ImageService {

	public interface ImageServiceListener {

		void onSuccess(Map<String, Bitmap> bitmaps);

		void onFail();
	}

	public static void get(Context context, List<String> urls, ImageServiceListener listener) {
		// Fails at once and synchronously.
		listener.onFail();
	}
}
