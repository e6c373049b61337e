// Stand-in for the push SDK's cn.jpush.android.device.PopupHandler (JPush, outside code): the order in which
// ContextInitializer.getCacheDir sorts the entries of its cache folder, newest first, so that the oldest is
// the last one, the one it removes.
package cn.jpush.android.device;

import java.io.File;
import java.util.Comparator;

public final class PopupHandler implements Comparator<File> {

	@Override
	public int compare(File first, File second) {
		long difference = second.lastModified() - first.lastModified();
		return difference > 0 ? 1 : difference < 0 ? -1 : 0;
	}
}
