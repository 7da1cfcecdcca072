package cn.sharesdk.framework;

/** Stand-in for ShareSDK's Platform (Weibo/QQ sign-in): every request ends in onError, the service is not available here. */
public class Platform {

	/** ShareSDK's action code of showUser */
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; in ShareSDK, true turns off SSO sign-in.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in is not available"));
		}
	}

	public PlatformDb getDb() {
		return new PlatformDb();
	}

	public static class ShareParams {

		public void setUrl(String url) {
		}
	}
}
