/*
 * Keeps a process-wide list of CachedAd entries, each an app offered by an ad, and starts its
 * download. Entries come either from a NativeResponse or from raw title and URL fields; both paths
 * look for an existing entry by click URL before creating one. A matched or new entry that is
 * finished is set back to idle and then dispatched. If YouDaoAppService resolves, it is started
 * with the URL; otherwise an EntryDownloadTask runs for the entry and the service start is polled
 * every 100 ms. scheduleRetry posts a RetryRunnable after ten seconds, which dispatches again
 * while the entry's retry limit allows.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.youdao.sdk.common.NativeDownloadOptions;
import com.youdao.sdk.common.NativeIndividualDownloadOptions;
import com.youdao.sdk.common.YouDaoAppService;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeAdManager {

	private static NativeAdManager instance;
	private List<CachedAd> entries;
	/**
	 * Created on the thread that first calls getInstance, so retries are posted to that thread's
	 * looper; that thread needs a Looper or the constructor throws.
	 */
	Handler handler;

	private NativeAdManager() {
		entries = new ArrayList<>();
		handler = new Handler();
	}

	public synchronized void addNativeResponse(Context context, String key, NativeResponse response) {
		CachedAd entry = findOrCreate(context, key, response);
		// Null only when key is null, in which case nothing is stored or dispatched.
		if (entry != null) {
			if (entry.isFinished()) {
				entry.reset();
			}
			dispatch(entry, context);
		}
	}

	public synchronized void addEntry(Context context, String key, String title, String clickUrl, String creativeId, String adUnitId, String extra) {
		if (key != null && clickUrl != null) {
			CachedAd entry = findByUrl(clickUrl);
			// An entry already stored for this URL is reused as it is, so the title, ids and extra
			// passed here do not overwrite it.
			if (entry == null) {
				entry = new CachedAd(key, title, clickUrl);
				entry.setAdUnitIdFallback(adUnitId);
				entry.setCreativeIdFallback(creativeId);
				entry.setExtra(extra);
				entries.add(entry);
			}
			if (entry.isFinished()) {
				entry.reset();
			}
			dispatch(entry, context);
		}
	}

	public synchronized CachedAd findOrCreate(Context context, String key, NativeResponse response) {
		if (key == null) {
			return null;
		}
		// Matching is by the response's click URL, not by key; a matched entry keeps its original
		// key and only takes the new response, which from then on supplies its URL, creative id
		// and ad unit id.
		CachedAd entry = findByUrl(response.getClickDestinationUrl());
		if (entry == null) {
			entry = new CachedAd(key, response);
			entries.add(entry);
		} else {
			entry.setResponse(response);
		}
		return entry;
	}

	/**
	 * Unlike the add methods, this is not synchronized, and it only acts on an entry already
	 * stored under the key.
	 */
	public void resetEntry(Context context, String key) {
		CachedAd entry = findByKey(key);
		if (entry != null) {
			entry.setPending();
			entry.reset();
			entry.setShownCount(0);
			// A max of zero means isExhausted depends on the state alone.
			entry.setMaxShows(0);
			// 20 is above MAX_RETRIES of 10, so isRetryAllowed returns false and scheduleRetry
			// posts nothing more for this entry.
			entry.retryCount = 20;
			dispatch(entry, context);
		}
	}

	private boolean isServiceAvailable(Context context, Intent intent) {
		// check whether a service can handle the intent
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
		if (list != null && list.size() != 0) {
			return true;
		}
		return false;
	}

	public void dispatch(final CachedAd entry, final Context context) {
		// An explicit intent resolves only when the manifest declares the service.
		Intent downloadIntent = new Intent(context, YouDaoAppService.class);
		downloadIntent.putExtra("url", entry.getClickUrl());
		if (isServiceAvailable(context, downloadIntent)) {
			context.startService(downloadIntent);
		} else {
			String clickUrl = entry.getClickUrl();
			if (clickUrl != null) {
				// The entry is looked up again in the singleton by URL, so the task runs only for
				// a stored entry that is not already downloading.
				CachedAd cachedAd = NativeAdManager.getInstance().findByUrl(clickUrl);
				if (cachedAd != null && !cachedAd.isDownloading()) {
					EntryDownloadTask task = new EntryDownloadTask(context, cachedAd);
					task.execute();
				}
			}

			// A new Handler on the calling thread, which must have a Looper; the delayed start
			// carries no url extra.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startAppService(context);
				}
			}, 100);

		}
	}

	public void startAppService(Context context) {
		Intent downloadIntent = new Intent(context, YouDaoAppService.class);
		if (isServiceAvailable(context, downloadIntent)) {
			context.startService(downloadIntent);
		} else {
			// Reposts itself every 100 ms for as long as the service does not resolve, with no
			// limit on attempts.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startAppService(context);
				}
			}, 100);
		}
	}

	/**
	 * Checked before posting, with retryCount counting up from 0. Counts 0 through 10 are allowed,
	 * and RetryRunnable raises the count before each dispatch, so once the count reaches 11 no
	 * further retry is posted. Waits while offline reschedule without counting.
	 */
	public void scheduleRetry(final Context context, final CachedAd entry) {
		if (!entry.isRetryAllowed()) {
			return;
		}
		handler.postDelayed(new RetryRunnable(this, context, entry), 10000);
	}


	public CachedAd findByKey(String key) {
		for (int i = 0; i < entries.size(); i++) {
			CachedAd e = entries.get(i);
			// Entries with a null key are skipped, and a null argument matches nothing.
			if (e.getKey() != null && e.getKey().equals(key)) {
				return e;
			}
		}
		return null;
	}

	public CachedAd findByUrl(String clickUrl) {
		Iterator<CachedAd> iter = entries.iterator();
		while (iter.hasNext()) {
			CachedAd e = iter.next();
			// Compares against each entry's current URL, which comes from its response when one is
			// set.
			if (e.getClickUrl().equals(clickUrl)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Finished entries go back to idle the next time they are added through addNativeResponse or
	 * addEntry.
	 */
	public synchronized void markAllExpired() {
		Iterator<CachedAd> iter = entries.iterator();
		while (iter.hasNext()) {
			CachedAd e = iter.next();
			e.markFinished();
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized NativeAdManager getInstance() {
		if (instance == null) {
			instance = new NativeAdManager();
		}
		return instance;
	}


	// ** Representing an app to download **
	public class CachedAd {

		/**
		 * Instance constants of an inner class; each CachedAd also holds its manager, which equals
		 * and hashCode use.
		 */
		public final int STATE_IDLE = 0;
		public final int STATE_DOWNLOADING = 1;
		public final int STATE_EXHAUSTED = 2;
		public final int STATE_FINISHED = 3;
		public final int MAX_RETRIES = 10;

		public final int MODE_NORMAL = 0;
		public final int MODE_ALT = 1;

		private int pending;

		/**
		 * Raised by RetryRunnable, set to 20 by resetEntry and compared with MAX_RETRIES.
		 */
		private volatile int retryCount;

		private final String key;
		private NativeResponse response;
		private String clickUrl;
		private String title;
		private volatile int shownCount = 0;
		private volatile int maxShows = 0;

		private volatile int state = STATE_IDLE;

		private String creativeIdFallback;
		private String adUnitIdFallback;
		private String extra;

		public CachedAd(String key, NativeResponse response) {
			this.key = key;
			this.response = response;
			// The URL is copied once here; setResponse does not update this field later.
			this.clickUrl = response.getClickDestinationUrl();
			this.title = response.getTitle();
		}

		public CachedAd(String key, String title, String clickUrl) {
			this.title = title;
			this.key = key;
			this.clickUrl = clickUrl;
			this.response = null;
		}

		public boolean isRetryAllowed() {
			return retryCount <= MAX_RETRIES;
		}

		public void setPending() {
			this.pending = 1;
		}

		public boolean isPending() {
			return pending == 1;
		}

		public void incrementRetry() {
			retryCount++;
		}

		public String getClickUrl() {
			// The current response's URL wins over the stored field, so the two can differ after
			// setResponse.
			if (response == null) {
				return clickUrl;
			}
			return response.getClickDestinationUrl();
		}

		public String getKey() {
			return key;
		}

		public NativeResponse getResponse() {
			return response;
		}

		public void setResponse(NativeResponse response) {
			this.response = response;
		}


		public String getDisplayTitle() {
			if (getResponse() != null) {
				// Individual options carry the title directly; any other options are cast to
				// NativeDownloadOptions, and their title listener supplies the text. Without a
				// response, the stored title is used.
				if (response.getIDownloadOptions() instanceof NativeIndividualDownloadOptions) {
					return ((NativeIndividualDownloadOptions) response.getIDownloadOptions()).getAppTitle();
				} else {
					return ((NativeDownloadOptions) response.getIDownloadOptions()).getTitleListener().getText(getResponse(), null);
				}
			}
			return getTitle();
		}

		public String getTitle() {
			return title;
		}

		public boolean isDownloading() {
			return STATE_DOWNLOADING == state;
		}

		public boolean isExhausted() {
			// A max of zero means no limit: with maxShows 3 the entry is exhausted once shownCount
			// reaches 3, while with 0 only the exhausted state counts.
			return STATE_EXHAUSTED == state || (maxShows != 0 && maxShows <= shownCount);
		}

		public boolean isFinished() {
			return STATE_FINISHED == state;
		}

		public void markDownloading() {
			state = STATE_DOWNLOADING;
		}

		public void markFinished() {
			state = STATE_FINISHED;
		}

		public void reset() {
			state = STATE_IDLE;

		}

		public void markExhausted() {
			state = STATE_EXHAUSTED;
		}

		public int getShownCount() {
			return shownCount;
		}

		public void setShownCount(int shownCount) {
			this.shownCount = shownCount;
		}

		public int getMaxShows() {
			return maxShows;
		}

		public void setMaxShows(int maxShows) {
			this.maxShows = maxShows;
		}

		public String getCreativeId() {
			return response != null ? response.getCreativeId() : creativeIdFallback;
		}

		public void setCreativeIdFallback(String creativeIdFallback) {
			this.creativeIdFallback = creativeIdFallback;
		}

		public String getAdUnitId() {
			return response != null ? response.getAdUnitId() : adUnitIdFallback;
		}

		public void setAdUnitIdFallback(String adUnitIdFallback) {
			this.adUnitIdFallback = adUnitIdFallback;
		}

		public String getExtra() {
			return extra;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Uses the stored clickUrl field rather than getClickUrl, so equality stays tied to
			// the URL given at construction; two entries are equal when they share a manager and
			// that URL.
			result = prime * result + getOwner().hashCode();
			result = prime * result + ((clickUrl == null) ? 0 : clickUrl.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CachedAd other = (CachedAd) obj;
			if (!getOwner().equals(other.getOwner()))
				return false;
			if (clickUrl == null) {
				if (other.clickUrl != null)
					return false;
			} else if (!clickUrl.equals(other.clickUrl))
				return false;
			return true;
		}

		private NativeAdManager getOwner() {
			return NativeAdManager.this;
		}
	}


}
