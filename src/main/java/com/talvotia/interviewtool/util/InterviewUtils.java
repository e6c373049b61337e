/*
 * Defines the interview tool's media folders and builds new file paths in them, named by the
 * current time to the second.
 */
package com.talvotia.interviewtool.util;

import com.talvotia.listen_news.utils.NewsConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The interview tool's folders, ending with "/". Audio is the recordings folder of the post
 * editor, so recordings made there are listed here too.
 */
public class InterviewUtils {
	public static final String PATH_AUDIO = NewsConstants.PATH_RECORD;
	public static final String PATH_VIDEO = NewsConstants.PATH_ROOT + "/video/";
	public static final String PATH_IMAGE = NewsConstants.PATH_ROOT + "/photo/";

	/** A new .mp3 path in PATH_AUDIO; the folder is created. */
	public static String getAudioPath() {
		return newFile(PATH_AUDIO, ".mp3");
	}

	/** A new .jpg path in PATH_IMAGE; the folder is created. */
	public static String getImagePath() {
		return newFile(PATH_IMAGE, ".jpg");
	}

	private static String newFile(String dir, String suffix) {
		new File(dir).mkdirs();
		// For example, a call at 14:03:07 gives a name ending "140307.mp3" after the date digits;
		// two calls within the same second return the same path.
		return dir + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date())
				+ suffix;
	}
}
