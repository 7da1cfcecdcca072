/*
 * Robolectric tests that drive the older screens of both packages through their views against the
 * local test server. Jobs.waitFor idles the main looper until the request threads deliver. The
 * second test runs its screens in order and shares server and app state: the collection made on
 * the practice screen is seen by the album screen, and the changed password is the one used by the
 * later login. Connectivity is switched off and on through the shadowed ConnectivityManager to
 * reach the offline paths.
 */
package com.tordanix.OralIELTS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.js.yingyukouyujinghua.ForgetActivity;
import com.js.yingyukouyujinghua.LoginActivity;
import com.js.yingyukouyujinghua.ModifyMActivity;
import com.js.yingyukouyujinghua.PricticeActivity;
import com.js.yingyukouyujinghua.RegisterActivity;
import com.js.yingyukouyujinghua.SpeekingActivity;

import com.tordanix.OralIELTS.fragment.CategoryFragment;
import com.tordanix.OralIELTS.fragment.LearningFragment;
import com.tordanix.OralIELTS.fragment.ListenFragment;
import com.tordanix.OralIELTS.fragment.PersionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OlderMainPagesTest {

	/** Both older main screens page through discover, categories, listen and personal by their tabs; a rotated one is still shown. */
	@Test
	public void olderMainActivitiesShowTheirFourPages() {
		TestServer.start();
		// The three arrays line up by index: clicking tab i must select page i, check box i and
		// show fragment class pages[i].
		Class<?>[] pages = {LearningFragment.class, CategoryFragment.class, ListenFragment.class, PersionFragment.class};
		int[] tabs = {R.id.discover_layout, R.id.categorys_layout, R.id.listen_layout, R.id.my_layout};
		int[] boxes = {R.id.discover, R.id.categorys, R.id.listen, R.id.my};
		// Both main activity classes use the same view ids, so one loop checks both.
		for (Class<? extends FragmentActivity> type : java.util.Arrays.asList(MainActivity.class,
				com.js.yingyukouyujinghua.MainActivity.class)) {
			FragmentActivity main = Robolectric.buildActivity(type).setup().get();
			ViewPager pager = main.findViewById(R.id.main_viewPager);
			// Walks from the last tab to the first, so every click moves the pager to a different
			// page and ends on discover.
			for (int i = 3; i >= 0; i--) {
				main.findViewById(tabs[i]).performClick();
				// The condition is already true, so this only idles the main looper once, letting
				// the click's posted work run.
				Jobs.waitFor(() -> true);
				assertEquals(i, pager.getCurrentItem());
				assertTrue(((CheckBox) main.findViewById(boxes[i])).isChecked());
				// Asks the adapter for page i and checks that its class matches and its view has
				// been built.
				Object page = pager.getAdapter().instantiateItem(pager, i);
				assertEquals(pages[i], page.getClass());
				assertNotNull(((android.support.v4.app.Fragment) page).getView());
			}
			// The last tab clicked was discover, so the action bar title must show its name.
			assertEquals("发现", ((TextView) main.findViewById(R.id.actionbar_titile)).getText().toString());
		}
		// A recreated main activity must leave the static isScroller flag true.
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
		assertTrue(MainActivity.isScroller);
		Robolectric.buildActivity(com.js.yingyukouyujinghua.MainActivity.class).setup().recreate();
		assertTrue(com.js.yingyukouyujinghua.MainActivity.isScroller);
	}

	/**
	 * Older practice, album, picked-album, change-password, login and register screens, opened by their intents with a
	 * session of the current login, do their jobs through their visible views; the practice screen rebuilt from its
	 * saved state still opens its sentences; a failed login or registration closes its loading dialog.
	 */
	@Test
	public void olderScreensWorkThroughTheirVisibleViewsWithTheCurrentSession() throws Exception {
		String base = TestServer.start();
		// Opens a session for this number, so the screens below run as a logged-in user.
		TestServer.login("13900000901");
		android.content.Intent topic = new android.content.Intent().putExtra("pid", "1");

		ActivityController<PricticeActivity> shown = Robolectric.buildActivity(PricticeActivity.class, topic).setup();
		PricticeActivity practice = shown.get();
		ListView sentences = practice.findViewById(R.id.content_list);
		Jobs.waitFor(() -> sentences.getAdapter() != null);
		// The list creates its rows only after measure and layout, so the two sentences become
		// child views only after this call.
		layOut(practice);
		assertTrue(sentences.getHeight() > 0);
		assertEquals(2, sentences.getChildCount());
		practice.findViewById(R.id.collect_icon).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Rebuilding from saved state must keep the collected icon, and a row click must still
		// open the speaking screen.
		PricticeActivity turned = shown.recreate().get();
		assertEquals(R.drawable.collect_3x, shadowOf(((ImageView) turned.findViewById(R.id.collect_icon)).getDrawable())
				.getCreatedFromResId());
		assertTrue(((ListView) turned.findViewById(R.id.content_list)).performItemClick(null, 0, 0));
		android.content.Intent speak = shadowOf(turned).getNextStartedActivity();
		assertEquals(SpeekingActivity.class.getName(), speak.getComponent().getClassName());
		// The started intent carries both sentences of the topic as audiosList.
		assertEquals(2, ((java.util.List<?>) speak.getSerializableExtra("audiosList")).size());

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, topic).setup().get();
		ImageView star = album.findViewById(R.id.collect_icon);
		Jobs.waitFor(() -> ((ListView) album.findViewById(R.id.content_list)).getAdapter() != null);
		assertTrue(star.isShown());
		// Each click toggles the star between two drawables, starting from the collection made on
		// the practice screen.
		album.findViewById(R.id.layout_album_collection).performClick(); // collected on the practice screen above
		assertEquals(R.mipmap.collect_first, shadowOf(star.getDrawable()).getCreatedFromResId());
		album.findViewById(R.id.layout_album_collection).performClick();
		assertEquals(R.mipmap.collect2x, shadowOf(star.getDrawable()).getCreatedFromResId());

		PickedAlbumActivity picked = Robolectric.buildActivity(PickedAlbumActivity.class).setup().get();
		ListView albums = picked.findViewById(R.id.swipe_target);
		Jobs.waitFor(() -> albums.getCount() == 4);
		layOut(picked);
		// A touch at (100, 30) is sent straight to the list while the refresh is pending;
		// afterwards the list must be back to four rows.
		picked.onRefresh(); // pulled down, then a row tapped before page 1 is back
		long t = SystemClock.uptimeMillis();
		albums.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 30, 0));
		albums.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 30, 0));
		Jobs.waitFor(() -> albums.getCount() == 4);
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline, so this refresh fails.
		shadowOf(net).setActiveNetworkInfo(null);
		picked.onRefresh(); // a refresh that fails keeps the rows
		// Connectivity is restored before the check; the failed refresh must have left all four
		// rows in place.
		shadowOf(net).setActiveNetworkInfo(online);
		assertEquals(4, albums.getCount());

		ModifyMActivity modify = Robolectric.buildActivity(ModifyMActivity.class).setup().get();
		type(modify, R.id.activity_et_oldPwd, "secret1");
		type(modify, R.id.new_pwd, "secret2");
		type(modify, R.id.activity_et_newPwd, "secret3");
		modify.findViewById(R.id.activity_btn_modify).performClick();
		// The new password and its confirmation differ, so only a toast is expected.
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.activity_et_newPwd, "secret2");
		modify.findViewById(R.id.activity_btn_modify).performClick();
		// A successful change finishes the screen and saves the new password in the login
		// preferences.
		Jobs.waitFor(modify::isFinishing);
		assertEquals("secret2", modify.getSharedPreferences("UserLoginInfo_Mobil", 0).getString("pwd", null));
		// Logs in directly against the server with the new password to prove the change reached
		// it; an ErrCode of 0 means success.
		String login = new String(new URL(base + "/user/loginMobile?UserName=13900000901&Password=secret2").openStream()
				.readAllBytes(), "UTF-8");
		assertTrue(login, login.contains("\"ErrCode\":0"));

		// Clears the session so the login screen is used from a logged-out state.
		MyApplication.setClearInfo();
		LoginActivity older = Robolectric.buildActivity(LoginActivity.class).setup().get();
		older.findViewById(R.id.login_tv_forget).performClick();
		assertEquals(ForgetActivity.class.getName(), shadowOf(older).getNextStartedActivity().getComponent().getClassName());
		assertTrue(older.findViewById(R.id.longin_regist).isShown());
		older.findViewById(R.id.longin_regist).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(older).getNextStartedActivity().getComponent().getClassName());
		type(older, R.id.et_login_mobil, "13900000901");
		type(older, R.id.et_login_password, "secret9");
		older.findViewById(R.id.btn_Longine).performClick();
		// A wrong password must show the server's error toast and leave the loading dialog closed.
		Jobs.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Offline, the click must close its dialog at once and show the network toast without a
		// request.
		shadowOf(net).setActiveNetworkInfo(null);
		older.findViewById(R.id.btn_Longine).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_register_phone, "13900000909");
		type(register, R.id.et_register_yanzhengma, "1234");
		type(register, R.id.et_register_password, "secret1");
		// Clears earlier toasts so the next assertion sees only the one raised by this click.
		ShadowToast.reset();
		register.findViewById(R.id.btn_Regist).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(online);
		type(older, R.id.et_login_password, "secret2");
		// urlsOpenedBy records every URL opened inside the block. The login URL must appear, but
		// the password must not be part of any URL.
		String urls = TestServer.urlsOpenedBy(() -> {
			older.findViewById(R.id.btn_Longine).performClick();
			Jobs.waitFor(older::isFinishing);
		}).toString();
		assertTrue(urls, urls.contains("/user/loginMobile") && !urls.contains("secret2"));
		assertTrue(MyApplication.getLoginState());
		MyApplication.setClearInfo();

		type(register, R.id.et_register_phone, "13900000912");
		// Requests an SMS code; the test reads the code the server recorded for this number and
		// types it in.
		register.findViewById(R.id.regist_textView_yangzheng).performClick();
		Jobs.waitFor(() -> TestServer.server().smsCode("13900000912") != null);
		type(register, R.id.et_register_yanzhengma, TestServer.server().smsCode("13900000912"));
		type(register, R.id.et_register_password, "secret3");
		urls = TestServer.urlsOpenedBy(() -> {
			register.findViewById(R.id.btn_Regist).performClick();
			Jobs.waitFor(register::isFinishing);
		}).toString();
		// Registration must call its endpoint without putting the password in any URL.
		assertTrue(urls, urls.contains("/user/regMobile") && !urls.contains("secret3"));
	}

	/**
	 * Measures and lays out the window at 480×800 so list rows and view sizes exist in the test.
	 */
	private static void layOut(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Types into a field that the screen shows. */
	private static void type(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		// Fails the test if the field is hidden, so input only goes into fields the user could
		// see.
		assertTrue(field.isShown());
		field.setText(text);
	}
}
