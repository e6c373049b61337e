/*
 * Opens data.db with three tables: provinces and cities for the weather screen and the news
 * alarms. onCreate only makes empty tables; initDatabase starts WeatherDataInitTask to fill the
 * weather tables once, and the task marks that in the preferences. Every lookup opens a readable
 * database, reads, and closes it again, so no connection stays open between calls. Rows come back
 * ordered by rowid, the order the task inserted them.
 */
package com.talvotia.listen_news.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotia.listen_news.data_processing.WeatherDataInitTask;

import java.util.ArrayList;
import java.util.List;

/**
 * data.db: the provinces and cities of the weather screen, filled once from the assets by
 * WeatherDataInitTask, and the news alarms.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper
{
	public static final String TABLE_PROVINCE = "province";
	public static final String TABLE_CITY = "city";
	public static final String TABLE_ALARM = "alarm";

	public AppDatabaseHelper(Context context, String name, CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_PROVINCE + " (pid TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CITY + " (cid TEXT PRIMARY KEY, pid TEXT, name TEXT)");
		// Each repeatN is 1 when the alarm rings on that weekday (1 Monday to 7 Sunday); time
		// holds "H:m" text that AlarmlistFragemtAdapter.hourMinute parses.
		db.execSQL("CREATE TABLE " + TABLE_ALARM + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT,"
				+ " isOpen INTEGER, neverRepeat INTEGER, repeat1 INTEGER, repeat2 INTEGER, repeat3 INTEGER,"
				+ " repeat4 INTEGER, repeat5 INTEGER, repeat6 INTEGER, repeat7 INTEGER, column_id TEXT,"
				+ " music_id INTEGER, alarmtype INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// version 2 is the first schema of data.db
	}

	/**
	 * Starts WeatherDataInitTask unless it has already filled the tables: it sets
	 * "db_initialized" in the "base" preferences when it is done.
	 */
	public void initDatabase(Context context)
	{
		// A missing flag counts as false; this method never sets it, only WeatherDataInitTask
		// does.
		if (!context.getSharedPreferences("base", Context.MODE_PRIVATE).getBoolean("db_initialized", false))
		{
			new WeatherDataInitTask(context, this).start();
		}
	}

	public List<Province> getAllProvince()
	{
		List<Province> list = new ArrayList<Province>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by rowid returns provinces in insertion order.
		Cursor cursor = db.query(TABLE_PROVINCE, new String[] { "pid", "name" }, null, null, null, null, "rowid");
		while (cursor.moveToNext())
		{
			list.add(new Province(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		// Closed after each query; the next call opens the database again.
		db.close();
		return list;
	}

	public List<City> getAllCityByPid(String pid)
	{
		List<City> list = new ArrayList<City>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_CITY, new String[] { "cid", "name" }, "pid = ?", new String[] { pid }, null,
				null, "rowid");
		while (cursor.moveToNext())
		{
			list.add(new City(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * @return the city's name, or null when no city has this code
	 */
	public String findCityByCode(String code)
	{
		return findOne("name", "cid", code);
	}

	/**
	 * @return the city's code, or null when no city has this name
	 */
	public String findCodeByCity(String city)
	{
		return findOne("cid", "name", city);
	}

	private String findOne(String column, String keyColumn, String key)
	{
		// A null key returns null without a query, since the query does not accept a null bind
		// argument.
		if (key == null)
		{
			return null;
		}
		String result = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_CITY, new String[] { column }, keyColumn + " = ?", new String[] { key }, null,
				null, null);
		// Only the first matching row is read; with two cities of the same name one of them is
		// returned.
		if (cursor.moveToFirst())
		{
			result = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return result;
	}
}
