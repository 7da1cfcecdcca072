/*
 * Robolectric tests of utility rules: LRC parsing with the mm:ss clock, the phone-number check,
 * GBK versus UTF-8 detection, and ImageLoad's caching. The image test runs loads on the app's
 * thread pool against the stub server's files. It reaches private fields through ReflectionHelpers
 * to wait for the pool to drain and to measure the memory cache.
 */
package com.tordanix.OralIELTS.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.LrcInfo;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	/**
	 * Gives each test fresh files that are deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Timed English lines in ms, a following Chinese line joins its entry; the clock is mm:ss. */
	@Test
	public void lyricsAndClock() {
		// The ti tag line has no time and yields no entry. 00:01.50 gives 1 s plus 0.50 s, which
		// is 1500 ms, and 01:02.05 gives 60 s plus 2.05 s, which is 62050 ms.
		List<LrcInfo> lrc = LrcUtil.readLRCByDB("[ti:Demo]\n[00:01.50]Go forward.\n向前走。\n[01:02.05]Stop here.");
		assertEquals(2, lrc.size());
		assertEquals(1500, lrc.get(0).getTime());
		assertEquals("Go forward.", lrc.get(0).getLrcStr_en());
		assertEquals("向前走。", lrc.get(0).getLrcStr_cn());
		assertEquals(62050, lrc.get(1).getTime());
		// The last entry has no line after it, so its Chinese text stays null.
		assertNull(lrc.get(1).getLrcStr_cn());
		// 62050 ms is 62 whole seconds, which is shown as 01:02 with the fraction dropped.
		assertEquals("01:02", StringUtil.cal(62050));
	}

	@Test
	public void phoneNumbers() {
		assertTrue(StringUtil.isPhoneNum("13812345678"));
		assertTrue(StringUtil.isPhoneNum("19912345678"));
		// The 12 prefix fails even at eleven digits, while ten and twelve digits fail even with
		// the 13 prefix.
		assertFalse(StringUtil.isPhoneNum("12812345678"));
		assertFalse(StringUtil.isPhoneNum("1381234567"));
		assertFalse(StringUtil.isPhoneNum("138123456789"));
	}

	@Test
	public void charsetOfGbkAndUtf8Files() throws Exception {
		File gbk = tmp.newFile("gbk.txt");
		// The same text is written in two encodings, so the detector can only tell them apart by
		// their bytes.
		Files.write(gbk.toPath(), "雅思口语 IELTS".getBytes("GBK"));
		File utf8 = tmp.newFile("utf8.txt");
		Files.write(utf8.toPath(), "雅思口语 IELTS".getBytes(StandardCharsets.UTF_8));
		assertEquals("GBK", new CharsetDetector().guessFileEncoding(gbk));
		assertEquals("UTF-8", new CharsetDetector().guessFileEncoding(utf8));
	}

	/** Each image URL has its own cache entry; a row bound again keeps its image; a 404 leaves no file; the memory cache counts bytes. */
	@Test
	public void imageLoadKeysAndCache() {
		String files = TestServer.start() + "/files/";
		Context app = RuntimeEnvironment.getApplication();
		ImageLoad load = new ImageLoad();
		ImageView one = image(load, files + "book1.png?v=1.0");
		Drawable shown = one.getDrawable();
		// Loading the same URL into the same view again has to keep the exact Drawable instance.
		load.loadImage(app, one, files + "book1.png?v=1.0", R.drawable.default_image_big);
		assertSame(shown, one.getDrawable());
		assertNotSame(bitmap(one), bitmap(image(load, files + "book2.png?v=1.0")));
		// book3.png and x/book3.png share a file name but sit in different directories, and the
		// second must not reuse the first's image.
		ImageView plain = image(load, files + "book3.png");
		ImageView otherDir = new ImageView(app);
		load.loadImage(app, otherDir, files + "x/book3.png");
		load.loadImage(app, new ImageView(app), files + "missing.png");
		// Waiting until the completed count equals the submitted count means every load has ended,
		// failing ones included.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPoolManager.getInstance(), "executorService");
		Jobs.waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
		assertTrue(bitmap(plain) != null);
		assertNull(otherDir.getDrawable());
		// Every cached file must be non-empty, so the failed download left no empty file behind.
		for (File f : new File(FileUtil.IMAGE_CACHE_PATH).listFiles()) {
			assertTrue(f.getName(), f.length() > 0);
		}
		LruCache<String, Bitmap> cache = ReflectionHelpers.getField(load, "bitmapLruCache");
		int bytes = 0;
		for (Bitmap b : cache.snapshot().values()) {
			// Row bytes times height: a 100 by 100 ARGB_8888 bitmap counts 400 times 100, which is
			// 40000, so equality shows the cache is sized in bytes.
			bytes += b.getRowBytes() * b.getHeight();
		}
		assertEquals(bytes, cache.size());
	}

	private static ImageView image(ImageLoad load, String url) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		load.loadImage(RuntimeEnvironment.getApplication(), view, url);
		// This waits until the drawable is non-null, so it suits only URLs that load.
		Jobs.waitFor(() -> view.getDrawable() != null);
		return view;
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
