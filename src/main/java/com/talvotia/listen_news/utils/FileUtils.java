package com.talvotia.listen_news.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Files on the SD card: downloads such as the app update land in getSDPATH(). */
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
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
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
}
