package stubserver;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Starts the server stand-in once per JVM and points URLS at it (call before URLS is loaded). */
public class TestServer {
	private static AppServer server;

	public static synchronized String start() {
		// Synchronized together with this null check, so only one server ever starts. Port 0 lets
		// it take any free port.
		if (server == null) {
			try {
				server = AppServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			// The property must be set before URLS reads it, which is why tests call start()
			// first.
			System.setProperty("oralielts.server", server.baseUrl());
			warmUpImageDecoding();
		}
		return server.baseUrl();
	}

	/** Registers the phone if new and logs it in with its password, storing the session as LoginActivity does. */
	public static void login(String phone) {
		try {
			String pwd = "secret1";
			post("/user/getMobileCode?Mobile=" + phone);
			post("/user/regMobile?Mobile=" + phone + "&Password=" + pwd + "&Code=" + server().smsCode(phone));
			HttpURLConnection c = post("/user/loginMobile?UserName=" + phone + "&Password=" + pwd);
			String cookie = c.getHeaderField("Set-Cookie");
			// For "Set-Cookie: eetk=abc; Path=/" this stores "abc", skipping the first five
			// characters up to the ';'.
			com.MyApplication.setCookies(cookie.substring(5, cookie.indexOf(';')));
			com.MyApplication.setPhone(phone);
			com.MyApplication.setPWD(pwd);
			com.MyApplication.setLoginState(true);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static HttpURLConnection post(String path) throws java.io.IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
		c.setRequestMethod("POST");
		// Reading the body sends the request. An error status throws IOException here, which
		// login() rethrows as IllegalStateException.
		c.getInputStream().readAllBytes();
		return c;
	}

	/**
	 * Decodes one image file on the test's thread, so that the native graphics' one-time set-up is done before the
	 * app decodes images on several pool threads at once (that first concurrent set-up can deadlock under Robolectric).
	 */
	private static void warmUpImageDecoding() {
		try {
			java.io.File png = java.io.File.createTempFile("warm", ".png");
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
				android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			android.graphics.BitmapFactory.decodeFile(png.getPath());
			png.delete();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The URLs that connections opened while r ran (each one asks the default proxy selector). */
	public static List<String> urlsOpenedBy(Runnable r) {
		// The list is synchronized because connections on pool threads also ask the selector.
		List<String> urls = Collections.synchronizedList(new ArrayList<>());
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				urls.add(uri.toString());
				// Connections are recorded but still go out directly, with no proxy.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
			}
		});
		try {
			r.run();
		} finally {
			// The previous selector is restored even if r throws.
			ProxySelector.setDefault(old);
		}
		return urls;
	}

	public static AppServer server() {
		start();
		return server;
	}
}
