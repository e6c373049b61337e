/*
 * Static file helpers: they write a stream into getSDPATH(), read text from external or
 * app-private storage, and append time-stamped lines to a log. They also serialize the play list,
 * size a cache folder and list a folder by age. Failures are caught inside and show up as a null
 * or empty result or a printed stack trace.
 */
package com.talvotia.listen_news.utils;

import android.content.Context;
import android.os.Environment;

import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.player.PlayItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Files on the SD card: downloads such as the app update land in getSDPATH(); the older screens'
 * caches lie under getSDCardPath() (MyConstants.PATH_CACHE_*), their XML in the app's own files.
 */
public class FileUtils {

	/** The SD card's root, ending with "/". */
	public static String getSDPATH() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/** Makes sure the file fileName can be written under getSDPATH(), creating it when missing. */
	public static File createUpdateFile(String fileName) {
		File file = new File(getSDPATH() + fileName);
		try {
			File dir = file.getParentFile();
			// Parents are made first, because createNewFile fails when the folder is missing.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/** Copies the stream into getSDPATH()+fileName; null when writing fails. */
	public static File writeToSDFromInput(String fileName, InputStream input) {
		File file = createUpdateFile(fileName);
		OutputStream output = null;
		try {
			// Opening truncates the file, so an earlier, longer download leaves no bytes behind.
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// The caller gets null; the input stream isn't closed here and stays the caller's to
			// close.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
			}
		}
		return file;
	}

	/** The SD card's root, without a closing "/" (MyConstants' folder names begin with one). */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The text (UTF-8) of the file at path; null when it can't be read. */
	public static String getFileContentFromExternal(String path) {
		try {
			return HttpUtils.convertStream2String1(new FileInputStream(path));
		} catch (Exception e) {
			// A missing file throws FileNotFoundException, so null also covers an absent file.
			return null;
		}
	}

	/** The text (UTF-8) of the app's own file name; null when there is none. */
	public static String getFileContentFromInternal(Context context, String name) {
		try {
			return HttpUtils.convertStream2String1(context.openFileInput(name));
		} catch (Exception e) {
			return null;
		}
	}

	/** Adds a line with the time to log.txt in the log folder (MyConstants.PATH_CACHE_LOG). */
	public static void log2file(String msg) {
		FileWriter writer = null;
		try {
			File dir = new File(MyConstants.PATH_CACHE_LOG);
			dir.mkdirs();
			// Append mode, so the log keeps growing across calls and runs.
			writer = new FileWriter(new File(dir, "log.txt"), true);
			// A fresh formatter per call, since SimpleDateFormat isn't thread-safe.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
			writer.write(time + " " + msg + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** Keeps the play list in the app's file "session", so it outlives the process. */
	public static void saveSession(Context context, LinkedList<PlayItem> list) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces the previous session; writeObject needs LinkedList and every
			// PlayItem in it to be Serializable.
			out = new ObjectOutputStream(context.openFileOutput("session", Context.MODE_PRIVATE));
			out.writeObject(list);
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

	/** Size in MB of the older version's audio cache (MyConstants.PATH_CACHE_AC, HttpUtils.SDPATH + "ac"). */
	public static long File_Room() {
		long size = 0;
		File[] files = new File(MyConstants.PATH_CACHE_AC).listFiles();
		if (files != null) {
			// Only direct entries are summed; a subfolder adds its own length entry, not its
			// contents.
			for (File f : files) {
				size += f.length();
			}
		}
		// Integer division truncates: 1.9 MB reads as 1, and anything under 1 MB as 0.
		return size / (1024 * 1024);
	}

	/** The files directly in dir, oldest first (by last change); empty when there are none. */
	public static List<File> filesort(String dir) {
		// listFiles gives null when dir is missing or is not a folder.
		File[] files = new File(dir).listFiles();
		List<File> list = new ArrayList<File>();
		if (files == null) {
			return list;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing the sign, instead of casting the long difference to int, keeps large
				// time gaps from overflowing.
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		list.addAll(Arrays.asList(files));
		return list;
	}
}
