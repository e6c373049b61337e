/*
 * Opens data.db through AppDatabaseHelper and moves rows between it and the app's objects. Each
 * bulk insert runs inside one transaction and replaces a row only when it clashes with a unique
 * key of its table. AddAlarm uses the same replace rule. query reads every alarm back and then
 * closes the database it was given, so a handle from getDatabase cannot be reused after query.
 */
package com.talvotia.listen_news.rightmenu.useraction.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotia.listen_news.database.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the tables of data.db (see AppDatabaseHelper): the alarms, and the provinces and
 * cities WeatherDataInitTask reads from the assets.
 */
public class DbUtils {

	/**
	 * The writable data.db; query() closes it.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		// Each call builds a new helper at version 2 and returns a fresh handle. The caller must
		// close it, unless it passes the handle to query, which closes it.
		return new AppDatabaseHelper(context, "data.db", null, 2).getWritableDatabase();
	}

	/**
	 * Each row is {pid, name}, e.g. a line "10102=上海" of weather_data_province.txt.
	 */
	public static void bulkInsertToProvince(SQLiteDatabase db, ArrayList<String[]> data) {
		// One transaction around all the inserts makes the load all or nothing.
		// setTransactionSuccessful is reached only if no insert throws, and endTransaction in
		// finally then commits or rolls back.
		db.beginTransaction();
		try {
			for (String[] row : data) {
				// Rows with fewer than two parts are skipped silently, and any parts after the
				// second are ignored.
				if (row.length >= 2) {
					ContentValues values = new ContentValues();
					values.put("pid", row[0]);
					values.put("name", row[1]);
					db.insertWithOnConflict(AppDatabaseHelper.TABLE_PROVINCE, null, values,
							SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Each row is {pid, cid, name}, e.g. a line "10102=101020100=上海" of weather_data_city.txt.
	 */
	public static void bulkInsertToCity(SQLiteDatabase db, ArrayList<String[]> data) {
		db.beginTransaction();
		try {
			for (String[] row : data) {
				// Rows with fewer than three parts are skipped, so one short line does not stop
				// the rest of the load.
				if (row.length >= 3) {
					ContentValues values = new ContentValues();
					values.put("pid", row[0]);
					values.put("cid", row[1]);
					values.put("name", row[2]);
					db.insertWithOnConflict(AppDatabaseHelper.TABLE_CITY, null, values,
							SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Saves the alarm; an id of 0 (unset) takes the next free one.
	 */
	public static void AddAlarm(SQLiteDatabase db, Alarm alarm) {
		ContentValues values = new ContentValues();
		// Leaving id out lets the database assign it. With an id set, a clash on that id replaces
		// the stored row instead of failing.
		if (alarm.getId() > 0) {
			values.put("id", alarm.getId());
		}
		values.put("time", alarm.getTime());
		values.put("isOpen", alarm.getIsOpen());
		values.put("neverRepeat", alarm.getNeverRepeat());
		values.put("repeat1", alarm.getRepeat1());
		values.put("repeat2", alarm.getRepeat2());
		values.put("repeat3", alarm.getRepeat3());
		values.put("repeat4", alarm.getRepeat4());
		values.put("repeat5", alarm.getRepeat5());
		values.put("repeat6", alarm.getRepeat6());
		values.put("repeat7", alarm.getRepeat7());
		values.put("column_id", alarm.getColumn_id());
		values.put("music_id", alarm.getMusic_id());
		values.put("alarmtype", alarm.getAlarmtype());
		db.insertWithOnConflict(AppDatabaseHelper.TABLE_ALARM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * All alarms by id; the database is closed afterwards.
	 */
	public static List<Alarm> query(SQLiteDatabase db) {
		List<Alarm> list = new ArrayList<Alarm>();
		// The column order here fixes the cursor indexes below (0 is id, 1 is time, 11 is
		// column_id, 13 is alarmtype), so the two lists must change together.
		Cursor cursor = db.query(AppDatabaseHelper.TABLE_ALARM, new String[] { "id", "time", "isOpen", "neverRepeat",
				"repeat1", "repeat2", "repeat3", "repeat4", "repeat5", "repeat6", "repeat7", "column_id", "music_id",
				"alarmtype" }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			list.add(new Alarm(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
					cursor.getInt(9), cursor.getInt(10), cursor.getString(11), cursor.getInt(12), cursor.getInt(13)));
		}
		cursor.close();
		// Closing here means the db passed in is unusable once query returns.
		db.close();
		return list;
	}
}
