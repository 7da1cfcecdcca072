package cn.sharesdk.framework;

/** Stand-in for ShareSDK's PlatformDb: no account ever signed in, so no token and no icon. */
public class PlatformDb {

	public String getToken() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
