/*
 * Opens audio.db at version 1 and creates its four tables the first time the database is opened.
 * Each table has an autoincrement _id whose order SQLDataManager uses to tell older rows from
 * newer. Table ties each table name to its lookup column, so callers pass names rather than SQL.
 */
package com.talvotia.listen_news.activity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * audio.db, what the audio player keeps (see SQLDataManager). A row holds a bean's JSON (content)
 * under the column it is looked up by.
 */
public class SqlDataHelp extends SQLiteOpenHelper {

	/**
	 * The tables; key is the column delData(table, value) and isExistData look in.
	 */
	public enum Table {
		/** the languages, one Language a row */
		language(null),
		/** the audio columns of each language, one Languagenodelist a row */
		newsType("languagetype"),
		/** the audio news of each column, one AudioNews a row */
		audioNews("nodeid"),
		/** the play queue, one AudioNewsBean a row */
		currList("nodeid");

		/**
		 * Null for language, which has no lookup column.
		 */
		final String key;

		Table(String key) {
			this.key = key;
		}
	}

	public SqlDataHelp(Context context) {
		// Version 1 with an empty onUpgrade: installs keep the tables they were created with
		// unless the version rises and onUpgrade changes them.
		super(context, "audio.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT never reuses an _id, even after deletes, so sorting by _id DESC stays
		// newest first.
		db.execSQL("CREATE TABLE language (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
		db.execSQL("CREATE TABLE newsType (_id INTEGER PRIMARY KEY AUTOINCREMENT, languagetype TEXT, content TEXT)");
		db.execSQL("CREATE TABLE audioNews (_id INTEGER PRIMARY KEY AUTOINCREMENT, nodeid TEXT, content TEXT)");
		db.execSQL("CREATE TABLE currList (_id INTEGER PRIMARY KEY AUTOINCREMENT, nodeid TEXT, newsid TEXT,"
				+ " content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
