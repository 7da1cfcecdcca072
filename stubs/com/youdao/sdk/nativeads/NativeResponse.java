package com.youdao.sdk.nativeads;

import android.view.View;

/** Stand-in for Youdao's NativeResponse (a native ad): no ad is served here, so none is ever made. */
public interface NativeResponse {

	String getTitle();

	String getIconImageUrl();

	String getMainImageUrl();

	void handleClick(View view);

	void recordImpression(View view);
}
