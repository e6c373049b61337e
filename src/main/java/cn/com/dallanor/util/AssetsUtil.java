/*
 * Reads weather-index and AQI descriptions from the bundled SQLite database weather_inf.db through
 * AssetsDatabaseManager. Each public method initializes the manager with the context, gets the
 * database by name, runs its queries and closes it before returning. getIndexInfo walks the
 * requested abbreviations. For each one, getOneIndex splits the day-by-day codes, pads them with
 * checkId, fetches one row per day through getOnDayIndex, and assembles the rows under numbered
 * keys.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.dallanor.constants.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtil {

	private final static String DB_DEFAULT = "weather_inf.db";
	/**
	 * The AQI value is bound as a parameter and matched against the inclusive minN..maxN range of
	 * each row; only the first matching row is read.
	 */
	private static final String SQL_AQI = "select * from weather_AQI where ? between minN and maxN";
	/**
	 * The two format slots choose language-specific column names, which cannot be bound as
	 * parameters, while abbr and number are bound. The left joins keep the row when a name, level
	 * or intro is missing, leaving that column null.
	 */
	private final static String SQL_INDEX = "select n.name, l.level_%1$s, it.intro_%2$s from weather_index as ind left join weahter_index_name as n on n.abbr=ind.abbr left join weather_index_level as l on l.level=ind.level left join weather_index_introduction as it on it.intro=ind.intro where ind.abbr=? and ind.number=?";

	/**
	 * 根据天气编号获取天气描述数组
	 * 
	 * @param context
	 * @param abbr
	 * @param jSONObject
	 * @param language
	 * @return
	 */
	public static JSONArray getIndexInfo(Context context, String[] abbr,
			JSONObject jSONObject, Constants.Language language) {
		JSONArray indexInfo = new JSONArray();
		AssetsDatabaseManager.initManager(context);
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase db = mg.getDatabase(DB_DEFAULT);
		int length = abbr.length;
		String _abbr;
		String number;
		for (int i = 0; i < length; i++) {
			_abbr = abbr[i];
			number = jSONObject.optString(_abbr);
			// Abbreviations with no value in jSONObject are skipped, so the result can be shorter
			// than abbr; its order follows abbr.
			if (!CommonUtil.isEmpty(number)) {
				indexInfo.put(getOneIndex(db, _abbr, number, language));
			}
		}
		mg.closeDatabase(DB_DEFAULT);
		return indexInfo;
	}

	/**
	 * 根据AQI数值获取AQI描述
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static JSONObject getAQI(Context context, String value) {
		JSONObject jsonObject = new JSONObject();
		AssetsDatabaseManager.initManager(context);
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase db = mg.getDatabase(DB_DEFAULT);
		Cursor cursor = null;
		// Any query or column error is swallowed, leaving the object empty or partly filled; when
		// no range matches, the caller gets an empty object.
		try {
			cursor = db.rawQuery(SQL_AQI, new String[] { value });
			if (cursor.moveToFirst()) {
				String level = cursor.getString(cursor.getColumnIndex("level"));
				String level_in = cursor.getString(cursor
						.getColumnIndex("level_in"));
				String color = cursor
						.getString(cursor.getColumnIndex("color"));
				String rgb = cursor.getString(cursor.getColumnIndex("rgb"));
				String effect = cursor.getString(cursor
						.getColumnIndex("effect"));
				String measure = cursor.getString(cursor
						.getColumnIndex("measure"));
				jsonObject.put("level", level);
				jsonObject.put("level_in", level_in);
				jsonObject.put("color", color);
				jsonObject.put("rgb", rgb);
				jsonObject.put("effect", effect);
				jsonObject.put("measure", measure);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This close runs after the cursor is closed, including when the query failed.
		mg.closeDatabase(DB_DEFAULT);
		return jsonObject;
	}

	/**
	 * 根据缩写和天气编号获取一个天气指数描述的JSONObject<br>
	 * i1: 缩写, i2: 指数名称, i3: 空, 之后每天依次为等级和介绍
	 * 
	 * @param db
	 * @param abbr
	 * @param number
	 * @param language
	 * @return JSONObject
	 */
	private static JSONObject getOneIndex(SQLiteDatabase db, String abbr,
			String number, Constants.Language language) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("i1", abbr);
			// 单个指数
			String[] indext = number.split("\\|");
			ArrayList<String> oneDayInfo = null;
			// 标识是否已经获取到指数名字
			boolean getName = false;
			int length = indext.length;
			// i计数
			int j = 4;
			for (int i = 0; i < length; i++) {
				// Each day's code is padded to the database id length before the lookup.
				oneDayInfo = getOnDayIndex(db, abbr, checkId(indext[i]),
						language);
				if (oneDayInfo != null) {
					if (!getName) {
						jsonObject.put("i2", oneDayInfo.get(0));
						jsonObject.put("i3", "");
						getName = true;
					}
					// 填入具体指数
					jsonObject.put("i" + j, oneDayInfo.get(1));
					jsonObject.put("i" + (j + 1), oneDayInfo.get(2));
				}
				// j advances even when a day finds no row, which leaves a gap. With three codes
				// where only the second misses, keys i4, i5, i8 and i9 are set, and i6 and i7 are
				// absent.
				j += 2;
			}
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	/**
	 * 返回一天指数数据 返回数据顺序为<br>
	 * 0: 指数名称<br>
	 * 1: 等级<br>
	 * 2: 介绍<br>
	 * 
	 * @param db
	 * @param abbr
	 * @param number
	 * @param language
	 * @return
	 */
	private static ArrayList<String> getOnDayIndex(SQLiteDatabase db,
			String abbr, String number, Constants.Language language) {
		ArrayList<String> rese = null;
		String _language = null;
		// Maps the enum to the column suffix used in SQL_INDEX; ZH_CN becomes 'zh', unlike the
		// 'zh_cn' key used in WeatherParseUtil.
		switch (language) {
		case ZH_CN:
			_language = "zh";
			break;
		case EN:
			_language = "en";
			break;
		default:
			break;
		}
		Cursor cursor = null;
		try {
			// The same suffix fills both slots, so EN selects level_en and intro_en, which are
			// read back below under those same names.
			String sql = String.format(SQL_INDEX, _language, _language);
			cursor = db.rawQuery(sql, new String[] { abbr, number });
			if (cursor.moveToFirst()) {
				// 0
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// 1
				String level = cursor.getString(cursor.getColumnIndex("level_"
						+ _language));
				// 2
				String intro = cursor.getString(cursor.getColumnIndex("intro_"
						+ _language));
				rese = getArrayList(name, level, intro);
			}
		} catch (Exception e) {
			// Any failure, including a missing column, returns null so the caller skips that day.
			rese = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rese;
	}

	/**
	 * 根据参数生成一个ArrayList<String>
	 * 
	 * @param name
	 * @param level
	 * @param intro
	 * @return
	 */
	private static ArrayList<String> getArrayList(String name, String level,
			String intro) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(name);
		list.add(level);
		list.add(intro);
		return list;
	}

	/**
	 * 天气指数id比数据库里面id短<br>
	 * 例如:<br>
	 * 天气指数id:05080300<br>
	 * 数据库id:050803000000<br>
	 * 这里在末尾将不足的补上0
	 * 
	 * @param id
	 * @return
	 */
	private static String checkId(String id) {
		StringBuffer str = new StringBuffer();
		str.append(id);
		// 数据库里的长度
		int length = 12 - id.length();
		// Zeros are appended on the right up to 12 characters. Ids already 12 characters or longer
		// are returned unchanged, never truncated.
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				str.append("0");
			}
		}
		return str.toString();
	}
}
