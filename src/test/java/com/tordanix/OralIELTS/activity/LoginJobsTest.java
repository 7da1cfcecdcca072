/*
 * Drives the sign-in screens end to end under Robolectric against the test server: the launcher
 * guide into SMS login, password login, registration, password reset and the user agreement. Small
 * helpers type into and click views by id, and next() checks which activity a screen started and
 * builds that activity from the same intent, so each test walks from screen to screen as a user
 * would. Later steps read back the SMS code the server issued for a phone. Each signing-in test
 * uses its own phone number, so accounts made on the server by one test don't affect another.
 */
package com.tordanix.OralIELTS.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.Jobs;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServer;

/** Issue 6: guide, SMS login, password login, register, forgot password, agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Before
	public void setUp() {
		// Runs before every test so that the activities' requests and the smsCode lookups below
		// have a server to reach.
		TestServer.start();
	}

	/**
	 * Sets the text directly on the view found by id; a wrong id gives null from findViewById and
	 * so a NullPointerException here.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick runs the listener synchronously; anything it sends over the network
		// finishes later, which is why server-dependent outcomes are awaited rather than asserted
		// at once.
		a.findViewById(id).performClick();
	}

	private static void waitToast(String text) {
		// Compares against the latest toast only, so a toast shown earlier with the same text
		// already satisfies it; calling equals on the expected text keeps a null (no toast yet)
		// from throwing.
		Jobs.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Activity next(Activity a, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one launch;
		// if nothing was started, i is null and the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		// Building from the real intent means the extras the previous screen set reach the new
		// activity's onCreate; setup() takes it through create, start and resume.
		return Robolectric.buildActivity(expected.asSubclass(Activity.class), i).setup().get();
	}

	/** LoginActivity accepts the phone with this password. */
	private static void passwordLogsIn(String phone, String password) {
		// A fresh LoginActivity is built, so the check does not depend on which screen the caller
		// last had open.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_mobil, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_Longine);
		// The login screen finishing is taken as the sign that the server accepted the
		// credentials.
		Jobs.waitFor(login::isFinishing);
		assertTrue(MyApplication.getLoginState());
	}

	@Test
	public void newUserFromLauncherThroughGuideAndSmsLogin() throws Exception {
		// The last four digits come back in the default nick name asserted at the end of this
		// test.
		String phone = "13900006001";
		Activity guide = Start.launch();
		// The launcher is expected to open a guide whose ViewPager has exactly three pages.
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.main_viewPager)).getAdapter().getCount());
		click(guide, R.id.btn_denglu);
		assertTrue(guide.isFinishing());
		Activity quick = next(guide, QuickLoginActivity.class);
		// Five digits are rejected on the device: the toast is already there without waiting, and
		// nothing is started.
		type(quick, R.id.et_Qlogin_mobil, "12345");
		click(quick, R.id.btn_QLongine);
		assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(quick).getNextStartedActivity());
		type(quick, R.id.et_Qlogin_mobil, phone);
		click(quick, R.id.btn_QLongine);
		Activity code = next(quick, QuickCodeActivity.class);
		// The code screen asks for a code when it opens; the server must have recorded one for
		// this phone before the toast is checked.
		Jobs.waitFor(() -> TestServer.server().smsCode(phone) != null);
		waitToast("获取验证码成功");
		// A one-digit code is expected to be rejected by the server, which answers with the
		// wrong-code toast.
		type(code, R.id.et_Qlogin_mobil, "0");
		click(code, R.id.btn_QLongine);
		waitToast("验证码错误");
		// Reads the issued code back from the server, as a user would from the SMS.
		type(code, R.id.et_Qlogin_mobil, TestServer.server().smsCode(phone));
		click(code, R.id.btn_QLongine);
		Jobs.waitFor(code::isFinishing);
		next(code, HomeActivity.class);
		assertTrue(MyApplication.getLoginState());
		// The session cookie is checked only by its length, 32 characters.
		assertEquals(32, MyApplication.getCookies().length());
		assertEquals("用户6001", MyApplication.getNick_name());
	}

	@Test
	public void passwordLogin() {
		String phone = "13900006002";
		TestServer.login(phone);
		// Clears what the app holds locally, so the login below starts from a logged-out client
		// while the server already knows the account.
		MyApplication.setClearInfo();
		// With this extra the chain is expected to end in HomeActivity and to close
		// QuickLoginActivity as well, both asserted below.
		Intent i = new Intent().putExtra("start_main_activity", true);
		Activity quick = Robolectric.buildActivity(QuickLoginActivity.class, i).setup().get();
		click(quick, R.id.tv_regular_login);
		Activity login = next(quick, LoginActivity.class);
		// An empty phone field gives the enter-phone toast at once, with no request.
		click(login, R.id.btn_Longine);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_mobil, phone);
		type(login, R.id.et_login_password, "wrong1");
		click(login, R.id.btn_Longine);
		waitToast("用户名或密码错误");
		type(login, R.id.et_login_password, "secret1");
		// Records every URL requested while the lambda runs; the wait for the screen to finish
		// sits inside it so the login request is captured.
		String urls = TestServer.urlsOpenedBy(() -> {
			click(login, R.id.btn_Longine);
			Jobs.waitFor(login::isFinishing);
		}).toString();
		// Passing urls as the message prints the requested URLs on failure; the check requires the
		// login endpoint and that the plain password appears in none of them.
		assertTrue(urls, urls.contains("/user/loginMobile") && !urls.contains("secret1"));
		assertTrue(quick.isFinishing());
		next(login, HomeActivity.class);
		assertTrue(MyApplication.getLoginState());
		assertEquals(32, MyApplication.getCookies().length());
	}

	@Test
	public void registerThenLogInWithThePassword() {
		String phone = "13900006003";
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_register_phone, "1390000");
		click(reg, R.id.regist_textView_yangzheng);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_register_phone, phone);
		click(reg, R.id.regist_textView_yangzheng);
		waitToast("获取验证码成功");
		type(reg, R.id.et_register_yanzhengma, TestServer.server().smsCode(phone));
		// Three characters break the 6 to 16 length rule, checked before any request.
		type(reg, R.id.et_register_password, "abc");
		click(reg, R.id.btn_Regist);
		assertEquals("密码长度为6～16位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_register_password, "mypass1");
		String urls = TestServer.urlsOpenedBy(() -> {
			click(reg, R.id.btn_Regist);
			// Waiting for the success toast inside the recorder makes sure the register request
			// has been made and captured.
			waitToast("注册成功");
		}).toString();
		assertTrue(urls, urls.contains("/user/regMobile") && !urls.contains("mypass1"));
		assertTrue(reg.isFinishing());
		// Proves the password given at registration is the one the server now accepts.
		passwordLogsIn(phone, "mypass1");
	}

	@Test
	public void forgotPasswordResetsIt() {
		String phone = "13900006004";
		TestServer.login(phone);
		Activity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(f, R.id.et_forgive_phone, phone);
		click(f, R.id.forgive_textView_yangzheng);
		waitToast("获取验证码成功");
		type(f, R.id.et_forgive_yanzhengma, TestServer.server().smsCode(phone));
		type(f, R.id.et_forgive_password, "newpass1");
		// A second password that differs from the first is rejected on the device.
		type(f, R.id.et_forgive_password_two1, "newpass2");
		click(f, R.id.btn_forgive);
		assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_forgive_password_two1, "newpass1");
		String urls = TestServer.urlsOpenedBy(() -> {
			click(f, R.id.btn_forgive);
			waitToast("密码修改成功");
		}).toString();
		// Only the /user/ prefix is checked for the reset request, together with the new password
		// being absent from every URL.
		assertTrue(urls, urls.contains("/user/") && !urls.contains("newpass1"));
		assertTrue(f.isFinishing());
		// The new password must now open the regular login screen.
		passwordLogsIn(phone, "newpass1");
	}

	@Test
	public void agreementFromQuickLoginAndRegister() {
		Activity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		click(quick, R.id.tv_agree);
		Activity agree = next(quick, AgreeActivity.class);
		// The agreement screen shows the user_agreement string resource in full.
		assertEquals(agree.getString(R.string.user_agreement),
				((TextView) agree.findViewById(R.id.txt_agree_content)).getText().toString());
		click(agree, R.id.speeking_iv_tool_back);
		assertTrue(agree.isFinishing());
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The link on the register screen must open the same agreement screen.
		click(reg, R.id.tv_xieyi);
		next(reg, AgreeActivity.class);
	}
}
