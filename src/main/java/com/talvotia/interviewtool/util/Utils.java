/*
 * Builds the interview tool's folder config, makes sure each folder exists, and publishes the
 * config on MyApp.
 */
package com.talvotia.interviewtool.util;

import android.content.Context;

import com.talvotia.interviewtool.bean.Config;
import com.talvotia.listen_news.base.MyApp;

import java.io.File;

public class Utils {

	/** Sets up the interview tool's folders and hands them to the app as MyApp._config. */
	public static void loadConfig(Context context) {
		Config config = new Config();
		config.audioPath = InterviewUtils.PATH_AUDIO;
		config.videoPath = InterviewUtils.PATH_VIDEO;
		config.imagePath = InterviewUtils.PATH_IMAGE;
		// mkdirs also creates missing parent folders and does nothing for a folder that already
		// exists.
		new File(config.audioPath).mkdirs();
		new File(config.videoPath).mkdirs();
		new File(config.imagePath).mkdirs();
		MyApp._config = config;
	}
}
