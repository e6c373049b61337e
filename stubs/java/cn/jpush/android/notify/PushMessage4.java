// Stand-in for the push SDK's cn.jpush.android.notify.PushMessage4 (JPush, outside code): a message whose
// page and resources InstallThread downloads before its notification is raised. The SDK's own kinds of it,
// and their parsing, aren't in the tree.
package cn.jpush.android.notify;

import java.util.ArrayList;

public abstract class PushMessage4 extends PushMessage {

	public int state;
	public boolean forced;
	public boolean needsDownload;
	public String url;
	public ArrayList<String> resources;
	protected boolean cached;

	/** Whether its files go to the cache folder rather than the app's files. */
	public final boolean isCached() {
		return cached;
	}
}
