/*
 * Exercises the my tab of HomeActivity and the screens it leads to: profile and avatar, password
 * change, settings, feedback, favourites and notices, all against the test server. Before each
 * test the server is started and the app's stored login is cleared, and the first test finds the
 * page logged out after that. call() lets a test read or change server state directly with the
 * app's current session cookie, so assertions can check what the server holds and not only what
 * the screen shows. Changes reach an already open page through the SystemUtil broadcasts, which
 * the tests send by hand where a login, purchase or payment screen would.
 */
package com.tordanix.OralIELTS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.MyApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.db.CollectionInfoDao;
import com.tordanix.OralIELTS.dbmodle.CollectDbModel;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServer;

/** Issue 8: the jobs of the "我的" tab against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

	@Before
	public void setUp() {
		TestServer.start();
		// MyApplication keeps login state in static members, so without this a login from an
		// earlier test would carry over.
		MyApplication.setClearInfo();
	}

	/**
	 * Sends a GET to the server's base URL (the value TestServer.start returns) plus path and
	 * parses the UTF-8 body as a JSON object; an error status makes getInputStream throw, which
	 * fails the calling test.
	 */
	private static JSONObject call(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + path).openConnection();
		// The session token goes in a cookie named eetk; when the app holds no login, whatever
		// getCookies returns is sent as is.
		c.setRequestProperty("Cookie", "eetk=" + MyApplication.getCookies());
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Activity myPage() {
		// The index extra of 1 opens HomeActivity on the tab these tests call my page.
		return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 1)).setup().get();
	}

	/**
	 * Returns the class name of the activity the click started, or null when it started none; the
	 * started intent is consumed either way.
	 */
	private static String clickOpens(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- my page

	@Test
	public void myPageLoggedOutSendsEntriesToLoginThenFollowsLoginBroadcast() throws Exception {
		Activity home = myPage();
		assertEquals("点击登录", text(home, R.id.tv_login_name));
		// All six entry points must send a logged-out user to the quick login screen.
		for (int id : new int[] { R.id.tv_login_name, R.id.login_image_head, R.id.w_sub_title, R.id.w_recharge,
				R.id.w_collect, R.id.image_message })
			assertEquals(QuickLoginActivity.class.getName(), clickOpens(home, id));

		// The account is made on the server, the nick name set locally and the login broadcast
		// sent, as the login screens would; the page has to update without being rebuilt.
		TestServer.login("13900000801");
		MyApplication.setNick_name("小明");
		SystemUtil.sendLoginSuccessBroadCast(home);
		// The header image path being filled shows the page fetched the profile after the
		// broadcast.
		Jobs.waitFor(() -> !MyApplication.getheader_img().isEmpty());
		assertEquals("小明", text(home, R.id.title_center));
		assertEquals("编辑个人资料", text(home, R.id.tv_login_name));
		// Logged in but with no books, the subscriptions entry opens WelfareActivity; the next
		// test, with a book, gets MySubscribeActivity instead.
		assertEquals(WelfareActivity.class.getName(), clickOpens(home, R.id.w_sub_title));
	}

	@Test
	public void myPageLoggedInShowsSubscriptionsAndBalanceAndRefreshesOnBroadcasts() throws Exception {
		TestServer.login("13900000802");
		// Buying on the server before the page opens means its first load already shows one
		// subscription.
		call("/tushu/buyBook?tushu_id=1");
		Activity home = myPage();
		AdapterView<?> grid = home.findViewById(R.id.grid_sublist);
		Jobs.waitFor(() -> grid.getCount() == 1 && home.findViewById(R.id.txt_jinghuaka).getVisibility() == View.VISIBLE);
		assertEquals("全部1册", text(home, R.id.txt_all_subcount));
		grid.performItemClick(null, 0, 0);
		// The book id travels as a String extra, so "1" is compared, not 1.
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("tushu_id"));
		assertEquals(MySubscribeActivity.class.getName(), clickOpens(home, R.id.w_sub_title));
		assertEquals(MyCollectActivity.class.getName(), clickOpens(home, R.id.w_collect));
		assertEquals(NotifyActivity.class.getName(), clickOpens(home, R.id.image_message));
		// This click starts the profile screen; instead of running it, the test changes the nick
		// name itself and hands RESULT_OK back, which must make the page read the name again.
		home.findViewById(R.id.tv_login_name).performClick();
		MyApplication.setNick_name("新名字");	// as the profile screen does, which then returns RESULT_OK
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("新名字", text(home, R.id.title_center));

		call("/tushu/buyBook?tushu_id=4");
		SystemUtil.sendSubcribeBookSuccessBroadCast(home);
		// A second purchase plus the subscribe broadcast must grow the grid from one book to two.
		Jobs.waitFor(() -> grid.getCount() == 2);

		// Creates a recharge order of 6, marks it paid on the server and confirms it, so the
		// balance shown after the broadcast goes from 0 to "余额 6.0".
		String order = call("/card/recharge?js_money=6").getJSONObject("data").getString("js_order_num");
		TestServer.server().setPaid(order);
		call("/pay/alipayResult?js_order_num=" + order);
		SystemUtil.sendPayCardSuccessBroadCast(home);
		Jobs.waitFor(() -> text(home, R.id.txt_jinghuaka).contains("余额 6.0"));

		// The second account owns no books, so after its login broadcast the grid must be emptied
		// and hidden rather than keep the first account's rows.
		TestServer.login("13900000812"); // another account, with no books, logs in on the page
		SystemUtil.sendLoginSuccessBroadCast(home);
		Jobs.waitFor(() -> grid.getVisibility() == View.GONE);
		assertEquals(0, grid.getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.linear_nosubscribe).getVisibility());
	}

	// ---------------------------------------------------------------- profile and avatar

	@Test
	public void profileChangesNickNameAndUploadsAvatarFromAlbum() throws Exception {
		TestServer.login("13900000803");
		PersionInfoActivity p = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
		// The nick name row opens an AlertDialog whose content view is an EditText; the positive
		// button submits it.
		p.findViewById(R.id.persion_lay_nickname).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("雅思达人");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> text(p, R.id.Mymsgfragment_tv_nicheng).equals("雅思达人"));
		// The new name must reach both the label and MyApplication.
		assertEquals("雅思达人", MyApplication.getNick_name());

		p.findViewById(R.id.persion_head).performClick();
		// Item 0 of the avatar dialog starts an image pick for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		// Returning a content URI from the pick must make the screen start a crop request next.
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop hands back a 64 by 64 bitmap in the data extra; the screen saves it to the
		// local head path and uploads it.
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(MyApplication.getHeadLocalPath()).exists());
		// The condition cannot throw a checked exception, so a failed call is rethrown as an
		// AssertionError.
		Jobs.waitFor(() -> {
			try {
				// The server is expected to name the stored avatar after the account's phone.
				return call("/user/getHeaderImg").getString("header_img").contains("avatar_13900000803");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		p.finish();
		// Finishing the profile screen must report RESULT_OK to whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
	}

	@Test
	public void avatarUploadFailureKeepsLocalAvatarAndCancelledCameraDoesNotCrop() throws Exception {
		TestServer.login("13900000804");
		// Kept so the real session can be restored for the server check at the end.
		String cookie = MyApplication.getCookies();
		PersionInfoActivity p = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
		// Request code 2 with RESULT_CANCELED and no data stands for the camera returning empty;
		// no crop may be started.
		p.onActivityResult(2, Activity.RESULT_CANCELED, null);	// the camera came back without a picture
		assertNull(shadowOf(p).getNextStartedActivityForResult());

		// An invalid cookie makes the avatar upload fail on the server.
		MyApplication.setCookies("expired");
		// startPhotoZoom is called directly to get the crop request without going through a pick.
		p.startPhotoZoom(Uri.parse("content://media/2"));
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		// A fixed half-second pause gives the upload attempt time to run before the checks.
		Thread.sleep(500);
		assertTrue(new File(MyApplication.getHeadLocalPath()).exists());
		MyApplication.setCookies(cookie);
		// With the real cookie back, the server must still report the default avatar, since the
		// upload was refused.
		assertTrue(call("/user/getHeaderImg").getString("header_img").endsWith("head_default.png"));
	}

	// ---------------------------------------------------------------- change password

	@Test
	public void changePasswordChecksRulesThenLoginNeedsTheNewOne() throws Exception {
		TestServer.login("13900000805");
		ModifyMActivity m = Robolectric.buildActivity(ModifyMActivity.class).setup().get();
		EditText pwd = m.findViewById(R.id.new_pwd), again = m.findViewById(R.id.activity_et_newPwd);
		// Each row holds the new password, the repeat and the expected toast, in the order the
		// screen checks them: empty first field, then empty repeat, then length, then equality;
		// for example "abc" twice passes the first two checks and fails on length.
		String[][] cases = { { "", "", "新密码格式不正确" }, { "abcdef", "", "第二次密码格式不正确" },
				{ "abc", "abc", "密码长度为6~16位" }, { "abcdef", "abcdeg", "两次密码不相同" } };
		for (String[] c : cases) {
			pwd.setText(c[0]);
			again.setText(c[1]);
			m.findViewById(R.id.activity_btn_modify).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		pwd.setText("newpass1");
		again.setText("newpass1");
		String urls = TestServer.urlsOpenedBy(() -> {
			m.findViewById(R.id.activity_btn_modify).performClick();
			Jobs.waitFor(m::isFinishing);
		}).toString();
		// The change must go to the changePassword endpoint with the new password absent from
		// every URL.
		assertTrue(urls, urls.contains("/user/changePassword") && !urls.contains("newpass1"));
		assertEquals("newpass1", MyApplication.getPWD());
		// secret1 is the password the account had after TestServer.login; ErrCode 1 for it and 0
		// for the new one shows the server now accepts only the new password.
		assertEquals(1, call("/user/loginMobile?UserName=13900000805&Password=secret1").getIntValue("ErrCode"));
		assertEquals(0, call("/user/loginMobile?UserName=13900000805&Password=newpass1").getIntValue("ErrCode"));
	}

	// ---------------------------------------------------------------- settings

	@Test
	public void settingsLoggedOutGateDownloadsAndDisableLogout() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logged out, the logout button is disabled and the downloads entry sends the user to log
		// in.
		assertFalse(s.findViewById(R.id.Mymsgfragment_BTN_back).isEnabled());
		assertEquals(QuickLoginActivity.class.getName(), clickOpens(s, R.id.setting_advice));
	}

	@Test
	public void settingsOpenDownloadsClearCacheShowFaqAboutAndLogOut() throws Exception {
		TestServer.login("13900000806");
		// The home page is opened first so the logout at the end can be seen to reach it.
		Activity home = myPage();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(MyDownLoadActivity.class.getName(), clickOpens(s, R.id.setting_advice));

		// An empty file in the image cache gives the clear-cache action something to delete.
		File cached = new File(FileUtil.IMAGE_CACHE_PATH, "cached.png");
		FileUtil.createFolder(FileUtil.IMAGE_CACHE_PATH);
		new FileOutputStream(cached).close();
		s.findViewById(R.id.Setting_huancun).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> !cached.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

		// Setting_advice, with a capital S, is the FAQ entry; setting_advice in lower case is the
		// downloads entry used above.
		assertEquals(FQAQuestionActivity.class.getName(), clickOpens(s, R.id.Setting_advice));
		FQAQuestionActivity faq = Robolectric.buildActivity(FQAQuestionActivity.class).setup().get();
		assertFalse(text(faq, R.id.txt_faq_content).isEmpty());
		assertEquals(AboutActivity.class.getName(), clickOpens(s, R.id.setting_about));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本 2.3.9.3", text(about, R.id.txt_about_version));

		// Confirming logout must reset the open home page to its logged-out label, clear the login
		// state and close settings.
		s.findViewById(R.id.Mymsgfragment_BTN_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> text(home, R.id.tv_login_name).equals("点击登录"));
		assertFalse(MyApplication.getLoginState());
		assertTrue(s.isFinishing());
	}

	// ---------------------------------------------------------------- feedback

	@Test
	public void feedbackNeedsContentAndTheServerKeepsIt() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.userfeed_email)).setText("me@example.com");
		f.findViewById(R.id.fade_menu_right).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.user_feedback)).setText("录音太小声");
		f.findViewById(R.id.fade_menu_right).performClick();
		Jobs.waitFor(f::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(TestServer.server().feedback().stream().anyMatch(x -> x.startsWith("|录音太小声|me@example.com|")));
	}

	// ---------------------------------------------------------------- favourites and messages

	@Test
	public void favouritesListTheUsersRowsAndOpenBookOrTopic() {
		TestServer.login("13900000807");
		// One favourite of each type goes straight into the local database for the logged-in
		// phone: type 1 with dataId 1 and type 2 with dataId 5.
		for (int type = 1; type <= 2; type++) {
			CollectDbModel m = new CollectDbModel();
			m.dataId = type == 1 ? 1 : 5;
			m.data_type = type;
			m.Title = "收藏" + type;
			m.ownerNumber = "13900000807";
			new CollectionInfoDao(MyApplication.getInstance(), "13900000807", type).insertData(m);
		}
		MyCollectActivity c = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		AdapterView<?> list = c.findViewById(R.id.list_collect);
		assertEquals(2, list.getCount());
		// The type 1 row sits at child 1, so the type 2 row is listed first.
		assertEquals("收藏1", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
		// Position 0 is the type 2 row and opens AlbumActivity with pid "5"; position 1 is the
		// type 1 row and opens a book with tushu_id "1".
		list.performItemClick(null, 0, 0);
		Intent topic = shadowOf(c).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("5", topic.getStringExtra("pid"));
		list.performItemClick(null, 1, 1);
		assertEquals("1", shadowOf(c).getNextStartedActivity().getStringExtra("tushu_id"));
	}

	@Test
	public void messagesListNoticesAndOpenOnesWithAUrl() {
		TestServer.login("13900000808");
		NotifyActivity n = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		AdapterView<?> list = n.findViewById(R.id.list_notify);
		// The server returns two notices; the first has no URL, so tapping it starts nothing, and
		// the second opens its page through the url extra.
		Jobs.waitFor(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 1);
		assertNull(shadowOf(n).getNextStartedActivity());
		list.performItemClick(null, 1, 2);
		assertTrue(shadowOf(n).getNextStartedActivity().getStringExtra("url").endsWith("/files/picked1.html"));
	}
}
