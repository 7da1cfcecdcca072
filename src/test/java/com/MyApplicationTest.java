/*
 * Robolectric test of the manifest's Application class. It checks the start-up work, then that
 * login state, cookies and nickname set through MyApplication's static setters read back after a
 * second instance is attached and created. Finally it checks that setClearInfo drops the session
 * but keeps the address.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tordanix.OralIELTS.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/** The manifest's Application class runs the start-up work, and the session outlives a restart. */
	@Test
	public void sessionSurvivesRestartAndLogoutClearsIt() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		// Start-up is expected to have filled SystemUtil.OsInfo, ending with the version suffix.
		assertTrue(SystemUtil.OsInfo.endsWith("_version2.3.9.3"));
		assertEquals("", MyApplication.getCookies());
		assertEquals("", MyApplication.getAddress());

		MyApplication.setLoginState(true);
		MyApplication.setCookies("abc");
		MyApplication.setNick_name("nick");
		MyApplication.setAddress("广东省深圳市");

		// A new instance given the running app's base context, then created by hand, plays a
		// process restart.
		MyApplication restarted = new MyApplication();
		ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		assertTrue(MyApplication.getLoginState());
		assertEquals("abc", MyApplication.getCookies());
		assertEquals("nick", MyApplication.getNick_name());

		// Logout clears login state, cookies and nickname, but the address set above is expected
		// to survive.
		MyApplication.setClearInfo();
		assertFalse(MyApplication.getLoginState());
		assertEquals("", MyApplication.getCookies());
		assertEquals("", MyApplication.getNick_name());
		assertEquals("广东省深圳市", MyApplication.getAddress());
	}
}
