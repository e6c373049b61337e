/*
 * Builds the app database helper for data.db, version 2, and runs its initialization on a named
 * thread with maximum priority. The inner handler clears the db_initialized flag in the base
 * preferences and logs the error if the thread dies with an uncaught exception, but only once it
 * is attached with setUncaughtExceptionHandler. As an inner class, it needs an enclosing task for
 * its context.
 */
package com.talvotia.listen_news.rightmenu.weather;

import android.content.Context;
import android.util.Log;

import com.talvotia.listen_news.database.AppDatabaseHelper;

/**
 * @ClassName: InitDatabaseTask
 * @Description: 初始化数据库
 */
public class InitDatabaseTask extends Thread {

	private String TAG = "InitDatabaseTask";

	private Context context;

	public InitDatabaseTask(Context context) {
		super("init_database_task");
		this.setPriority(Thread.MAX_PRIORITY);
		this.context = context;
	}

	@Override
	public void run() {
		AppDatabaseHelper dbHelper = new AppDatabaseHelper(context,
				"data.db", null, 2);
		dbHelper.initDatabase(context);
	}

	public class InitDatabaseUncaughtExceptionHandler implements
			UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// commit writes synchronously, so the cleared flag is stored before the handler
			// returns.
			context.getSharedPreferences("base", Context.MODE_PRIVATE).edit()
					.putBoolean("db_initialized", false).commit();// 重置[数据库已初始化]标记
			Log.d(TAG, thread.getName() + " - init database failure ! error = "
					+ ex.getMessage());
		}
	}

}
