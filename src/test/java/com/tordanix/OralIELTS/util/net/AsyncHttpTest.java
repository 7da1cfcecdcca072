package com.tordanix.OralIELTS.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.TestServer;

/** The HTTP layer: what a GET and a POST send, and its failures (an empty reply, an error status, an unparsable reply, no connection). */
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
		// A fresh array for each call means await() sees only this call's result.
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
		// Waits at most 500 × 10 ms, about 5 s. It idles each round because the callback is posted
		// to the main looper.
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
		// An empty body counts as a failure, and its message is empty.
		http.get(base + "/files/blank.txt", null, null, null, callback());
		assertEquals("", await("fail"));
		http.get(base + "/no/such", null, null, null, callback());
		await("fail");
		// An HTML page given to an object parser fails with the parse message.
		http.get(base + "/files/picked1.html", new CodeBean(), null, new ParserObjcet(), callback());
		assertEquals("服务器解析数据失败,稍后重试", await("fail"));
		// Nothing is expected to listen on loopback port 1, so the connection itself fails.
		http.get("http://127.0.0.1:1/", null, null, null, callback());
		assertEquals("数据读取错误", await("fail"));
	}

	/** A GET is a GET; a POST's body is what its Content-Type says, a form or multipart with plain values. */
	@Test
	public void requestsSendWhatTheirMethodAndTypeSay() throws Exception {
		// answers with the request's method, Content-Type and body (line breaks as "|")
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", x -> {
			byte[] b = (x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "|"))
					.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		echo.start();
		try {
			// Port 0 asked for any free port, so the real one is read back.
			String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
			File file = File.createTempFile("upload", ".txt");
			file.deleteOnExit();
			Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
			// "a b" holds a space, so the form body must show it as a+b while multipart keeps it
			// raw.
			Map<String, String> params = new HashMap<>(Map.of("k", "a b"));
			http.get(url, null, params, null, callback());
			String get = (String) await("ok");
			// A trailing space means an empty body. A missing Content-Type appears as "null".
			assertTrue(get, get.startsWith("GET ") && get.endsWith(" "));
			http.post(url, null, params, null, callback());
			String form = (String) await("ok");
			// A form body contains no CRLF, so no "|" may appear in it.
			assertTrue(form, form.startsWith("POST application/x-www-form-urlencoded ") && form.contains("k=a+b")
					&& !form.contains("|"));
			http.post(url, null, params, new FormFile(file, "f"), null, callback());
			String multipart = (String) await("ok");
			// Each part is its headers, a blank line, then the value, so CRLFs show as
			// "name=\"k\"||a b|".
			assertTrue(multipart, multipart.startsWith("POST multipart/form-data") && multipart.contains("name=\"k\"||a b|")
					&& multipart.contains("filename=\"" + file.getName() + "\"|Content-Type: text/plain||x|"));
		} finally {
			// The echo server is stopped even when an assertion fails, so its port is released.
			echo.stop(0);
		}
	}
}
