/*
 * Covers browsing and practice: category lists in CategoryActivity and CategoryFragment, paged
 * topic lists in two ProductsActivity classes, the topic page with collect and share, word-by-word
 * speaking practice and picked albums. network() swaps the active NetworkInfo on the shadow
 * ConnectivityManager and returns the previous one, so a test can go offline with network(null)
 * and restore the saved value later. pull() lays out the window and sends a synthetic drag, so the
 * pull-to-refresh and swipe views receive a real gesture. The speaking tests link an installed
 * speech model, empty the speech folder and feed recorded audio through ShadowAudioRecord, so
 * recognition runs on real sound.
 */
package com.tordanix.OralIELTS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.adapter.PickedAlbumAdapter;
import com.tordanix.OralIELTS.db.CollectionInfoDao;
import com.tordanix.OralIELTS.entity.Category;
import com.tordanix.OralIELTS.entity.PickedAlbumItem;
import com.tordanix.OralIELTS.fragment.CategoryFragment;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.ThreadPoolManager;
import com.tordanix.OralIELTS.view.library.PullToRefreshBase;
import com.tordanix.OralIELTS.view.library.PullToRefreshListView;

import java.io.File;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.TestServer;

/** Issue 12: categories, topic lists, topic with collect and share, speaking practice, picked albums. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void categoryActivityRetriesRefreshesAndOpensList() {
		NetworkInfo on = network(null);
		// The activity and the fragment share one check and differ only in their list and pull
		// view ids.
		categories(Robolectric.buildActivity(CategoryActivity.class).setup().get(), R.id.swipe_target,
				R.id.swipeToLoadLayout, on);
	}

	/** The fragment's page, rotated before any list came, asks again. */
	@Test
	public void categoryFragmentRetriesRefreshesAndOpensList() {
		NetworkInfo on = network(null);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commit();
		// Runs the commit now, so the fragment is attached before the recreate.
		host.get().getSupportFragmentManager().executePendingTransactions();
		// Recreating stands for a rotation while no list has loaded yet; the new host is reached
		// through host.get().
		host.recreate();
		categories(host.get(), R.id.categorys_list, R.id.pullToRefreshView2, on);
	}

	/** Failure shows retry; retry offline closes its loading, online loads "全部" first; pulling down reloads; a row opens its topic list. */
	private static void categories(Activity a, int listId, int pullId, NetworkInfo on) {
		View retry = a.findViewById(R.id.category_tryagain);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// An offline retry must open its loading dialog and close it again.
		retry.performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		network(on);
		retry.performClick();
		ListView list = a.findViewById(listId);
		Jobs.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals("全部", ((Category) list.getAdapter().getItem(0)).getName());
		// A refresh is recognised by the list getting a new adapter object, so the old one is kept
		// for comparison.
		ListAdapter before = list.getAdapter();
		pull(a, pullId, 400);
		// Advancing the main looper by two seconds lets delayed refresh work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Jobs.waitFor(() -> list.getAdapter() != before);
		list.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), i.getComponent().getClassName());
		// Position 1 opens category 1; position 0 is the "全部" row checked above.
		assertEquals(1, i.getIntExtra("LOAD_CategoryID", 0));
		assertEquals("日常生活", i.getStringExtra("categoryName"));
	}

	@Test
	public void topicListPagesToTheEndAndOpensTopic() {
		// Category 100 with the name "全部" asks for the full topic list.
		Intent all = new Intent().putExtra("LOAD_CategoryID", 100).putExtra("categoryName", "全部");
		NetworkInfo on = network(null);
		ProductsActivity off = Robolectric.buildActivity(ProductsActivity.class, all).setup().get();
		assertEquals(View.GONE, off.findViewById(R.id.progressBar1).getVisibility());
		assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
		// A pull up while offline; the page comes only after the network is back.
		pull(off, R.id.pullToRefreshListView1, -400);
		network(on);
		// pulled up again, and the list comes to rest at its end before the page arrives
		ListView first = ((PullToRefreshListView) off.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		// The listener is taken from the private field mListener and called directly, followed by
		// an idle scroll state, so both ways of asking for more arrive before the first page.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(off, "mListener").onPullUpToRefresh(null);
		off.onScrollStateChanged(first, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The app's worker pool is read by reflection; waiting for it to have no active task keeps
		// the count from being read mid-load.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPoolManager.getInstance(), "executorService");
		Jobs.waitFor(() -> first.getAdapter().getCount() >= 10 + 2 && pool.getActiveCount() == 0);
		// Ten topics plus two rows that are not topics; exactly 12 shows the two requests above
		// together loaded the first page only once.
		assertEquals(10 + 2, first.getAdapter().getCount());

		ProductsActivity p = Robolectric.buildActivity(ProductsActivity.class, all).setup().get();
		ListView list = ((PullToRefreshListView) p.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		Jobs.waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		// Position 1 holds the first topic.
		assertEquals("05.01", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_text1)).getText().toString());
		pull(p, R.id.pullToRefreshListView1, -400);
		// The second page adds one topic, 11 + 2; a further pull finds no more pages and gives the
		// last-page toast.
		Jobs.waitFor(() -> list.getAdapter().getCount() == 11 + 2);
		pull(p, R.id.pullToRefreshListView1, -400);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		Intent i = shadowOf(p).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("pid"));
	}

	/** The older topic list: a failed page stops the spinner and says why; pulling up asks again; a page is asked for once. */
	@Test
	public void olderTopicListReportsAFailureRetriesAndAsksEachPageOnce() throws Exception {
		NetworkInfo on = network(null);
		// Fully qualified to tell this ProductsActivity from the one imported above.
		com.js.yingyukouyujinghua.ProductsActivity p = Robolectric.buildActivity(com.js.yingyukouyujinghua.ProductsActivity.class,
				new Intent().putExtra("LOAD_CategoryID", 100).putExtra("categoryName", "全部")).setup().get();
		assertEquals(View.GONE, p.findViewById(R.id.progressBar1).getVisibility());
		assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
		pull(p, R.id.pullToRefreshListView1, -400);
		network(on);
		pull(p, R.id.pullToRefreshListView1, -400);
		ListView list = ((PullToRefreshListView) p.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		Jobs.waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		View root = p.getWindow().getDecorView();
		// A 480 by 2400 layout gives the list its size, so the screen can see its last row when
		// scrolling stops.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
		p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Two idle states in a row must still bring only one new page.
		p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitFor(() -> list.getAdapter().getCount() > 10 + 2);
		// The pause and idle let a second request finish if one had been made, so 11 + 2 proves
		// the page was asked for once.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11 + 2, list.getAdapter().getCount());
	}

	@Test
	public void topicShowsSentencesCollectsSharesAndOpensPractice() {
		AlbumActivity a = album();
		assertEquals("问路", ((TextView) a.findViewById(R.id.tv_category_title)).getText().toString());
		ListView list = a.findViewById(R.id.content_list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("ten meters", ((TextView) row.findViewById(R.id.item_en)).getText().toString());
		ImageView collect = a.findViewById(R.id.collect_icon);
		collect.performClick();
		// Logged out, the collect icon sends the user to log in instead of saving.
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestServer.login("13900000012");
		// Type 2 is the favourites type for topics, read for the account just logged in.
		CollectionInfoDao dao = new CollectionInfoDao(a, "13900000012", 2);
		collect.performClick();
		// After collecting, the icon shows the collected image and the database holds one row for
		// topic 1.
		assertEquals(R.mipmap.collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
		assertEquals(1, dao.getDataById(1).size());
		// A second click removes the favourite again, with its toast and zero rows.
		collect.performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, dao.getDataById(1).size());
		a.findViewById(R.id.share_iv).performClick();
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.book_intro_layout).performClick();
		assertEquals(BookIntroduceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The row carries the topic title and its position, 1, into the practice screen.
		list.performItemClick(row, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SpeekingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("问路", i.getStringExtra("title"));
		assertEquals(1, i.getIntExtra("position", 0));
	}

	@Test
	public void speakingRecordedWordsTurnGreenAndTheMissedLastWordRed() throws Exception {
		SpeekingActivity s = speaking();
		((ViewPager) s.findViewById(R.id.speeking_practice_pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(s.getString(R.string.already_the_last), ShadowToast.getTextOfLatestToast());
		View record = s.findViewById(R.id.recrod);
		// The first record press only starts fetching the recognition files.
		record.performClick();
		assertEquals(s.getString(R.string.loading_component), ShadowToast.getTextOfLatestToast());
		// the sentence itself plays once it has come, before the recording
		Jobs.waitFor(() -> downloaded("s101.lm") && downloaded("s101.dic") && !record.isEnabled());
		// The raw file is 16-bit little-endian samples, read as shorts for the recorder.
		ShortBuffer speech = ByteBuffer.wrap(Files.readAllBytes(Paths.get("/usr/share/pocketsphinx/test/data/goforward.raw")))
				.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		speech.limit(26000); // "go forward ten", without "meters"
		// Each read copies what is left of the speech and pads with zeros, always reporting n
		// samples, so after the words the recorder hears silence and never reaches an end of
		// input.
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				int k = Math.min(n, speech.remaining());
				speech.get(b, off, k);
				Arrays.fill(b, off + k, off + n, (short) 0);
				return n;
			}
		});
		record.performClick();
		// A coloured span on "meters" means the comparison has finished.
		Jobs.waitFor(() -> colour(s, "meters") != 0);
		assertEquals(Color.GREEN, colour(s, "ten"));
		assertEquals(Color.RED, colour(s, "meters"));
		assertTrue(s.findViewById(R.id.replay).isEnabled());
		TextView total = s.findViewById(R.id.play_total_time);
		// The total-time label is emptied so that its being filled again shows the replay started;
		// the 2000 ms duration set in speaking() shows as a time beginning "0:0".
		total.setText("");
		s.findViewById(R.id.replay).performClick();
		Jobs.waitFor(() -> total.getText().toString().startsWith("0:0"));
		Jobs.waitFor(() -> record.isEnabled()); // the replay ended on its own
		s.findViewById(R.id.replay).performClick();
		// Record turning disabled again shows this press started a new replay.
		assertFalse(record.isEnabled()); // so a press plays it again
	}

	@Test
	public void speakingPlaysToTheEndThenSilenceTurnsRed() throws Exception {
		SpeekingActivity s = speaking();
		View play = s.findViewById(R.id.play), record = s.findViewById(R.id.recrod);
		play.performClick();
		Jobs.waitFor(() -> !record.isEnabled() && downloaded("s101.lm") && downloaded("s101.dic"));
		// Three seconds outlasts the 2000 ms media duration, so playback ends and record is
		// enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(record.isEnabled());
		record.performClick();
		// The recording is named after sentence 101 with the Record suffix.
		File rec = new File(FileUtil.LOCAL_SPEECH_PATH, "101" + FileUtil.Record + ".mp3");
		// No audio source is set here, so the recorder captures silence; more than 32000 bytes
		// makes sure enough was recorded before it is stopped.
		Jobs.waitFor(() -> rec.length() > 32000);
		record.performClick();
		Jobs.waitFor(() -> colour(s, "go") != 0);
		// Silence matches no word, so the first word is marked red.
		assertEquals(Color.RED, colour(s, "go"));
	}

	@Test
	public void pickedAlbumsRefreshLoadMoreAndOpenLinks() throws Exception {
		PickedAlbumActivity p = Robolectric.buildActivity(PickedAlbumActivity.class).setup().get();
		ListView list = p.findViewById(R.id.swipe_target);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 4);
		// Items 0 and 3 start intents carrying the address as their data; item 2 passes it as a
		// url extra.
		list.performItemClick(null, 0, 0);
		assertTrue(shadowOf(p).getNextStartedActivity().getDataString().endsWith("/files/picked1.html"));
		list.performItemClick(null, 2, 2);
		assertEquals("http://m.sample.example/topic/3", shadowOf(p).getNextStartedActivity().getStringExtra("url"));
		list.performItemClick(null, 3, 3);
		assertEquals("https://www.ielts.org/", shadowOf(p).getNextStartedActivity().getDataString());
		// The server counts the tap on item 3; its count shows up in the first page's JSON once
		// recorded.
		Jobs.waitFor(() -> server("/album/picked?pageNo=1").contains("ielts.org/\",\"clickNum\":1"));
		pull(p, R.id.swipeToLoadLayout, 400);
		// A pull down reloads the page, and row 3 must now show the count of 1.
		Jobs.waitFor(() -> list.getAdapter().getCount() == 4 && ((PickedAlbumItem) list.getAdapter().getItem(3)).clickNum == 1);
		pull(p, R.id.swipeToLoadLayout, -400);
		Jobs.waitFor(() -> !((com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout) p.findViewById(R.id.swipeToLoadLayout)).isLoadingMore());
		// A pull up finds nothing more, so only the four rows remain.
		assertEquals(4, list.getAdapter().getCount());
		// Going offline before the refresh makes it fail, and the four rows must stay.
		NetworkInfo on = network(null); // a refresh that fails keeps the rows
		pull(p, R.id.swipeToLoadLayout, 400);
		network(on);
		Jobs.waitFor(() -> !((com.tordanix.OralIELTS.view.swipetoloadlayout.SwipeToLoadLayout) p.findViewById(R.id.swipeToLoadLayout)).isRefreshing());
		assertEquals(4, list.getAdapter().getCount());

		// Reusing a row that showed a cover for an album without a picture must clear the image,
		// leaving a drawable with no bitmap.
		PickedAlbumItem bare = new PickedAlbumItem(); // an album without a picture, in a row that showed a cover
		bare.name = "精选：无图";
		PickedAlbumAdapter rows = new PickedAlbumAdapter(new ArrayList<>(Arrays.asList((PickedAlbumItem) list.getAdapter().getItem(0), bare)), p);
		View row = rows.getView(0, null, list);
		ImageView cover = row.findViewById(R.id.image_book_cover);
		// The cover loads asynchronously, so its bitmap is awaited before the row is reused.
		Jobs.waitFor(() -> cover.getDrawable() != null && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
		rows.getView(1, row, list);
		assertNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
	}

	private static AlbumActivity album() {
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("pid", "1")).setup().get();
		Jobs.waitFor(() -> ((ListView) a.findViewById(R.id.content_list)).getAdapter() != null);
		return a;
	}

	/** Opens the first topic's practice as its sentence row does, with the model in place and no speech files yet. */
	private static SpeekingActivity speaking() throws Exception {
		File hmm = new File(FileUtil.HMM), speech = new File(FileUtil.LOCAL_SPEECH_PATH);
		// If the model path is missing, it is linked to the installed model; deleteIfExists first
		// removes a broken link, which File.exists reports as absent and which would make
		// createSymbolicLink fail.
		if (!hmm.exists()) {
			hmm.getParentFile().mkdirs();
			Files.deleteIfExists(hmm.toPath());
			Files.createSymbolicLink(hmm.toPath(), Paths.get("/usr/share/pocketsphinx/model/en-us/en-us"));
		}
		// Emptying the speech folder makes every test download the sentence files afresh, which
		// downloaded() then watches for.
		for (File f : speech.exists() ? speech.listFiles() : new File[0]) {
			f.delete();
		}
		// Every media source reports a 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		AlbumActivity a = album();
		((ListView) a.findViewById(R.id.content_list)).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(SpeekingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private static boolean downloaded(String name) {
		// A file counts as downloaded when it exists and its .info companion is gone.
		return new File(FileUtil.LOCAL_SPEECH_PATH, name).exists() && !new File(FileUtil.LOCAL_SPEECH_PATH, name + ".info").exists();
	}

	/** Colour of the last span over the word on the practice page that shows a compared sentence, 0 if none. */
	private static int colour(Activity s, String word) {
		ViewGroup pager = s.findViewById(R.id.speeking_practice_pager);
		// Only pages the pager has created are searched; the first whose English text contains the
		// word decides the result.
		for (int i = 0; i < pager.getChildCount(); i++) {
			CharSequence t = ((TextView) pager.getChildAt(i).findViewById(R.id.lyrics_content_e)).getText();
			// indexOf finds the first occurrence, even inside a longer word.
			int at = t.toString().indexOf(word);
			if (t instanceof Spanned && at >= 0) {
				ForegroundColorSpan[] spans = ((Spanned) t).getSpans(at, at + word.length(), ForegroundColorSpan.class);
				// Later spans lie over earlier ones, so the last span covering the word gives the
				// colour shown; plain text or no span gives 0.
				return spans.length == 0 ? 0 : spans[spans.length - 1].getForegroundColor();
			}
		}
		return 0;
	}

	/** Drags a finger over the view by dy (positive pulls down) after laying the screen out tall enough for its list. */
	private static void pull(Activity a, int id, int dy) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Touches start at x 100, y 600 and move by a tenth of dy, then all of it; for dy 400 that
		// is y 600, 640, 1000 and up at 1000.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 10 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } };
		for (int[] m : moves) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, 600 + m[1], 0));
		}
		// Runs what the gesture posted to the main thread before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the active network (null: none) and returns the one before. */
	private static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	private static String server(String path) {
		try {
			// Reads the server without any cookie; errors become AssertionError so the method
			// works inside waitFor conditions.
			return new String(new URL(TestServer.start() + path).openStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
