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
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.MyApplication;
import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.Start;
import com.tordanix.OralIELTS.util.ThreadPoolManager;

import java.io.File;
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
		TestServer.server().setAppVersion("2.3.9.3", "1", "修复已知问题");
	}

	private static HomeActivity home(int index) {
		return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", index)).setup().get();
	}

	private static int icon(HomeActivity h, int tab) {
		TabWidget w = ((FragmentTabHost) h.findViewById(android.R.id.tabhost)).getTabWidget();
		return shadowOf(((ImageView) w.getChildAt(tab).findViewById(R.id.ivImg)).getDrawable()).getCreatedFromResId();
	}

	private static Intent started(Class<?> expected) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The check-in dialogs shown so far (the feed's loading dialog is another). */
	private static List<Dialog> checkIns() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.findViewById(R.id.imageBtn_check) != null).collect(Collectors.toList());
	}

	private static Dialog checkInDialog(int shownBefore) {
		Jobs.waitFor(() -> checkIns().size() > shownBefore);
		return checkIns().get(shownBefore);
	}

	private static ListView feed(HomeActivity h) {
		ListView list = h.findViewById(R.id.list_learning);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	@Test
	public void tabsShowSelectedIcon() {
		HomeActivity h = home(1);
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
		TestServer.server().setAppVersion("2.3.11", null, "新版本");
		home(0);
		checkInDialog(0);
	}

	@Test
	public void forcedUpdateDownloadsAndInstalls() {
		TestServer.server().setAppVersion("2.3.9.4", "2", "必须升级");
		HomeActivity h = home(0);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(d).isCancelable());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
		Intent install = shadowOf(h).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void checkInLoggedOutOpensQuickLogin() {
		home(0);
		Dialog d = checkInDialog(0);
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
		assertFalse(d.findViewById(R.id.imageBtn_check).isEnabled());

		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("User_state", 0);
		sp.edit().remove("check_number").commit();
		home(0);
		Jobs.waitFor(() -> sp.contains("check_number"));
		assertEquals(1, checkIns().size());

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
		Jobs.waitFor(() -> pool.getActiveCount() == 0); // no image decode left to interrupt
		first.pause().stop().destroy();
		feed(home(0));
	}

	@Test
	public void learningFeedOpensTopicBookAndPage() throws Exception {
		TestServer.login("13900007003");
		HomeActivity h = (HomeActivity) Start.launch();
		ListView list = feed(h);
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("1", started(AlbumActivity.class).getStringExtra("pid"));
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("1", started(BookActivity.class).getStringExtra("tushu_id"));
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("http://m.tordanix.com/picked1.html", started(BannerWebViewActivity.class).getStringExtra("url"));
		Jobs.waitFor(() -> ShadowLog.getLogsForTag("test").stream()
				.anyMatch(l -> l.msg.startsWith("clickPickedAlbum result")));
	}

	@Test
	public void webPageLoadsAndSharesWithTitleAndPicture() {
		Intent i = new Intent().putExtra("url", TestServer.start() + "/files/picked1.html");
		BannerWebViewActivity bare = Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get();
		assertEquals(View.GONE, bare.findViewById(R.id.book_act_header_iv_share).getVisibility());
		i.putExtra("title", "问路").putExtra("picUrl", TestServer.start() + "/files/album1.png");
		BannerWebViewActivity page = Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get();
		assertEquals(i.getStringExtra("url"),
				shadowOf((WebView) page.findViewById(R.id.web_visa_detail)).getLastLoadedUrl());
		page.findViewById(R.id.book_act_header_iv_share).performClick();
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
		i.removeExtra("url");
		ShadowToast.reset();
		Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get().findViewById(R.id.book_act_header_iv_share).performClick();
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
	}
}
