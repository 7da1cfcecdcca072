/*
 * Robolectric tests that drive the book screens against a local TestServer and check the views,
 * toasts, started intents, files on disk and the BookServer database. Covered are book details,
 * subscription, the purchase gate, downloading, the PDF, text and audio readers, .en5 decryption,
 * resumed downloads and deleting from my downloads. Files under the FileUtil paths and rows in
 * BookServer carry from one step of a test to the next, so freeBookDownloaded works as a shared
 * precondition. The private helpers find views by walking the window's view tree and matching
 * TextView text, and most of them idle the main looper first so that posted UI updates are in
 * place. Jobs.waitFor covers work that finishes off the main thread.
 */
package com.tordanix.OralIELTS.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.db.server.BookServer;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.BuyBookBean;
import com.tordanix.OralIELTS.util.DecryptUtil;
import com.tordanix.OralIELTS.util.DownLoad;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.NetworkUtil;
import com.tordanix.OralIELTS.view.ReadView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {
	/**
	 * JUnit gives each test a new directory and deletes it afterwards. The resumed-download and
	 * text-reader tests write their files here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// Its return value, the server's base address, is reused by serverFile and by the download
		// URLs built below.
		TestServer.start();
		// Wi-Fi is the default, so freeBookDownloaded skips the mobile-network confirmation unless
		// a test switches to TYPE_MOBILE first.
		network(ConnectivityManager.TYPE_WIFI);
		// Every media source reports a duration of 3000 ms and no preparation delay. This is why
		// the player shows a total of 00:03.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** Header and catalog from BOOK_INFO; collect and uncollect; the intro page; share. */
	@Test
	public void bookDetail() {
		// Collecting needs a logged-in user; the subscribe test shows that a logged-out click
		// opens the login screen instead.
		TestServer.login("13900000901");
		BookActivity book = book("1");
		assertEquals("李华", text(book, R.id.book_act_tv_author));
		assertTrue(find(book, "1.2 Goodbye") != null);
		// The same icon toggles, so the second click undoes the first, and each click shows its
		// own toast.
		book.findViewById(R.id.collect_icon).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		book.findViewById(R.id.collect_icon).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		book.findViewById(R.id.book_act_header_iv_share).performClick();
		// next clicks the intro area and waits until an activity start is recorded. The intent it
		// returns then builds the intro page directly.
		Intent intro = next(book, R.id.book_intro_layout);
		Activity page = Robolectric.buildActivity(BookIntroduceActivity.class, intro).setup().get();
		assertEquals("雅思口语基础听力，免费订阅。", text(page, R.id.description_act_tv_desc));
	}

	/** Logged out: login for result, then reload; a free book subscribes at once; a priced one goes to the pay screen. */
	@Test
	public void subscribe() {
		MyApplication.setLoginState(false);
		BookActivity book = book("4");
		// While logged out, the collect click and the subscribe click each start
		// QuickLoginActivity instead of acting.
		book.findViewById(R.id.collect_icon).performClick();
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		book.findViewById(R.id.book_act_tv_subscribe).performClick();
		Intent login = shadowOf(book).getNextStartedActivity();
		assertEquals(QuickLoginActivity.class.getName(), login.getComponent().getClassName());
		TestServer.login("13900000902");
		// Delivering RESULT_OK for that login intent makes the screen reload as the user who just
		// logged in. Only then does the button show the free-subscribe label, and one more click
		// turns it into the download-all label.
		shadowOf(book).receiveResult(login, Activity.RESULT_OK, null);
		Jobs.waitFor(() -> "免费订阅".equals(text(book, R.id.book_act_tv_subscribe)));
		book.findViewById(R.id.book_act_tv_subscribe).performClick();
		Jobs.waitFor(() -> "一键下载".equals(text(book, R.id.book_act_tv_subscribe)));

		// Book 3 is priced, so the subscribe click starts BookPayActivity instead of subscribing.
		BookActivity priced = book("3");
		Intent pay = next(priced, R.id.book_act_tv_subscribe);
		assertEquals(BookPayActivity.class.getName(), pay.getComponent().getClassName());
		// The extra is one serialized list: index 0 is the book's BookInfoBean (auto id 3) and
		// index 1 is the BuyBookBean with an order number already filled in.
		List<?> extras = (List<?>) pay.getSerializableExtra("bookInfo");
		assertEquals(3, ((BookInfoBean) extras.get(0)).getAuto_id());
		assertFalse(((BuyBookBean) extras.get(1)).getJs_order_num().isEmpty());
	}

	/** Download all of a free audio book on a mobile network: confirm first; the .en5 is decrypted as it arrives; state in the database. */
	@Test
	public void downloadAllAudio() throws Exception {
		// On a mobile network, freeBookDownloaded must find the confirmation dialog and accept it.
		network(ConnectivityManager.TYPE_MOBILE);
		BookActivity book = freeBookDownloaded("1");
		// The local mp3 matches the server's plain mp3 byte for byte, although the download
		// fetched the .en5 form.
		assertArrayEquals(serverFile("b1_111.mp3"), Files.readAllBytes(new File(FileUtil.LOCAL_SPEECH_PATH, "b1_111.mp3").toPath()));
		// After the download, the test expects state 3 for chapter 111 of book 1.
		assertEquals(3, BookServer.getInstance(book).queryChaptersByTushuIdAndAutoId(1, 111).getState());
	}

	/** A chapter neither bought nor free: "subscribe first", nothing downloads. */
	@Test
	public void purchaseGate() {
		TestServer.login("13900000905");
		BookActivity book = book("3");
		// Card 2 of book 3 is neither bought nor free for this user.
		load(book, "Card 2").performClick();
		assertEquals("只有订阅后才可以下载哦", ShadowToast.getTextOfLatestToast());
		// Idling one second lets any delayed work run. After that the button must still read the
		// download label and no PDF may exist.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("下载", text(load(book, "Card 2")));
		assertFalse(new File(FileUtil.LOCAL_PDF_PATH, "b3_312.pdf").exists());
	}

	/** The free PDF chapter of a priced book downloads and opens in the reader. */
	@Test
	public void pdfReader() {
		TestServer.login("13900000906");
		BookActivity book = book("3");
		// A row that has already downloaded opens the reader when clicked instead of downloading,
		// so the click happens only when the read label is not yet shown.
		if (!"阅读".equals(text(load(book, "Card 1")))) {
			load(book, "Card 1").performClick();
		}
		Jobs.waitFor(() -> "阅读".equals(text(load(book, "Card 1"))));
		load(book, "Card 1").performClick();
		Activity reader = Robolectric.buildActivity(PDFReaderActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
		assertEquals("Card 1", text(reader, R.id.txt_zhangjie_name));
		// The reader adds its page ListView as the first child of pdflayout, and the chapter has a
		// single page.
		ListView pages = (ListView) ((ViewGroup) reader.findViewById(R.id.pdflayout)).getChildAt(0);
		assertEquals(1, pages.getAdapter().getCount());
	}

	/**
	 * Plays the downloaded chapter: lyrics follow the time, seek, next chapter, notification. The older player
	 * releases its player on resume and leaves no message to run after it is destroyed.
	 */
	@Test
	public void player() {
		BookActivity book = freeBookDownloaded("1");
		load(book, "1.1 Hello").performClick();
		Intent open = shadowOf(book).getNextStartedActivity();
		Activity player = Robolectric.buildActivity(BookPlayerActivity.class, open).setup().get();
		// The 3000 ms duration from setUp shows as 00:03.
		assertEquals("00:03", text(player, R.id.w_total_time));
		// After 1700 ms of playback the display reads 00:01, so partial seconds are dropped, not
		// rounded up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
		assertEquals("00:01", text(player, R.id.w_current_time));
		ListView lrc = player.findViewById(R.id.w_lrc_content);
		// getView(1) builds the second lyric line. At 1.7 s it is drawn in the highlight color,
		// which marks it as the current line.
		TextView second = lrc.getAdapter().getView(1, null, lrc).findViewById(R.id.w_lrc_en);
		assertEquals("Fine, thank you.", second.getText().toString());
		assertEquals(Color.parseColor("#C8012C"), second.getCurrentTextColor());
		NotificationManager nm = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getNotification(101) != null);

		SeekBar seek = player.findViewById(R.id.w_seek);
		// Setting the progress alone does not seek; the seek happens when the listener's
		// stop-tracking callback runs. 2500 ms then shows as 00:02.
		seek.setProgress(2500);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals("00:02", text(player, R.id.w_current_time));
		// The first next reaches 1.2 Goodbye, the last chapter, so the second next only shows a
		// toast.
		player.findViewById(R.id.w_next).performClick();
		assertEquals("1.2 Goodbye", text(player, R.id.w_sub_title));
		player.findViewById(R.id.w_next).performClick();
		assertEquals("当前为最后章节", ShadowToast.getTextOfLatestToast());

		// The player from the other package is opened with the same intent.
		ActivityController<com.js.yingyukouyujinghua.BookPlayerActivity> older = Robolectric.buildActivity(
				com.js.yingyukouyujinghua.BookPlayerActivity.class, open).setup();
		// The MediaPlayer instance is read before pause and resume, so the assertion checks that
		// this first instance was released (END state).
		MediaPlayer first = ReflectionHelpers.getField(older.get(), "mediaPlayer");
		older.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		ListView olderLrc = older.get().findViewById(R.id.w_lrc_content);
		// An idle scroll of the lyrics list may post delayed work. The activity is then destroyed
		// and the looper advanced two seconds, so the test fails if a posted message throws after
		// destroy.
		shadowOf(olderLrc).getOnScrollListener().onScrollStateChanged(olderLrc, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		older.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** An unreadable mp3 is not played; going back to a chapter with no local file loads nothing. */
	@Test
	public void playerSkipsUnreadableAndMissingChapters() throws Exception {
		BookActivity book = freeBookDownloaded("1");
		load(book, "1.1 Hello").performClick();
		Intent open = shadowOf(book).getNextStartedActivity();
		// Blanking the stored audio path of chapter 111 leaves it with no local file for the way
		// back. The finally block writes the old path back so later tests see the original row.
		BookChaptersBean first = BookServer.getInstance(book).queryChaptersByTushuIdAndAutoId(1, 111);
		String path = first.getAudio_path_android();
		first.setAudio_path_android("");
		BookServer.getInstance(book).addChapter(first);
		try {
			// From now on, Robolectric throws this IOException whenever b1_112.mp3 is set as a
			// data source.
			ShadowMediaPlayer.addException(DataSource.toDataSource(new File(FileUtil.LOCAL_SPEECH_PATH, "b1_112.mp3").getPath()), new IOException("corrupt"));
			Activity player = Robolectric.buildActivity(BookPlayerActivity.class, open).setup().get();
			// Next moves to chapter 112, whose file fails to load. Nothing plays and the play
			// button stays disabled.
			player.findViewById(R.id.w_next).performClick();
			assertFalse(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
			assertFalse(player.findViewById(R.id.w_play).isEnabled());
			// Going back to 1.1 Hello still changes the title even though its path is empty.
			player.findViewById(R.id.w_previer).performClick();
			assertEquals("1.1 Hello", text(player, R.id.w_sub_title));
		} finally {
			first.setAudio_path_android(path);
			BookServer.getInstance(book).addChapter(first);
		}
	}

	/** With only the .en5 on disk the player decrypts it (DES) to the mp3 and plays that; a player closed meanwhile stays closed. */
	@Test
	public void en5Decryption() throws Exception {
		BookActivity book = freeBookDownloaded("1");
		File mp3 = new File(FileUtil.LOCAL_SPEECH_PATH, "b1_111.mp3");
		// The .en5 copy is written and the mp3 deleted, so the player has to decrypt before it can
		// play.
		Files.write(new File(FileUtil.LOCAL_SPEECH_PATH, "b1_111.mp3.en5").toPath(), serverFile("b1_111.mp3.en5"));
		mp3.delete();
		load(book, "1.1 Hello").performClick();
		Activity player = Robolectric.buildActivity(BookPlayerActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
		// The controller becomes visible once decryption has finished and playback is set up. The
		// rebuilt mp3 must then equal the server's file.
		Jobs.waitFor(() -> player.findViewById(R.id.w_controller).getVisibility() == View.VISIBLE);
		assertArrayEquals(serverFile("b1_111.mp3"), Files.readAllBytes(mp3.toPath()));
		assertEquals("00:00", text(player, R.id.w_current_time));
		// Decrypting a file that does not exist returns an empty string instead of throwing.
		assertEquals("", DecryptUtil.decryptMp3File(tmp.getRoot() + "/none.mp3.en5"));

		mp3.delete();
		load(book, "1.1 Hello").performClick();
		// This player is destroyed right after create, while decryption is still running. The mp3
		// still appears, and idling one second lets any callback run against the destroyed
		// activity.
		Robolectric.buildActivity(BookPlayerActivity.class, shadowOf(book).getNextStartedActivity()).create().destroy();
		Jobs.waitFor(mp3::exists);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A download whose .info file records 100 bytes asks only for the rest (HTTP Range) and completes the file. */
	@Test
	public void resumedDownload() throws Exception {
		File dir = tmp.newFolder();
		byte[] whole = serverFile("b3_312.pdf");
		byte[] part = new byte[100];
		Arrays.fill(part, (byte) 'x');
		// The partial file holds 100 bytes of 'x'. Only a download that skips those bytes keeps
		// them, so the result shows whether a Range request was used.
		Files.write(new File(dir, "b3_312.pdf").toPath(), part);
		try (RandomAccessFile info = new RandomAccessFile(new File(dir, "b3_312.pdf.info"), "rw")) {
			// The .info file holds a single long, the number of bytes already written.
			info.writeLong(100);
		}
		// A one-element array lets the listener lambda store the latest state.
		int[] state = new int[1];
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DownLoad down = new DownLoad(activity,
				TestServer.start() + "/files/b3_312.pdf", dir.getPath(), (s, v) -> state[0] = s);
		down.download();
		Jobs.waitFor(() -> state[0] == DownLoad.DONE);
		byte[] got = Files.readAllBytes(new File(dir, "b3_312.pdf").toPath());
		// The expected content is the server file with its first 100 bytes replaced by the local
		// 'x' bytes, which is only true if exactly bytes 100 onward were fetched.
		System.arraycopy(part, 0, whole, 0, 100);
		assertArrayEquals(whole, got);
		// A completed download deletes its .info file.
		assertFalse(new File(dir, "b3_312.pdf.info").exists());

		// Resumed at the very end, the range is empty and the server sends the whole file: an error, nothing written.
		try (RandomAccessFile info = new RandomAccessFile(new File(dir, "b3_312.pdf.info"), "rw")) {
			// Recording whole.length means nothing is left to ask for.
			info.writeLong(whole.length);
		}
		state[0] = 0;
		new DownLoad(activity, TestServer.start() + "/files/b3_312.pdf", dir.getPath(), (s, v) -> state[0] = s).download();
		Jobs.waitFor(() -> state[0] == DownLoad.ERROR);
		// The error leaves the complete file from the first run unchanged.
		assertArrayEquals(whole, Files.readAllBytes(new File(dir, "b3_312.pdf").toPath()));

		// An encrypted chapter paused with 16 bytes decrypted (and a block past them) appends the rest to those 16.
		byte[] mp3 = serverFile("b1_111.mp3");
		// 24 bytes are on disk but .info records 16. The 8 extra bytes must be replaced, not kept,
		// for the result to equal the mp3 exactly.
		Files.write(new File(dir, "b1_111.mp3").toPath(), Arrays.copyOf(mp3, 24));
		try (RandomAccessFile info = new RandomAccessFile(new File(dir, "b1_111.mp3.en5.info"), "rw")) {
			info.writeLong(16);
		}
		state[0] = 0;
		new DownLoad(activity, TestServer.start() + "/files/b1_111.mp3.en5", dir.getPath(), (s, v) -> state[0] = s).download();
		Jobs.waitFor(() -> state[0] == DownLoad.DONE);
		assertArrayEquals(mp3, Files.readAllBytes(new File(dir, "b1_111.mp3").toPath()));
	}

	/** The text chapter of a free book: read it from my downloads, delete one chapter, then delete all. */
	@Test
	public void myDownloadsAndDeleteAll() {
		// Book 4 supplies a text chapter and book 1 supplies audio chapters, so my downloads lists
		// both kinds.
		BookActivity book = freeBookDownloaded("4");
		freeBookDownloaded("1");
		ActivityController<MyDownLoadActivity> mine = Robolectric.buildActivity(MyDownLoadActivity.class).setup();
		ListView books = mine.get().findViewById(R.id.downlaodListView);
		int txtRow = row(books, "雅思口语词汇");
		// Both the position and the id passed are the row index found by rendering each adapter
		// row.
		books.performItemClick(null, txtRow, txtRow);
		Intent detail = shadowOf(mine.get()).getNextStartedActivity();
		MyDownLoadDetailActivity txt = Robolectric.buildActivity(MyDownLoadDetailActivity.class, detail).setup().get();
		rowOf(find(txt, "常用词汇")).findViewById(R.id.w_play_audio).performClick();
		Activity reader = Robolectric.buildActivity(TXTFileReaderActivity.class, shadowOf(txt).getNextStartedActivity()).setup().get();
		// The reader's character count equals the length of the chapter text: four lines, each
		// ending in a newline.
		assertEquals("第一章 常用词汇\nhello 你好\nforward 向前\nmeter 米\n".length(), ((ReadView) reader.findViewById(R.id.read_view)).getCharNum());

		// The detail screen for book 1 is opened straight from its extras: an int tushu_id and the
		// book name.
		MyDownLoadDetailActivity audio = Robolectric.buildActivity(MyDownLoadDetailActivity.class,
				new Intent().putExtra("tushu_id", 1).putExtra("tushu_name", "雅思口语入门")).setup().get();
		rowOf(find(audio, "1.2 Goodbye")).findViewById(R.id.w_delete).performClick();
		// Idling lets the deletion's posted list update run before the row and the file are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find(audio, "1.2 Goodbye"));
		assertFalse(new File(FileUtil.LOCAL_SPEECH_PATH, "b1_112.mp3").exists());

		// Delete-all asks for confirmation first. Confirming removes book 4's file, chapter rows
		// and book info, and the detail screen finishes.
		txt.findViewById(R.id.w_deleteall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.w_delete_ok).performClick();
		assertFalse(new File(FileUtil.LOCAL_TXT_PATH, "b4_411.txt").exists());
		assertTrue(BookServer.getInstance(book).queryChaptersByTushuId(4).isEmpty());
		assertNull(BookServer.getInstance(book).queryBookInfoBeanByTushuid(4));
		assertTrue(txt.isFinishing());
		// The detail screen's result is passed back by hand so my downloads refreshes. Its list no
		// longer has the book's row, and row returns -1.
		shadowOf(mine.get()).receiveResult(detail, shadowOf(txt).getResultCode(), shadowOf(txt).getResultIntent());
		assertEquals(-1, row(books, "雅思口语词汇"));
	}

	/** A short text shows only its characters, a missing one none; a long one pages to its end and back without error. */
	@Test
	public void txtReader() throws Exception {
		File shortFile = tmp.newFile("short.txt");
		Files.write(shortFile.toPath(), "hello 你好".getBytes("UTF-8"));
		// "hello 你好" is 8 characters (5 + space + 2) but 12 bytes in UTF-8, so the count is in
		// characters.
		assertEquals(8, ((ReadView) txt(shortFile).findViewById(R.id.read_view)).getCharNum());
		// A missing file gives a count of 0 instead of an error.
		assertEquals(0, ((ReadView) txt(new File(tmp.getRoot(), "none.txt")).findViewById(R.id.read_view)).getCharNum());

		File longFile = tmp.newFile("long.txt");
		StringBuilder sb = new StringBuilder();
		// Each line is 36 characters, so the loop stops after 250 lines at exactly 9000
		// characters.
		while (sb.length() < 9000) {
			sb.append("Describe a place you like to visit.\n");
		}
		Files.write(longFile.toPath(), sb.toString().getBytes("UTF-8"));
		Activity reader = txt(longFile);
		View next = reader.findViewById(R.id.nextPageBtn);
		int pages = 0;
		// pages++ is evaluated only while next is enabled, so pages ends equal to the number of
		// clicks. The 200 bound stops the loop if the button never disables.
		while (next.isEnabled() && pages++ < 200) {
			next.performClick();
		}
		assertFalse(next.isEnabled());
		assertTrue(pages > 2 && pages < 200);
		// One step back from the last page enables next again.
		reader.findViewById(R.id.preViewBtn).performClick();
		assertTrue(next.isEnabled());
	}

	private static Activity txt(File file) {
		Intent intent = new Intent().putExtra("txtFilePathKey", file.getPath()).putExtra("title_txt_key", "T");
		Activity reader = Robolectric.buildActivity(TXTFileReaderActivity.class, intent).setup().get();
		// Idling lets the reader's posted loading finish before the character count is read.
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	/** Logs in, subscribes to the free book if needed, downloads all on Wi-Fi or after the mobile-network confirm. */
	private static BookActivity freeBookDownloaded(String id) {
		TestServer.login("13900000904");
		BookActivity book = book(id);
		if ("免费订阅".equals(text(book, R.id.book_act_tv_subscribe))) {
			book.findViewById(R.id.book_act_tv_subscribe).performClick();
			Jobs.waitFor(() -> "一键下载".equals(text(book, R.id.book_act_tv_subscribe)));
		}
		book.findViewById(R.id.book_act_tv_subscribe).performClick();
		// Unless NetworkUtil reports type 2, a confirmation dialog must appear and be accepted
		// before the download starts.
		if (NetworkUtil.getNetworkType() != 2) {
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertTrue(((TextView) confirm.findViewById(R.id.w_confirm_message)).getText().toString().startsWith("非WIFI网络下"));
			confirm.findViewById(R.id.w_delete_ok).performClick();
		}
		// When done, book 1's rows read the play label and other books' rows read the read label.
		// The wait lasts until every load button in the catalog shows that label.
		String done = "1".equals(id) ? "播放" : "阅读";
		Jobs.waitFor(() -> {
			for (View v : loads(book)) {
				if (!done.equals(text(v))) {
					return false;
				}
			}
			return true;
		});
		return book;
	}

	private static BookActivity book(String id) {
		// tushu_id is passed as a String here, while the my-downloads detail screen gets an int.
		BookActivity book = Robolectric.buildActivity(BookActivity.class, new Intent().putExtra("tushu_id", id)).setup().get();
		// The screen counts as loaded once the title is filled in and the catalog has at least one
		// load button.
		Jobs.waitFor(() -> text(book, R.id.book_act_tv_title).length() > 0 && loads(book).size() > 0);
		return book;
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow replaces the active network that NetworkUtil and the app read, always
		// reported as connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	private static byte[] serverFile(String name) throws Exception {
		// The files are fetched over HTTP from the same server the app uses, so the expected bytes
		// come from the same source as the downloads.
		return new URL(TestServer.start() + "/files/" + name).openStream().readAllBytes();
	}

	private static Intent next(Activity from, int click) {
		from.findViewById(click).performClick();
		Intent[] started = new Intent[1];
		// Each call takes the next recorded start off the shadow's queue, so a given intent is
		// returned only once.
		Jobs.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The download/play button of the catalog row with this title. */
	private static View load(Activity book, String title) {
		// Idling first makes sure the catalog rows have been built before the search.
		shadowOf(Looper.getMainLooper()).idle();
		return rowOf(find(book, title)).findViewById(R.id.catalog_act_child_item_tv_load);
	}

	private static List<View> loads(Activity book) {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> loads = new java.util.ArrayList<>();
		// Only the attached window is searched, so rows the list has not built yet are not found.
		for (View v : all(book.getWindow().getDecorView())) {
			if (v.getId() == R.id.catalog_act_child_item_tv_load) {
				loads.add(v);
			}
		}
		return loads;
	}

	private static View rowOf(View v) {
		// v must sit inside an AbsListView. Otherwise the climb reaches a parent that is not such
		// a list and fails with an exception.
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, so rows outside the visible area are
			// searched too. The result is -1 when no row has the title.
			if (find(list.getAdapter().getView(i, null, list), title) != null) {
				return i;
			}
		}
		return -1;
	}

	private static View find(Activity activity, String title) {
		shadowOf(Looper.getMainLooper()).idle();
		return find(activity.getWindow().getDecorView(), title);
	}

	private static View find(View root, String title) {
		// all lists views breadth-first, so the first match is the one closest to the root. The
		// result is null when nothing matches.
		for (View v : all(root)) {
			if (v instanceof TextView && title.equals(text(v))) {
				return v;
			}
		}
		return null;
	}

	private static List<View> all(View root) {
		List<View> views = new java.util.ArrayList<>();
		views.add(root);
		// The list grows while it is scanned, and the index loop picks up the children added so
		// far.
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) views.get(i);
				for (int c = 0; c < g.getChildCount(); c++) {
					views.add(g.getChildAt(c));
				}
			}
		}
		return views;
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(View v) {
		// The cast requires a TextView; any other view throws.
		return ((TextView) v).getText().toString();
	}
}
