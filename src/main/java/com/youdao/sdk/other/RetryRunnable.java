/*
 * Runs a delayed retry for one cached ad: when offline it reschedules through the manager without
 * counting, and when online it counts the retry and dispatches the entry again.
 */
package com.youdao.sdk.other;

import android.content.Context;

class RetryRunnable implements Runnable {
	private final NativeAdManager.CachedAd entry;
	private final Context context;
	final NativeAdManager owner;

	RetryRunnable(NativeAdManager owner, Context context, NativeAdManager.CachedAd entry) {
		this.owner = owner;
		this.context = context;
		this.entry = entry;
	}

	@Override
	public void run() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			owner.scheduleRetry(context, entry);
			return;
		}
		entry.incrementRetry();
		owner.dispatch(entry, context);
	}
}
