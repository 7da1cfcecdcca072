package stubserver;

/** Starts the server stand-in once per JVM and points URLS at it (call before URLS is loaded). */
public class TestServer {
	private static AppServer server;

	public static synchronized String start() {
		if (server == null) {
			try {
				server = AppServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("oralielts.server", server.baseUrl());
		}
		return server.baseUrl();
	}

	public static AppServer server() {
		start();
		return server;
	}
}
