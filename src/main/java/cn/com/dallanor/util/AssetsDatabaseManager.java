/*
 * Opens SQLite databases shipped in the app's assets, read-only, through one shared manager.
 * initManager must run first, because getManager only returns the stored instance and gives null
 * before that. getDatabase copies the asset to the context's databases path when that file is
 * missing, then opens it and caches the handle by file name. Later calls reuse that handle until
 * closeDatabase removes and closes it.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开assets中附带的数据库<br>
 * 首次使用时复制到应用的databases目录
 * 
 */
public class AssetsDatabaseManager {

	private static AssetsDatabaseManager instance = null;

	private Context context;

	/** 已打开的数据库 */
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void initManager(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		// Binding to a different application context builds a fresh manager with an empty cache;
		// calling again with the same context keeps the existing manager.
		if (instance == null || instance.context != appContext) {
			instance = new AssetsDatabaseManager(appContext);
		}
	}

	/**
	 * 获取实例(须先调用initManager)
	 * 
	 * @return
	 */
	public static AssetsDatabaseManager getManager() {
		return instance;
	}

	/**
	 * 获取assets中的数据库,首次使用时复制到databases目录<br>
	 * 失败时返回null
	 * 
	 * @param dbfile
	 * @return
	 */
	public synchronized SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		// A cached handle that was closed elsewhere is not reused; the file is opened again and
		// replaces the map entry.
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = context.getDatabasePath(dbfile);
		// Only a missing file triggers the copy, so an existing database file is never overwritten
		// from assets.
		if (!file.exists() && !copyAssetsToFilesystem(dbfile, file)) {
			return null;
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		databases.put(dbfile, db);
		return db;
	}

	/**
	 * 关闭数据库
	 * 
	 * @param dbfile
	 */
	public synchronized void closeDatabase(String dbfile) {
		SQLiteDatabase db = databases.remove(dbfile);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 复制assets中的文件
	 * 
	 * @param assetsSrc
	 * @param des
	 * @return
	 */
	private boolean copyAssetsToFilesystem(String assetsSrc, File des) {
		InputStream istream = null;
		OutputStream ostream = null;
		// The copy goes to a .tmp sibling and is renamed only after the output is closed, so the
		// final path never holds a half-written database.
		File tmp = new File(des.getPath() + ".tmp");
		try {
			des.getParentFile().mkdirs();
			istream = context.getAssets().open(assetsSrc);
			ostream = new FileOutputStream(tmp);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = istream.read(buffer)) > 0) {
				ostream.write(buffer, 0, length);
			}
			ostream.close();
			ostream = null;
			return tmp.renameTo(des);
		} catch (IOException e) {
			tmp.delete();
			return false;
		} finally {
			try {
				if (istream != null) {
					istream.close();
				}
				if (ostream != null) {
					ostream.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
