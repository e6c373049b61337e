/*
 * Mirrors an in-memory list of DownloadInfo in an SQLite table keyed by newsId. The constructor
 * loads every row once, and every later change goes back through save, which rewrites the row for
 * that newsId. A screen adds a download with initDownloads, looks it up with getByNewsId, then
 * starts it with resumeDownload and stops it with stopDownload. While a transfer runs, its
 * ManagerCallBack saves each state and progress change before passing it on.
 */
package com.talvotia.listen_news.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video downloads of the media lists (NewsMediaFragment, ZhiTongCheActivity), one per news id,
 * kept in download.db so that progress and finished files outlive the process. Each download runs
 * through xUtils' HttpUtils; its ManagerCallBack stores every change and hands it on to the screen.
 */
public class DownloadManager {

	private static final String TABLE = "download";
	/**
	 * The constructor reads the cursor by position, so this order must hold: index 0 is newsId and
	 * index 5 is state.
	 */
	private static final String[] COLUMNS = { "newsId", "downloadUrl", "fileSavePath", "progress", "fileLength",
			"state" };

	/**
	 * The list is walked and changed only inside synchronized methods, but resumeDownload,
	 * stopDownload and ManagerCallBack also change the DownloadInfo objects in it outside the
	 * lock.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	private final SQLiteOpenHelper dbHelper;
	private final HttpUtils httpUtils = new HttpUtils();

	/**
	 * Package-private, so instances come from DownloadService; it reads the whole table on the
	 * calling thread and creates download.db on first use.
	 */
	DownloadManager(Context context) {
		dbHelper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (newsId INTEGER PRIMARY KEY, downloadUrl TEXT,"
						+ " fileSavePath TEXT, progress INTEGER, fileLength INTEGER, state TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null);
		while (cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo();
			info.newsId = cursor.getInt(0);
			info.downloadUrl = cursor.getString(1);
			info.fileSavePath = cursor.getString(2);
			info.progress = cursor.getLong(3);
			info.fileLength = cursor.getLong(4);
			// valueOf throws for any text that is not a State name, so every row must have been
			// written by save.
			info.state = HttpHandler.State.valueOf(cursor.getString(5));
			// a download the last process left running has stopped with it
			if (info.state != HttpHandler.State.SUCCESS && info.state != HttpHandler.State.FAILURE) {
				// Only the in-memory copy changes; the row keeps its old state until this download
				// is saved again.
				info.state = HttpHandler.State.CANCELLED;
			}
			downloadInfoList.add(info);
		}
		cursor.close();
	}

	/**
	 * Adds a download of url to target that has not started (CANCELLED with no progress); fileName is
	 * the name target ends in.
	 */
	public synchronized void initDownloads(int newsId, String url, String fileName, String target)
			throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.newsId = newsId;
		info.downloadUrl = url;
		info.fileSavePath = target;
		// progress and fileLength keep their default 0; state must be set before save, because
		// save calls name() on it.
		info.state = HttpHandler.State.CANCELLED;
		save(info);
		downloadInfoList.add(info);
	}

	public boolean isAdded(int newsId) throws DbException {
		return getByNewsId(newsId) != null;
	}

	/**
	 * @return the download of this news, or null when none was added
	 */
	public synchronized DownloadInfo getByNewsId(int newsId) {
		for (DownloadInfo info : downloadInfoList) {
			if (info.newsId == newsId) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Starts (or continues) the download; callback hears of it through a ManagerCallBack.
	 */
	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// The true turns on xUtils' auto-resume, which continues from the bytes already in
		// fileSavePath instead of starting over.
		HttpHandler<File> handler = httpUtils.download(info.downloadUrl, info.fileSavePath, true,
				new ManagerCallBack(info, callback));
		info.handler = handler;
		info.state = handler.getState();
		save(info);
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		// A download never started in this process has no handler, but it is still marked
		// CANCELLED and saved.
		if (info.handler != null) {
			info.handler.cancel();
		}
		info.state = HttpHandler.State.CANCELLED;
		save(info);
	}

	public synchronized void stopAllDownload() throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			// Only downloads that may still be running are stopped; finished, failed and already
			// stopped ones keep their state.
			if (info.handler != null && (info.state == HttpHandler.State.WAITING
					|| info.state == HttpHandler.State.STARTED || info.state == HttpHandler.State.LOADING)) {
				stopDownload(info);
			}
		}
	}

	/**
	 * Stops the running downloads and forgets all of them; their files stay.
	 */
	public synchronized void removeAllDownload() throws DbException {
		stopAllDownload();
		downloadInfoList.clear();
		try {
			dbHelper.getWritableDatabase().delete(TABLE, null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * For callers that cannot throw, such as ManagerCallBack: a failed write is only logged, so
	 * memory and database may then differ.
	 */
	public void updateDownloadInfo(DownloadInfo info) {
		try {
			save(info);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

	private void save(DownloadInfo info) throws DbException {
		ContentValues values = new ContentValues();
		values.put("newsId", info.newsId);
		values.put("downloadUrl", info.downloadUrl);
		values.put("fileSavePath", info.fileSavePath);
		values.put("progress", info.progress);
		values.put("fileLength", info.fileLength);
		values.put("state", info.state.name());
		try {
			// CONFLICT_REPLACE on the newsId primary key makes this an insert-or-update, so each
			// news id keeps exactly one row.
			dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * The callback of a running download: stores each change in its DownloadInfo and passes the call
	 * on to the screen's callback (the base callback), with this callback's userTag.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {

		private final DownloadInfo downloadInfo;
		/**
		 * Not final, so setBaseCallBack can redirect a running download's events; while it is
		 * null, changes are still saved but nothing is forwarded.
		 */
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/**
		 * Saves the new state before the screen hears of it, and copies this callback's userTag so
		 * the base callback carries the same tag.
		 */
		private boolean changed(HttpHandler.State state) {
			downloadInfo.state = state;
			updateDownloadInfo(downloadInfo);
			if (baseCallBack == null) {
				return false;
			}
			baseCallBack.setUserTag(userTag);
			return true;
		}

		@Override
		public void onStart() {
			if (changed(HttpHandler.State.STARTED)) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Every tick rewrites the row: with total 2000000 and current 500000 it stores
			// fileLength 2000000, progress 500000 and state LOADING.
			downloadInfo.fileLength = total;
			downloadInfo.progress = current;
			if (changed(HttpHandler.State.LOADING)) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (changed(HttpHandler.State.SUCCESS)) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (changed(HttpHandler.State.FAILURE)) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			if (changed(HttpHandler.State.CANCELLED)) {
				baseCallBack.onCancelled();
			}
		}
	}
}
