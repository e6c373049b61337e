/*
 * One lazily made shared instance holds a map, filled by getFileText, from each face's text to its
 * drawable name without the extension, kept in file order.
 */
package com.talvotia.listen_news.libs.facemood;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

/**
 * 表情转换工具. Holds the table of faces: each line of the asset file "emoji" is
 * "drawable-file-name,[text]", e.g. "f_static_000.png,[微笑]".
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;

	/** The text of each face, and the name of its drawable. */
	private final LinkedHashMap<String, String> mEmojiMap = new LinkedHashMap<String, String>();

	private FaceConversionUtil() {
	}

	/**
	 * Synchronized so two threads can't both see null and make two instances.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** Reads the face table from the assets; without the file the table stays empty. */
	public void getFileText(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines with no comma, or with the comma first, are skipped.
				int comma = line.indexOf(',');
				if (comma > 0) {
					String name = line.substring(0, comma).trim();
					// Only the last extension is cut: "f_static_000.png" gives "f_static_000". A
					// name with no dot, or with only a leading dot, is kept whole.
					int dot = name.lastIndexOf('.');
					synchronized (mEmojiMap) {
						// A text that appears twice keeps its first place in the LinkedHashMap but
						// takes the later drawable name.
						mEmojiMap.put(line.substring(comma + 1).trim(), dot > 0 ? name.substring(0, dot) : name);
					}
				}
			}
		} catch (IOException e) {
			// A read failure leaves in the map whatever lines were read before it.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					// Errors on close are ignored, since the table has already been read by then.
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
