/*
 * Robolectric tests of the home screen against TestServer, covering tab icons, optional and forced
 * update prompts, a resumed APK download, the daily check-in dialog, location sent with requests,
 * the learning feed, the banner web page's share button and the banner pager's touch handling.
 * Tests change the server's reported app version, logged-in user and day, and reset them either in
 * tearDown or in a finally block so later tests start the same way. Started activities are read
 * from the application shadow, and the check-in dialog is told apart from other shown dialogs by
 * its check button.
 */
package com.tordanix.OralIELTS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.MyApplication;
import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.Start;
import com.tordanix.OralIELTS.entity.BannerItem;
import com.tordanix.OralIELTS.fragment.BannerItemFragment;
import com.tordanix.OralIELTS.util.DownLoadAPK;
import com.tordanix.OralIELTS.util.ThreadPoolManager;
import com.tordanix.OralIELTS.view.myViewPager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.TestServer;

/** Issue 7: home tabs, update check, daily check-in, location, learning feed, web page with share. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@After
	public void tearDown() {
		// Resets the version the server reports, so a newer version set by one test does not bring
		// up the update dialog in the next.
		TestServer.server().setAppVersion("2.3.9.3", "1", "修复已知问题");
	}

	private static HomeActivity home(int index) {
		// The index extra chooses the selected tab.
		return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", index)).setup().get();
	}

	private static int icon(HomeActivity h, int tab) {
		TabWidget w = ((FragmentTabHost) h.findViewById(android.R.id.tabhost)).getTabWidget();
		// Returns the resource id the tab's icon drawable was created from, which shows whether
		// the focused or normal image is used.
		return shadowOf(((ImageView) w.getChildAt(tab).findViewById(R.id.ivImg)).getDrawable()).getCreatedFromResId();
	}

	private static Intent started(Class<?> expected) {
		// Consumes the next start recorded at application level and checks its class.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The check-in dialogs shown so far (the feed's loading dialog is another). */
	private static List<Dialog> checkIns() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.findViewById(R.id.imageBtn_check) != null).collect(Collectors.toList());
	}

	/**
	 * Waits until more than shownBefore check-in dialogs have been shown and returns the one at
	 * index shownBefore, the first one shown after that count.
	 */
	private static Dialog checkInDialog(int shownBefore) {
		Jobs.waitFor(() -> checkIns().size() > shownBefore);
		return checkIns().get(shownBefore);
	}

	private static ListView feed(HomeActivity h) {
		ListView list = h.findViewById(R.id.list_learning);
		// The feed is ready once its adapter holds three items.
		Jobs.waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	@Test
	public void tabsShowSelectedIcon() {
		HomeActivity h = home(1);
		// With index 1, tab 1 shows its selected icon and tab 0 its normal one. Switching to tab 0
		// swaps both.
		assertEquals(R.mipmap.my_down, icon(h, 1));
		assertEquals(R.mipmap.listen_noumal, icon(h, 0));
		((FragmentTabHost) h.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		assertEquals(R.mipmap.listen_focus, icon(h, 0));
		assertEquals(R.mipmap.my_up, icon(h, 1));
	}

	@Test
	public void optionalUpdateCanBeDeclinedEvenWithSuffixedVersion() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.9.3-beta";
		TestServer.server().setAppVersion("2.3.9.4", "1", "新版本");
		home(0);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Jobs.waitFor(() -> !d.isShowing());

		TestServer.server().setAppVersion("2.3.10", "1", "新版本");
		home(0);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		// With the second field null, the check-in dialog still appears when home opens.
		TestServer.server().setAppVersion("2.3.11", null, "新版本");
		home(0);
		checkInDialog(0);
	}

	@Test
	public void forcedUpdateDownloadsAndInstalls() throws Exception {
		TestServer.server().setAppVersion("2.3.9.4", "2", "必须升级");
		HomeActivity h = home(0);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// With flag 2 the update dialog cannot be cancelled.
		assertFalse(shadowOf(d).isCancelable());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
		Intent install = shadowOf(h).getNextStartedActivity();
		// Confirming downloads the APK and starts an install intent with the package-archive type.
		// Its data path is the downloaded file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);

		// The three-part download resumed with its first part done asks only for the other two (HTTP Range).
		Files.write(apk.toPath(), "stan".getBytes());
		// The .info file holds three longs, one per part. The first part has 4 bytes done,
		// matching the 4 bytes written, and the other two have 0.
		try (RandomAccessFile info = new RandomAccessFile(apk.getPath() + ".info", "rw")) {
			info.writeLong(4);
			info.writeLong(0);
			info.writeLong(0);
		}
		new DownLoadAPK(h, TestServer.start() + "/files/OralIELTS.apk", R.drawable.ic_launcher).download();
		Jobs.waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
		assertEquals(apk.getPath(), shadowOf(h).getNextStartedActivity().getData().getPath());
		// The final content equals the whole server file only if those 4 bytes were kept and the
		// rest was fetched.
		assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void checkInLoggedOutOpensQuickLogin() {
		home(0);
		Dialog d = checkInDialog(0);
		// No update alert is shown before the check-in dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		d.findViewById(R.id.imageBtn_check).performClick();
		started(QuickLoginActivity.class);
	}

	@Test
	public void checkInCountsDaysAndAsksOncePerDay() {
		TestServer.login("13900007001");
		home(0);
		Dialog d = checkInDialog(0);
		d.findViewById(R.id.imageBtn_check).performClick();
		Jobs.waitFor(() -> d.findViewById(R.id.image_oneDay).getVisibility() == View.VISIBLE);
		// After a successful check-in, the one-day image shows and the button is disabled.
		assertFalse(d.findViewById(R.id.imageBtn_check).isEnabled());

		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("User_state", 0);
		// Removing the stored count makes the next home fetch it again. It comes back without a
		// second dialog because today's check-in is done.
		sp.edit().remove("check_number").commit();
		home(0);
		Jobs.waitFor(() -> sp.contains("check_number"));
		assertEquals(1, checkIns().size());

		// Moving the server one day ahead brings the dialog back and shows the two-day image. The
		// finally block moves it back.
		TestServer.server().shiftDays(1);
		try {
			home(0);
			Dialog next = checkInDialog(1);
			next.findViewById(R.id.imageBtn_check).performClick();
			Jobs.waitFor(() -> next.findViewById(R.id.image_twoDay).getVisibility() == View.VISIBLE);
		} finally {
			TestServer.server().shiftDays(-1);
		}
	}

	@Test
	public void locationRidesOnRequests() {
		String phone = "13900007002";
		TestServer.login(phone);
		MyApplication.setNick_name("小明");
		Bundle where = new Bundle();
		where.putString("province", "广东省");
		where.putString("city", "深圳市");
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		// The province and city travel as the location's extras. The app joins them into one
		// address, which the server records for this phone number.
		loc.setExtras(where);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		home(0);
		Jobs.waitFor(() -> "广东省深圳市".equals(TestServer.server().address(phone)));
		assertEquals("广东省深圳市", MyApplication.getAddress());
	}

	@Test
	public void requestsWorkAfterHomeIsRecreated() {
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
		feed(first.get());
		ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadPoolManager.getInstance(), "executorService");
		// Destroying the first home must not break the shared pool, so the test waits until it has
		// no active task and then checks that a new home still loads its feed.
		Jobs.waitFor(() -> pool.getActiveCount() == 0); // no image decode left to interrupt
		first.pause().stop().destroy();
		feed(home(0));
	}

	@Test
	public void learningFeedOpensTopicBookAndPage() throws Exception {
		TestServer.login("13900007003");
		HomeActivity h = (HomeActivity) Start.launch();
		ListView list = feed(h);
		// Rows 0, 1 and 2 open an album, a book and a web page, each with the id or URL from the
		// feed.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("1", started(AlbumActivity.class).getStringExtra("pid"));
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("1", started(BookActivity.class).getStringExtra("tushu_id"));
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("http://m.tordanix.com/picked1.html", started(BannerWebViewActivity.class).getStringExtra("url"));
		// The album click also sends a request, and the wait lasts until its result is logged
		// under the tag "test".
		Jobs.waitFor(() -> ShadowLog.getLogsForTag("test").stream()
				.anyMatch(l -> l.msg.startsWith("clickPickedAlbum result")));
	}

	@Test
	public void webPageLoadsAndSharesWithTitleAndPicture() {
		Intent i = new Intent().putExtra("url", TestServer.start() + "/files/picked1.html");
		BannerWebViewActivity bare = Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get();
		// Without a title and a picture URL the share icon stays hidden.
		assertEquals(View.GONE, bare.findViewById(R.id.book_act_header_iv_share).getVisibility());
		i.putExtra("title", "问路").putExtra("picUrl", TestServer.start() + "/files/album1.png");
		BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get();
		assertEquals(i.getStringExtra("url"),
				shadowOf((WebView) page.findViewById(R.id.web_visa_detail)).getLastLoadedUrl());
		page.findViewById(R.id.book_act_header_iv_share).performClick();
		// With them the icon shows, but sharing only toasts that the share service is unavailable.
		// The same toast appears when the url extra is missing.
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
		i.removeExtra("url");
		ShadowToast.reset();
		Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get().findViewById(R.id.book_act_header_iv_share).performClick();
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
	}

	/** A banner pager: each page opens its own banner's link; a tap reaches the tap listener; a drag past the first page toasts once. */
	@Test
	public void bannerPagerOpensEachBannerTapsAndToastsOnceAtTheEdge() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		String[] urls = { "http://m.oralapp.example/a", "https://www.ielts.org/" };
		myViewPager pager = new myViewPager(host);
		pager.setId(View.generateViewId());
		host.setContentView(pager);
		pager.setAdapter(new FragmentPagerAdapter(host.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public Fragment getItem(int position) {
				BannerItem banner = new BannerItem();
				banner.setUrl(urls[position]);
				BannerItemFragment page = BannerItemFragment.getInstance();
				page.setBanner(banner);
				return page;
			}
		});
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 200);
		((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.banner_img).performClick();
		assertEquals(urls[0], started(BannerWebViewActivity.class).getStringExtra("url"));
		((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.banner_img).performClick();
		// The second link's intent carries the URL as its data instead of a url extra.
		assertEquals(urls[1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		int[] taps = { 0 };
		pager.setOnSingleTouchListener(() -> taps[0]++);
		touch(pager, MotionEvent.ACTION_DOWN, 100.5f);
		// A down and an up at the same point count as exactly one tap.
		touch(pager, MotionEvent.ACTION_UP, 100.5f);
		assertEquals(1, taps[0]);
		int toasts = ShadowToast.shownToastCount();
		// A drag from 100.5 to 190.5 in 30-pixel steps toward the right, while on the first page,
		// shows the edge toast once across all the move events.
		for (float x : new float[] { 100.5f, 130.5f, 160.5f, 190.5f }) {
			touch(pager, x == 100.5f ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x);
		}
		touch(pager, MotionEvent.ACTION_UP, 190.5f);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("前面没有了", ShadowToast.getTextOfLatestToast());
	}

	private static void touch(View v, int action, float x) {
		// Down and event times are both 0, y is fixed at 50.5 and there is no meta state. The
		// event goes straight to the pager's dispatch.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50.5f, 0));
	}
}
