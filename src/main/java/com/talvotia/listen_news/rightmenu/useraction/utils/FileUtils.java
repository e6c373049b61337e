/*
 * Measures cache folders recursively, trims a cache by deleting its oldest files, and stores the
 * signed-in user as a serialized object in private app storage. dirSize underlies all three size
 * getters. saveUserInfo and GetUserInfo share USER_INFO_FILE and absorb failures: the first only
 * logs them, the second returns null.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.content.Context;

import com.talvotia.listen_news.database.NewsDB;
import com.talvotia.listen_news.rightmenu.useraction.UserInfo;
import com.talvotia.listen_news.utils.NewsConstants;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Files of the main version: cache sizes in megabytes, trimming a cache, the stored user and
 * (from utils.FileUtils) downloads to the SD card.
 */
public class FileUtils extends com.talvotia.listen_news.utils.FileUtils {

	/** The private file the signed-in user is kept in; signing out deletes it. */
	public static final String USER_INFO_FILE = "userinfo";

	/**
	 * 1024 * 1024 bytes. The long getters divide by it and drop the remainder, so 1.9 MB reports
	 * as 1.
	 */
	private static final long MB = 1024 * 1024;

	/** 音频缓存大小(M) */
	public static long File_Room() {
		return dirSize(new File(NewsConstants.CACHE_AUDIO)) / MB;
	}

	/** 视频缓存大小(M) */
	public static long getMediaSize() {
		return dirSize(new File(NewsConstants.CACHE_MEDIA)) / MB;
	}

	/** Size of the recordings folder, e.g. "1.25M". */
	public static String getAudioSize() {
		long bytes = dirSize(new File(NewsConstants.PATH_RECORD));
		// Divides as a double so the fraction survives; for example, 1310720 bytes gives "1.25M".
		// Locale.US keeps the dot as the separator.
		return String.format(Locale.US, "%.2fM", bytes / (double) MB);
	}

	static long dirSize(File dir) {
		long size = 0;
		// listFiles returns null for a folder that is missing or unreadable, and such a folder
		// counts as 0 bytes.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Recurses into subfolders, so nested files count toward the total.
				size += f.isDirectory() ? dirSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * Deletes the older half of the files directly in dir (at least one while any is left), so
	 * that callers can repeat it until the cache fits its limit. db is the app's database, which
	 * keeps no rows for cached files.
	 */
	public static void deleteMutiLoadFile(String dir, NewsDB db) {
		File[] files = new File(dir).listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		// Sorts oldest first by modification time. Comparing the sign avoids casting the long
		// difference to int.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		// For example, 5 files delete 2 and 1 file deletes 1. The max(1, …) means repeated calls
		// always empty the folder eventually.
		int count = Math.max(1, files.length / 2);
		for (int i = 0; i < count; i++) {
			// The result of delete() is not checked, so a file that cannot be removed stays and
			// may be picked again on the next call.
			files[i].delete();
		}
	}

	public static void saveUserInfo(Context context, UserInfo info) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier user file rather than appending to it.
			out = new ObjectOutputStream(context.openFileOutput(USER_INFO_FILE,
					Context.MODE_PRIVATE));
			out.writeObject(info);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** The stored user, or null when nobody is signed in. */
	public static UserInfo GetUserInfo(Context context) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(USER_INFO_FILE));
			// Any failure, including a missing file or a class mismatch, yields null, so an
			// unreadable file reads as no user.
			return (UserInfo) in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
