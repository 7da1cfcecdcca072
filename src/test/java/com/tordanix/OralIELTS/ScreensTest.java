/*
 * Robolectric tests of the launch path and of every manifest activity. The first test uses
 * Start.launch to go from the splash to the guide, then, after a login, to the home tabs. The
 * second test prepares local files, a media entry, one sentence and one book chapter pair. It then
 * opens each activity with one intent carrying every extra the callers send and checks that the
 * content view is filled.
 */
package com.tordanix.OralIELTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.MyApplication;
import com.tordanix.OralIELTS.activity.GuideActivity;
import com.tordanix.OralIELTS.activity.HomeActivity;
import com.tordanix.OralIELTS.db.server.BookServer;
import com.tordanix.OralIELTS.entity.AudioInfo;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.entity.BuyBookBean;
import com.tordanix.OralIELTS.entity.CardRechageInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The start: a new user gets the guide after the splash, a logged-in user the home tabs, drawn to a picture. */
	@Test
	public void startShowsGuideThenHomeOnceLoggedIn() throws Exception {
		TestServer.start();
		assertEquals(GuideActivity.class, Start.launch().getClass());
		// With a session open, the same launch ends on the home screen, which is then drawn to a
		// PNG.
		TestServer.login("13900000501");
		Activity home = Start.launch();
		assertEquals(HomeActivity.class, home.getClass());
		Start.save(home, new File("target/home.png"));
		// Logs out so later tests start without a session.
		MyApplication.setClearInfo();
	}

	/** Every activity of the manifest opens with the extras its callers send and shows its layout. */
	@Test
	public void everyRegisteredActivityShowsItsLayout() throws Exception {
		String base = TestServer.start();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File pdf = new File(dir, "a.pdf");
		// A minimal PDF, a text file and a one-byte MP3 in the cache directory back the viewer and
		// player screens.
		Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
		File txt = new File(dir, "a.txt");
		Files.write(txt.toPath(), "第一章 text".getBytes(StandardCharsets.UTF_8));
		File mp3 = new File(dir, "a.mp3");
		Files.write(mp3.toPath(), new byte[] {0});
		// Registers the MP3 with the shadow player, with a 1000 ms duration, so preparing it
		// succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioInfo audio = new AudioInfo();
		audio.setSentenceEN("go forward ten meters");
		// The sentence's audio, language model and dictionary point at files on the test server.
		audio.setAudioFile(base + "/files/s1.mp3");
		audio.setLmFile(base + "/files/s1.lm");
		audio.setDicFile(base + "/files/s1.dic");
		ArrayList<AudioInfo> audios = new ArrayList<AudioInfo>();
		audios.add(audio);
		BookChaptersBean part = new BookChaptersBean();
		// A parent part (900) and a leaf chapter (902) under it for book 901, matching the bookid
		// and id extras below.
		part.setTushu_id(901);
		part.setAuto_id(900);
		BookChaptersBean chapter = new BookChaptersBean();
		chapter.setTushu_id(901);
		chapter.setAuto_id(902);
		chapter.setParent_id(900);
		chapter.setIs_leaf(1);
		chapter.setState(3);
		BookServer.getInstance(RuntimeEnvironment.getApplication()).addChapter(part);
		BookServer.getInstance(RuntimeEnvironment.getApplication()).addChapter(chapter);

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		// Guards against an empty or wrongly read manifest before the loop.
		assertTrue(activities.length > 30);
		for (ActivityInfo info : activities) {
			if (info.name.contains(".wxapi.")) {
				// Activities in the wxapi package are skipped; they only handle WeChat's
				// callbacks.
				continue; // WeChat's callback, no screen of its own
			}
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			// One intent carries the union of all extras; each screen reads the keys it needs.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
					.putExtra("pid", "1").putExtra("tushu_id", "1").putExtra("url", base + "/")
					.putExtra("title", "标题").putExtra("position", 0).putExtra("audiosList", audios)
					.putExtra("LOAD_CategoryID", 100).putExtra("categoryName", "全部")
					.putExtra("bookInfoBean", new BookInfoBean()).putExtra("tushu_name", "书")
					.putExtra("localPath", mp3.getPath()).putExtra("lrc", "")
					.putExtra("pdfFilePathKey", pdf.getPath()).putExtra("txtFilePathKey", txt.getPath())
					.putExtra("title_txt_key", "章节")
					.putExtra("bookid", 901).putExtra("id", 902);
			if (info.name.endsWith("BookPayActivity")) {
				intent.putExtra("cardRechageInfo", new CardRechageInfo());
				ArrayList<Object> bookInfo = new ArrayList<Object>();
				bookInfo.add(new BookInfoBean());
				bookInfo.add(new BuyBookBean());
				// Only the com.js pay screen receives a book list; the other gets null under the
				// same key.
				intent.putExtra("bookInfo", info.name.startsWith("com.js") ? bookInfo : null);
			}
			if (info.name.endsWith("MyDownLoadDetailActivity")) {
				// This screen reads tushu_id as an int, so the later put replaces the string "1".
				intent.putExtra("tushu_id", 1);
			}
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			// Each activity must have put a view into its content frame; the class name labels a
			// failure.
			assertTrue(info.name, content.getChildCount() > 0);
		}
	}
}
