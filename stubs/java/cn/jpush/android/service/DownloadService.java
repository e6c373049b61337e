// Stand-in for the push client's cn.jpush.android.service.DownloadService (JPush, an outside push service),
// which downloads what a pushed message links to. No push server sends messages here: it downloads nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
