/*
 * Static helpers that read a stream into trimmed, non-blank lines, delete a file or a whole
 * directory tree, write text or bytes to a path, and split path strings. A static string table is
 * decoded once, when the class loads, by an XOR routine, and its entries supply the charset
 * arguments and message parts used below. Both write methods create the file when it is missing
 * and replace any earlier content. saveFile adds nothing of its own and calls writeBytesFile.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileUtils2 {

	/**
	 * Filled by the static block below and read only by fixed index, so the order of entries must
	 * match those indexes.
	 */
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}

	// XORs each character with a repeating five-value key
	private static String decode(String value) {
		// Index modulo 5 picks the key: for example index 7 gives 7 % 5 = 2, so key 29. XOR undoes
		// itself, so applying the same key twice gives back the input.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 6;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns a list that is never null: an empty stream gives an empty list, and an exception is
	 * printed and the lines gathered so far are returned. Lines that are empty after trimming are
	 * dropped.
	 */
	public static ArrayList<String> readLines(InputStream inputStream) {
		ArrayList<String> tmp = new ArrayList<String>();
		try {
			InputStreamReader br = new InputStreamReader(inputStream,
					strings[4]);
			BufferedReader n = new BufferedReader(br, 2048);
			String line = null;
			while ((line = n.readLine()) != null) {
				String trimmedLine = line.trim();
				if (!"".equals(trimmedLine)) {
					tmp.add(trimmedLine);
				}
			}
			// Closing the reader also closes the stream that was passed in, but only on this
			// success path.
			br.close();
			n.close();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Deletes depth first, so children go before their directory, because File.delete cannot
	 * remove a non-empty directory. A missing path does nothing, and failed deletions are not
	 * reported.
	 */
	public static void deleteFile(String file) {
		File f = new File(file);
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] arrayOfFile = f.listFiles();
				for (File tmp : arrayOfFile) {
					deleteFile(tmp.getAbsolutePath());
					tmp.delete();
				}
			}
			f.delete();
		}
	}

	public static boolean writeTextFile(String path, String body, Context context) {
		boolean ok = false;

		// This check runs before the path and body checks, so a null context throws even when
		// those values are empty.
		if (context == null) {
			throw new IllegalArgumentException(strings[1]);
		}

		String fullFileName = new StringBuilder(strings[3]).append(path)
				.append(strings[2]).append(body).toString();

		Logger.flush();

		if (TextUtils.isEmpty(path)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			if (TextUtils.isEmpty(body)) {
				return false;
			}
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			try {
				// Opening without append truncates the file, so old content is replaced rather
				// than extended.
				fos = new FileOutputStream(file);
				fos.write(body.getBytes(strings[0]));
				fos.flush();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
			ok = true;
		} catch (IOException e) {
			Logger.upload();
		}
		return ok;
	}

	/**
	 * Unlike writeTextFile, this lets IOException reach the caller. Zero-length bytes return false
	 * without creating a file, and null bytes throw NullPointerException.
	 */
	public static boolean writeBytesFile(String path, byte[] bytes, Context context)
			throws IOException {
		ContextInitializer.initialize(context);
		boolean ok = false;
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			if (bytes.length > 0) {
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.flush();
				ok = true;
			}
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		return ok;
	}

	public static boolean saveFile(String path, byte[] bytes, Context context) throws IOException {
		return writeBytesFile(path, bytes, context);
	}

	/**
	 * Null or empty input returns an empty string without searching. Otherwise the tail is
	 * returned only when lastIndexOf gives a position past 0 that is not the last character.
	 */
	public static String getFileExtension(String url) {
		if (!StringUtils.isEmpty(url)) {
			int lastIndex = url.lastIndexOf("");
			int len = url.length();
			if ((lastIndex > 0) && (lastIndex + 1 != len)) {
				return url.substring(lastIndex, url.length());
			}
		}
		return "";
	}

	/**
	 * Null or empty input returns an empty string. Otherwise everything after the position found
	 * by lastIndexOf is returned.
	 */
	public static String getFileName(String path) {
		if (StringUtils.isEmpty(path)) {
			return "";
		}
		int start = path.lastIndexOf("") + 1;
		return path.substring(start, path.length());
	}
}
