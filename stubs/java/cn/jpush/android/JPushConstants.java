// Stand-in for the push client's cn.jpush.android.JPushConstants (JPush, an outside push service that no
// registry serves): only the members the SDK internals in the tree read. No app key or channel is
// registered with a push server for this app, so both stay unset.
package cn.jpush.android;

public class JPushConstants {

	public static String appKey;

	public static String channel;

	/** Text of a required message that came without any (none is made up here). */
	public static final String DEFAULT_CONTENT = "";
}
