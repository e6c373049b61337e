/*
 * Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (the sharing SDK, which no registry serves):
 * the platform's name and its share parameters. Sharing itself is the stand-in Platform's (it shares nothing).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Unlike the SDK's SinaWeibo, this class is not a Platform.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
