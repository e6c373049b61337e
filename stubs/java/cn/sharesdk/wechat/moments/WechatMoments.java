/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (the sharing SDK, which no registry
 * serves): the platform's name and its share parameters. Sharing itself is the stand-in Platform's.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Unlike the SDK's WechatMoments, this class is not a Platform.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
