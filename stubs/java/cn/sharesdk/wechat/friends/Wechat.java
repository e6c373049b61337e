/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (the sharing SDK, which no registry serves):
 * the platform's name and its share parameters, set through setters. Sharing itself is the stand-in
 * Platform's (it shares nothing).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Unlike the SDK's Wechat, this class is not a Platform.
 */
public class Wechat {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
