package com.tordanix.OralIELTS.util.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tordanix.OralIELTS.entity.CodeBean;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.TestServer;

/** The HTTP layer's failures: an empty reply, an error status, an unparsable reply, no connection. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {
	private AsyncHttp http;

	/** Result of one call: [0] parsed object or failure message, [1] "ok"/"fail". */
	private Object[] res;

	@Before
	public void setUp() {
		TestServer.start();
		http = AsyncHttp.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private AsyncHttpResponseClazz callback() {
		res = new Object[2];
		return new AsyncHttpResponseClazz() {
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				res[0] = data;
				res[1] = "ok";
			}

			@Override
			public void onFailer(List<String> cookies, String msg) {
				res[0] = msg;
				res[1] = "fail";
			}
		};
	}

	/** Waits for the worker, then runs the callback posted to the main looper. */
	private Object await(String expected) throws InterruptedException {
		for (int i = 0; i < 500 && res[1] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(String.valueOf(res[0]), expected, res[1]);
		return res[0];
	}

	@Test
	public void failuresReachOnFailer() throws Exception {
		String base = TestServer.start();
		http.get(base + "/files/blank.txt", null, null, null, callback());
		assertEquals("", await("fail"));
		http.get(base + "/no/such", null, null, null, callback());
		await("fail");
		http.get(base + "/files/picked1.html", new CodeBean(), null, new ParserObjcet(), callback());
		assertEquals("服务器解析数据失败,稍后重试", await("fail"));
		http.get("http://127.0.0.1:1/", null, null, null, callback());
		assertEquals("数据读取错误", await("fail"));
	}
}
