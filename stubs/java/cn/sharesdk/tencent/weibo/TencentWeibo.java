/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.weibo.TencentWeibo (the sharing SDK, which no registry
 * serves): the platform's name. Sharing and sign-in are the stand-in Platform's (neither happens).
 */
package cn.sharesdk.tencent.weibo;

/**
 * Unlike the SDK's TencentWeibo, this class is not a Platform.
 */
public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
