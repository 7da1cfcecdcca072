package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's ShareContentCustomizeCallback. */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
