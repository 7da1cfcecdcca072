package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for ShareSDK's OnekeyShare: show() tells the user that sharing is not available here. */
public class OnekeyShare {

	public void addHiddenPlatform(String platform) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Ignored here, like every setter in this class.
	 */
	public void setTitle(String title) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		Toast.makeText(context, "分享服务不可用", Toast.LENGTH_SHORT).show();
	}
}
