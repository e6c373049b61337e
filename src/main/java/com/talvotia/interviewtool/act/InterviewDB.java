/*
 * Keeps the interview tool's upload queue in one SQLite table, one row per file path, shared by
 * the upload service thread and the screens through a process-wide helper. Every public method is
 * synchronized on that helper, so a status change and a query never interleave. New tasks enter as
 * waiting. The service takes the oldest waiting row, marks it uploading, then done or failed,
 * while the progress screen lists rows newest first.
 */
package com.talvotia.interviewtool.act;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotia.interviewtool.bean.FileBean;
import com.talvotia.interviewtool.bean.UploadTaskBean;

import java.util.ArrayList;

/**
 * 上传任务表（interview.db）：每个文件路径一条，status 为 0 等待、2 上传中、1 完成、-1 失败。
 */
public class InterviewDB extends SQLiteOpenHelper {

	public static final int STATUS_WAIT = 0;
	public static final int STATUS_UPLOADING = 2;
	public static final int STATUS_DONE = 1;
	public static final int STATUS_ERROR = -1;

	private static final String TABLE = "upload_task";
	private static InterviewDB instance;

	private InterviewDB(Context context) {
		super(context, "interview.db", null, 1);
	}

	public static synchronized InterviewDB getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton does not keep an activity alive.
			instance = new InterviewDB(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, name TEXT,"
				+ " type TEXT, content TEXT, time TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 加入上传队列：同一路径的旧任务被新的等待任务取代 */
	public synchronized void addTask(FileBean bean) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting first keeps one row per path. The reinserted row gets a higher AUTOINCREMENT
		// _id, so a re-added file goes to the back of the queue, whatever its old status was.
		db.delete(TABLE, "path = ?", new String[] { bean.path });
		ContentValues values = new ContentValues();
		values.put("path", bean.path);
		values.put("name", bean.name);
		values.put("type", bean.type);
		values.put("content", bean.content);
		values.put("time", bean.time);
		values.put("status", STATUS_WAIT);
		db.insert(TABLE, null, values);
	}

	/** 全部任务，新加入的在前 */
	public synchronized ArrayList<UploadTaskBean> selectAllTasks() {
		return selectTasks(null, null);
	}

	/** 还在等待或上传中的任务 */
	public synchronized ArrayList<UploadTaskBean> selectAllNotUploadTasks() {
		return selectTasks("status = ? OR status = ?",
				new String[] { String.valueOf(STATUS_WAIT), String.valueOf(STATUS_UPLOADING) });
	}

	/** 是否有等待上传的任务 */
	public synchronized boolean selectNewTask() {
		return !selectTasks("status = ?", new String[] { String.valueOf(STATUS_WAIT) }).isEmpty();
	}

	/** 等待上传的任务都标为失败 */
	public synchronized void updateTaskToError() {
		ContentValues values = new ContentValues();
		values.put("status", STATUS_ERROR);
		getWritableDatabase().update(TABLE, values, "status = ?", new String[] { String.valueOf(STATUS_WAIT) });
	}

	/** 最早加入的等待任务，没有时为 null */
	public synchronized FileBean selectNextTask() {
		// Ordering by _id ascending with limit "1" returns the oldest waiting row, since ids grow
		// with each insert and AUTOINCREMENT never reuses them.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "type", "name", "time", "path", "content" },
				"status = ?", new String[] { String.valueOf(STATUS_WAIT) }, null, null, "_id", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The constructor has no content argument, so content is set afterwards. Size 0, _id
			// "" and fromDB false are fixed because the table stores none of them.
			FileBean bean = new FileBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), 0, "", false);
			bean.content = c.getString(4);
			return bean;
		} finally {
			c.close();
		}
	}

	/**
	 * Matches by path, so this changes the single row addTask keeps for that file; an unknown path
	 * updates nothing.
	 */
	public synchronized void updateTaskStatus(String path, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update(TABLE, values, "path = ?", new String[] { path });
	}

	private ArrayList<UploadTaskBean> selectTasks(String selection, String[] args) {
		ArrayList<UploadTaskBean> list = new ArrayList<UploadTaskBean>();
		// Only path and status are read, and _id DESC puts the most recently added task first. A
		// null selection returns every row.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "path", "status" }, selection, args, null,
				null, "_id DESC");
		try {
			while (c.moveToNext()) {
				UploadTaskBean bean = new UploadTaskBean();
				bean.path = c.getString(0);
				bean.status = c.getInt(1);
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
