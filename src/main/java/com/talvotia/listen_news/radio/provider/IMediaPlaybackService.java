/*
 * Plain Java form of an AIDL interface with only the local half: Stub is the Binder the service
 * returns, and asInterface casts it back.
 */
package com.talvotia.listen_news.radio.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 电台播放服务的接口，写法同AIDL生成的代码。MainAct绑定MediaPlaybackService后经Stub.asInterface取得；
 * open播放MusicUtils.insert所得id列表中的一项。
 */
public interface IMediaPlaybackService extends IInterface {

	boolean isPlaying() throws RemoteException;

	void open(long[] list, int position) throws RemoteException;

	void pause() throws RemoteException;

	void play() throws RemoteException;

	public static abstract class Stub extends Binder implements IMediaPlaybackService {
		private static final String DESCRIPTOR = "com.talvotia.listen_news.radio.provider.IMediaPlaybackService";

		public Stub() {
			// Registers this object under DESCRIPTOR, which is what lets queryLocalInterface find
			// it.
			attachInterface(this, DESCRIPTOR);
		}

		/** 服务与应用同一进程，取其本地接口；obj为null时返回null */
		public static IMediaPlaybackService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// For a binder from another process queryLocalInterface gives null, so the result is
			// null there too.
			return (IMediaPlaybackService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
