/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (the sharing SDK, which no registry
 * serves): what a Platform reports to. The stand-in Platform only ever reports an error.
 */
package cn.sharesdk.framework;

public interface PlatformActionListener {

	/**
	 * The SDK's listener also has onComplete and onCancel.
	 */
	void onError(Platform platform, int action, Throwable t);
}
