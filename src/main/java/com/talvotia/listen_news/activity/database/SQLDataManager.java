/*
 * Keeps one SqlDataHelp and one Gson for the process behind a synchronized singleton. Every bean
 * is turned into JSON and inserted as a new row, never updated in place, so one key can gather
 * several rows until a clear or delete removes them. Reads go through contents, which fetches only
 * the content column in the order asked for, and count, which counts matching rows. The "latest"
 * readers sort by _id DESC and take the first row. All public methods lock the one instance, so
 * calls from different threads do not interleave here.
 */
package com.talvotia.listen_news.activity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvotia.listen_news.activity.bean.AudioColumnBean;
import com.talvotia.listen_news.activity.bean.AudioNews;
import com.talvotia.listen_news.activity.bean.AudioNewsBean;
import com.talvotia.listen_news.activity.bean.Language;
import com.talvotia.listen_news.activity.bean.LanguageBean;
import com.talvotia.listen_news.activity.bean.Languagenodelist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the audio player keeps between runs (PlayLoad, MusicServer, PlayerSettingsFragment): the
 * languages, the audio columns of each language, the audio news of each column and the play queue.
 * The save methods' clear flag deletes what is stored under the same key first; the readers give
 * the latest row of a key, or null when there is none.
 */
public class SQLDataManager {

	/**
	 * Created on the first getInstance and kept for the life of the process.
	 */
	private static SQLDataManager instance;

	private final SqlDataHelp helper;
	private final Gson gson = new Gson();

	private SQLDataManager(Context context) {
		helper = new SqlDataHelp(context);
	}

	public static synchronized SQLDataManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds an activity alive.
			instance = new SQLDataManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return whether languages are stored, i.e. the network was read before
	 */
	public synchronized boolean isData() {
		// Counts every row of language, so a single save makes this true.
		return count("language", null, null) > 0;
	}

	public synchronized void saveLanguage(Language language, boolean clear) {
		if (clear) {
			// With clear false, older rows stay, but getUiLanguageData still returns only the
			// newest.
			delAllData(SqlDataHelp.Table.language.toString());
		}
		ContentValues values = new ContentValues();
		values.put("content", gson.toJson(language));
		helper.getWritableDatabase().insert("language", null, values);
	}

	public synchronized Language getUiLanguageData() {
		// Newest first, so rows.get(0) is the latest save and older rows are ignored.
		List<String> rows = contents("language", null, null, "_id DESC");
		return rows.isEmpty() ? null : gson.fromJson(rows.get(0), Language.class);
	}

	/**
	 * Saves the columns of the language lType; read back, their getLanguageType() is lType.
	 */
	public synchronized void saveAudoiColumn(Languagenodelist columns, String lType, boolean clear) {
		if (clear) {
			delData(SqlDataHelp.Table.newsType.toString(), lType);
		}
		// lType overrides any languageType the fetched list carried, so the row's languagetype
		// column and its JSON agree. For example, columns saved under "1" read back with
		// getLanguageType() "1".
		JsonObject json = gson.toJsonTree(columns).getAsJsonObject();
		json.addProperty("languageType", lType);
		ContentValues values = new ContentValues();
		values.put("languagetype", lType);
		values.put("content", json.toString());
		helper.getWritableDatabase().insert("newsType", null, values);
	}

	public synchronized Languagenodelist getLanguagenodelistUiData(LanguageBean language) {
		// language must not be null; its type is bound as an argument and matched exactly.
		List<String> rows = contents("newsType", "languagetype = ?", language.getLanguagetype(), "_id DESC");
		return rows.isEmpty() ? null : gson.fromJson(rows.get(0), Languagenodelist.class);
	}

	/**
	 * @return the stored column lists, the latest last
	 */
	public synchronized List<Languagenodelist> getLanguagenodelistUiDataAll() {
		List<Languagenodelist> list = new ArrayList<Languagenodelist>();
		// Oldest first; a language saved several times without clear appears several times.
		for (String row : contents("newsType", null, null, "_id")) {
			list.add(gson.fromJson(row, Languagenodelist.class));
		}
		return list;
	}

	public synchronized void saveAudioNews(AudioNews audioNews, boolean clear) {
		if (clear) {
			// Deletes every row with this node id through Table.audioNews.key.
			delData(SqlDataHelp.Table.audioNews.toString(), audioNews.getNodeid());
		}
		ContentValues values = new ContentValues();
		values.put("nodeid", audioNews.getNodeid());
		values.put("content", gson.toJson(audioNews));
		helper.getWritableDatabase().insert("audioNews", null, values);
	}

	public synchronized AudioNews getAudioNewsUiData(AudioColumnBean column) {
		List<String> rows = contents("audioNews", "nodeid = ?", column.getNodeid(), "_id DESC");
		return rows.isEmpty() ? null : gson.fromJson(rows.get(0), AudioNews.class);
	}

	/**
	 * @return the audio news of each column by node id
	 */
	public synchronized Map<String, AudioNews> getAudioNewsUiDataAll() {
		Map<String, AudioNews> map = new HashMap<String, AudioNews>();
		// Ascending _id, so later rows overwrite earlier ones in the map: for a node saved twice,
		// the map keeps the newer AudioNews.
		for (String row : contents("audioNews", null, null, "_id")) {
			AudioNews audioNews = gson.fromJson(row, AudioNews.class);
			map.put(audioNews.getNodeid(), audioNews);
		}
		return map;
	}

	/**
	 * Adds the items to the end of the stored play queue.
	 */
	public synchronized void saveCurrAudioNews(List<AudioNewsBean> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction around all inserts, so a failure part-way through leaves the queue as it
		// was and the inserts commit together. The nested call is synchronized too, which works
		// because the lock is reentrant for this thread.
		db.beginTransaction();
		try {
			for (AudioNewsBean bean : list) {
				saveCurrOnlyAudioNews(bean);
			}
			// Without this, endTransaction rolls every insert back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void saveCurrOnlyAudioNews(AudioNewsBean bean) {
		ContentValues values = new ContentValues();
		values.put("nodeid", bean.getNodeid());
		values.put("newsid", bean.getNewsid());
		values.put("content", gson.toJson(bean));
		// No duplicate check: saving the same newsid twice queues it twice.
		helper.getWritableDatabase().insert("currList", null, values);
	}

	/**
	 * @return the stored play queue in the order it was saved
	 */
	public synchronized List<AudioNewsBean> getCurrentData() {
		List<AudioNewsBean> list = new ArrayList<AudioNewsBean>();
		for (String row : contents("currList", null, null, "_id")) {
			list.add(gson.fromJson(row, AudioNewsBean.class));
		}
		return list;
	}

	public synchronized void delAllData(String table) {
		// table must be the name of a Table constant, such as "currList"; any other string makes
		// valueOf throw IllegalArgumentException.
		helper.getWritableDatabase().delete(SqlDataHelp.Table.valueOf(table).toString(), null, null);
	}

	/**
	 * Deletes the rows whose key column (see SqlDataHelp.Table) holds value.
	 */
	public synchronized void delData(String table, String value) {
		delData(table, SqlDataHelp.Table.valueOf(table).key, value);
	}

	public synchronized void delData(String table, String column, String value) {
		// The value is bound as an argument, but column is pasted into the SQL, so it must be a
		// real column name.
		helper.getWritableDatabase().delete(SqlDataHelp.Table.valueOf(table).toString(), column + " = ?",
				new String[] { value });
	}

	/**
	 * @return whether a row's key column (see SqlDataHelp.Table) holds value
	 */
	public synchronized boolean isExistData(String table, String value) {
		return count(SqlDataHelp.Table.valueOf(table).toString(), SqlDataHelp.Table.valueOf(table).key, value) > 0;
	}

	private int count(String table, String column, String value) {
		// A null column counts every row; otherwise only rows whose column equals value are
		// counted.
		Cursor cursor = column == null ? helper.getReadableDatabase().query(table, null, null, null, null, null, null)
				: helper.getReadableDatabase().query(table, null, column + " = ?", new String[] { value }, null,
						null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private List<String> contents(String table, String selection, String value, String orderBy) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = helper.getReadableDatabase().query(table, new String[] { "content" }, selection,
				value == null ? null : new String[] { value }, null, null, orderBy);
		while (cursor.moveToNext()) {
			// Index 0 is content, the only column asked for.
			rows.add(cursor.getString(0));
		}
		cursor.close();
		return rows;
	}
}
