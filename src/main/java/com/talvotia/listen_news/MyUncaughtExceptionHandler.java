/*
 * Records an uncaught exception as UTF-8 text in a file named by the time of the crash, then
 * passes the same thread and throwable to the wrapped handler. The file is always written before
 * the crash is passed on, so the normal crash handling runs after the trace is stored.
 */
package com.talvotia.listen_news;

import android.content.Context;

import com.talvotia.listen_news.utils.MyConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The older main screen's crash handler: writes the crash's stack trace to a file in the log
 * folder (MyConstants.PATH_CACHE_LOG), which CrashReportTask sends on the next start, then passes
 * the crash on to the handler that was the default before it.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Handler that was in place before; when it is null, the crash ends here after logging.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	public MyUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler, Context context) {
		this.defaultHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			File dir = new File(MyConstants.PATH_CACHE_LOG);
			// The result is ignored: if the folder still cannot be made, FileOutputStream throws
			// and the catch below takes it.
			dir.mkdirs();
			// The fields run from year down to second, so the file names sort by crash time.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
			FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".txt"));
			out.write(trace.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// Any failure while logging is swallowed, so the crash is always passed on below.
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
