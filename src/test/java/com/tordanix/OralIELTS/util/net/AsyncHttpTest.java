package com.tordanix.OralIELTS.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.MyApplication;
import com.alibaba.fastjson.JSON;
import com.tordanix.OralIELTS.entity.BookBean;
import com.tordanix.OralIELTS.entity.BooksBean;
import com.tordanix.OralIELTS.entity.Category;
import com.tordanix.OralIELTS.entity.CodeBean;
import com.tordanix.OralIELTS.entity.DataBaseBean;
import com.tordanix.OralIELTS.entity.LoginBean;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.net.parse.ParserArray;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.TestServer;

/** The HTTP layer against the server stand-in: params, cookie, reply families and failures. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {
	private AsyncHttp http;

	/** Result of one call: [0] parsed object or failure message, [1] "ok"/"fail", [2] cookies. */
	private Object[] res;

	@Before
	public void setUp() {
		TestServer.start();
		http = AsyncHttp.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private AsyncHttpResponseClazz callback() {
		res = new Object[3];
		return new AsyncHttpResponseClazz() {
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				res[0] = data;
				res[1] = "ok";
				res[2] = cookies;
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

	private static Map<String, String> params(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void registerLoginAndCookie() throws Exception {
		String phone = "13912345678";
		http.get(URLS.PHONE_CODE, new CodeBean(), params("Mobile", phone), new ParserObjcet(), callback());
		assertEquals(200, ((CodeBean) await("ok")).getErrCode());
		String code = TestServer.server().smsCode(phone);
		http.get(URLS.PHONE_REGISTER, new CodeBean(), params("Mobile", phone, "Code", code, "Password", "secret1"),
				new ParserObjcet(), callback());
		assertEquals(0, ((CodeBean) await("ok")).getErrCode());

		http.get(URLS.PHONE_LOGIN, new LoginBean(), params("UserName", phone, "Password", "wrong1"), new ParserObjcet(), callback());
		assertEquals(1, ((LoginBean) await("ok")).getErrCode());
		http.get(URLS.PHONE_LOGIN, new LoginBean(), params("UserName", phone, "Password", "secret1"), new ParserObjcet(), callback());
		LoginBean login = (LoginBean) await("ok");
		assertEquals(0, login.getErrCode());
		String cookie = ((List<?>) res[2]).get(0).toString();
		assertTrue(cookie, cookie.matches("eetk=[0-9a-f]+; Path=/"));

		// logged out, the session call is refused; with the cookie it answers
		http.get(URLS.QUERY_CARD_RESULT, null, null, null, callback());
		assertEquals(1, JSON.parseObject((String) await("ok")).getJSONObject("header").getIntValue("code"));
		MyApplication.setCookies(cookie.substring(5, cookie.indexOf(';')));
		http.get(URLS.QUERY_CARD_RESULT, null, null, null, callback());
		assertEquals("{\"header\":{\"code\":0,\"msg\":\"\"},\"pay_result\":{\"balances\":0.0}}", await("ok"));
		MyApplication.setCookies("");
	}

	@Test
	public void replyFamiliesParse() throws Exception {
		http.get(URLS.BOOK_INFO, new BookBean(), params("tushu_id", "2"), new ParserObjcet(), callback());
		BookBean book = (BookBean) await("ok");
		assertEquals(0, book.getHeader().getCode());
		assertEquals("雅思口语高分范例", book.getInfo().getTitle());
		assertEquals(2, book.getChapter_list().get(0).getSub_data().size());

		http.get(URLS.Category, new Category(), new ParserArray(), callback());
		List<?> cats = (List<?>) await("ok");
		assertEquals("校园学习", ((Category) cats.get(1)).getName());
		http.post(URLS.Category, new Category(), new ParserArray(), callback());
		assertEquals(2, ((List<?>) await("ok")).size());

		http.get(URLS.BOOKSTORE_MAIN, new BooksBean(), null, new ParserObjcet(), callback());
		assertEquals("免费专区", ((BooksBean) await("ok")).getData().get(0).getTitle());

		http.get(URLS.GET_CARDS_LIST, new DataBaseBean(), null, new ParserObjcet(), callback());
		assertEquals(5, JSON.parseObject(((DataBaseBean) await("ok")).getData()).getJSONObject("30").getIntValue("reward"));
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
