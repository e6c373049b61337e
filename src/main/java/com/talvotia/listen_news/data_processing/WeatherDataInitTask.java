/*
 * Seeds the database on a background thread from two asset text files, splitting each non-empty
 * line on '=' and bulk-inserting the rows into the province table and then the city table. It then
 * adds a default alarm when none exist and sets "db_initialized" in the "base" preferences.
 */
package com.talvotia.listen_news.data_processing;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotia.listen_news.alarm.AlarmSelectMusicFragment;
import com.talvotia.listen_news.rightmenu.useraction.utils.Alarm;
import com.talvotia.listen_news.database.AppDatabaseHelper;
import com.talvotia.listen_news.rightmenu.useraction.utils.DbUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WeatherDataInitTask extends Thread
{
	private Context context;
	private SQLiteDatabase db;
	private AppDatabaseHelper helper;
	private String TAG = "WeatherDataInitTask";

	public WeatherDataInitTask(Context context, AppDatabaseHelper helper)
	{
		super();
		this.context = context;
		this.helper = helper;
		db = helper.getWritableDatabase();
	}

	@Override
	public void run()
	{
		InputStream is = null;
		BufferedReader br = null;
		try
		{
			is = context.getAssets().open("weather_data_province.txt");
			br = new BufferedReader(new InputStreamReader(is));
			String temp;
			String[] pro;
			ArrayList<String[]> data = new ArrayList<>();
			while (null != (temp = br.readLine()))
			{
				temp = temp.trim();
				if (!temp.equals(""))
				{
					// A line "x=y" yields {"x","y"}; a line without '=' yields a one-element
					// array.
					pro = temp.split("=");
					data.add(pro);
				}
			}
			DbUtils.bulkInsertToProvince(db, data);
			br.close();
			is.close();
			br = null;
			is = null;
			// The list is reused for the city rows, so it is emptied first, or the province rows
			// would be inserted into the city table too.
			if (data != null)
			{
				data.clear();
			}
			is = context.getAssets().open("weather_data_city.txt");
			br = new BufferedReader(new InputStreamReader(is));
			while (null != (temp = br.readLine()))
			{
				if (!temp.equals(""))
				{
					pro = temp.split("=");
					data.add(pro);
				}
			}
			DbUtils.bulkInsertToCity(db, data);
			List<Alarm> list = DbUtils.query(db);
			db = helper.getWritableDatabase();
			// The default alarm is added only when the query returns no alarms, so existing alarms
			// are left as they are.
			if (list.isEmpty())
			{
				Alarm alarm = new Alarm(1, "8:0", 0, 1, 0, 0, 0, 0, 0, 0, 0, "4", AlarmSelectMusicFragment.music_id[1], 1);
				DbUtils.AddAlarm(db, alarm);
			}
			System.gc();
			// With helper nulled, the finally block on this path closes only db and the streams,
			// not the helper.
			helper = null;
			SharedPreferences sp = context.getSharedPreferences("base", Context.MODE_PRIVATE);
			// Reached only when both files loaded without an IOException, so the flag is set only
			// after a full load.
			sp.edit().putBoolean("db_initialized", true).commit();
			Log.d(TAG, "init database success !");
		} catch (IOException e)
		{
			Log.d(TAG, "insert data to table error ! error = " + e.getMessage());
		} finally
		{
			try
			{
				// If any close throws, the later closes are skipped and the catch drops the db and
				// helper references.
				if (null != db)
				{
					db.close();
					db = null;
				}
				if (br != null)
					br.close();
				if (is != null)
					is.close();
				if (helper != null)
				{
					helper.close();
					helper = null;
				}
			} catch (Exception e)
			{
				db = null;
				helper = null;
				Log.d(TAG, "close db or stream error ! error = " + e.getMessage());
			}
		}
	}
}
