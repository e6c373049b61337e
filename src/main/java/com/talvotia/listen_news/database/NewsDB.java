/*
 * Keeps news.db, the app's local store, as a single helper bound to the application context.
 * Channels (nodes) are replaced wholesale by updateNodes in the server's order, which _id keeps;
 * the sort column then holds the display order, which user choices rewrite through
 * updateNodeSelect, addNodeToEnd and updateNode. The other tables are simple key-value stores:
 * favourites as JSON by newsid, read ids, each channel's last JSON, comment counts, pending user
 * logs and one URL config row. Methods reuse the helper's open database and close only their
 * cursors; multi-row changes run in transactions, so readers never see half an update.
 */
package com.talvotia.listen_news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotia.listen_news.userLog.UserLogInfo;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.bean.UrlConfigData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * news.db, the app's own store: the news channels (nodes) with the user's choice and order, the
 * favourites, the news already read, the last JSON of each channel, the comment counts, the user
 * logs waiting for upload and the server's URL config.
 */
public class NewsDB extends SQLiteOpenHelper
{
	/**
	 * The order here must match the column indexes read in queryNodes.
	 */
	private static final String[] NODE_COLUMNS = { "nodeid", "nodename", "nodetype", "newstype", "nodeimg",
			"nodeimgdown", "nodeurl", "noderemark", "fixed", "isNew", "iscomment", "isshare", "domaintype",
			"isselect", "objcount", "imgurl1", "resumeurl" };
	/**
	 * The order here must match the column indexes read in getAllLogs.
	 */
	private static final String[] LOG_COLUMNS = { "_id", "userid", "action", "status", "content", "devicetoken",
			"iswifi", "time" };
	/** More comment counts than this are dropped when the app exits. */
	private static final int GENTIE_MAX = 1000;

	private static NewsDB instance;

	/** nextNews only links the rows of a list; a favourite is kept without it. */
	private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy()
	{
		@Override
		public boolean shouldSkipField(FieldAttributes f)
		{
			// Skipped both when writing and when reading JSON, so a favourite read back has
			// nextNews unset.
			return f.getName().equals("nextNews");
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz)
		{
			return false;
		}
	}).create();

	private NewsDB(Context context)
	{
		// Version 1 with an empty onUpgrade: the schema is made only when news.db does not exist
		// yet.
		super(context, "news.db", null, 1);
	}

	public static synchronized NewsDB getInstance(Context context)
	{
		if (instance == null)
		{
			// The application context is kept, so the singleton never holds on to an activity.
			instance = new NewsDB(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE node (_id INTEGER PRIMARY KEY AUTOINCREMENT, nodeid TEXT UNIQUE, nodename TEXT,"
				+ " nodetype TEXT, newstype TEXT, nodeimg TEXT, nodeimgdown TEXT, nodeurl TEXT, noderemark TEXT,"
				+ " fixed INTEGER, isNew TEXT, iscomment TEXT, isshare TEXT, domaintype TEXT, isselect TEXT,"
				+ " objcount TEXT, imgurl1 TEXT, resumeurl TEXT, sort INTEGER)");
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, newsid TEXT UNIQUE, content TEXT)");
		db.execSQL("CREATE TABLE idcache (newsid TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE datacache (nodeid TEXT PRIMARY KEY, data TEXT)");
		db.execSQL("CREATE TABLE gentie (newsid TEXT PRIMARY KEY, count INTEGER)");
		db.execSQL("CREATE TABLE userlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, action TEXT,"
				+ " status TEXT, content TEXT, devicetoken TEXT, iswifi TEXT, time TEXT)");
		db.execSQL("CREATE TABLE urlconfig (_id INTEGER PRIMARY KEY, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	// 栏目 (nodes)

	/**
	 * Replaces the channels with the server's list, in its order. A node's isselect ("1": chosen
	 * by the user) and isNew ("yes": not seen before) are kept as given, "0" and "no" when unset.
	 */
	public void updateNodes(ArrayList<Node> nodes)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try
		{
			// All rows are dropped and inserted again inside one transaction; AUTOINCREMENT gives
			// the new rows rising _ids, so selectAllNodes returns this list's order.
			db.delete("node", null, null);
			for (int i = 0; i < nodes.size(); i++)
			{
				ContentValues values = nodeValues(nodes.get(i));
				values.put("sort", i);
				// nodeid is UNIQUE; a nodeid listed twice leaves only the later entry, with its
				// later sort.
				db.insertWithOnConflict("node", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}

	/**
	 * The user's channels are these nodes, in this order; all others are not chosen.
	 */
	public void updateNodeSelect(ArrayList<Node> nodes)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			// Every node is unchosen first; the loop then marks each listed one. Example: [B, A]
			// gives B sort 0 and A sort 1, while unlisted nodes keep their old sort and so their
			// order among the others.
			values.put("isselect", "0");
			db.update("node", values, null, null);
			for (int i = 0; i < nodes.size(); i++)
			{
				values.put("isselect", "1");
				values.put("sort", i);
				// A nodeid not stored yet matches no row and is passed over without error.
				db.update("node", values, "nodeid = ?", new String[] { nodes.get(i).nodeid });
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}

	public void updateNodeNewFlag(Node node, String isNew)
	{
		ContentValues values = new ContentValues();
		values.put("isNew", isNew);
		getWritableDatabase().update("node", values, "nodeid = ?", new String[] { node.nodeid });
	}

	/**
	 * Stores the node's isselect and isNew and moves it behind all others, so that it ends the
	 * user's channels when chosen, or the other channels when given up.
	 */
	public void addNodeToEnd(Node node)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("isselect", node.isselect);
			values.put("isNew", node.isNew);
			// Next free position: sorts 0..9 give 10, an empty table gives 0; read and write
			// happen in the same transaction.
			values.put("sort", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(sort), -1) + 1 FROM node", null));
			db.update("node", values, "nodeid = ?", new String[] { node.nodeid });
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}

	/**
	 * @return all channels in the server's order
	 */
	public ArrayList<Node> selectAllNodes()
	{
		return queryNodes(null, null, "_id");
	}

	public ArrayList<Node> getUserNodes()
	{
		// isselect is stored as text, so the match is on the string "1".
		return queryNodes("isselect = ?", new String[] { "1" }, "sort");
	}

	/**
	 * @return the channels not chosen, special ones (domaintype "3") aside
	 */
	public ArrayList<Node> getOtherNodes()
	{
		// IS NOT also lets rows whose domaintype is null through, where = or <> would leave them
		// out.
		return queryNodes("isselect <> ? AND domaintype IS NOT ?", new String[] { "1", "3" }, "sort");
	}

	/**
	 * @return the special channels (domaintype "3"), chosen or not
	 */
	public ArrayList<Node> getSpecialNodes()
	{
		return queryNodes("domaintype = ?", new String[] { "3" }, "sort");
	}

	/**
	 * Stores one channel as given; a channel not stored yet is added behind all others.
	 */
	public void updateNode(Node node)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = nodeValues(node);
			// update returns the number of rows changed; 0 means the channel is new and gets a
			// sort behind all others.
			if (db.update("node", values, "nodeid = ?", new String[] { node.nodeid }) == 0)
			{
				values.put("sort", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(sort), -1) + 1 FROM node", null));
				db.insert("node", null, values);
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}

	private ContentValues nodeValues(Node node)
	{
		ContentValues values = new ContentValues();
		values.put("nodeid", node.nodeid);
		values.put("nodename", node.nodename);
		values.put("nodetype", node.nodetype);
		values.put("newstype", node.newstype);
		values.put("nodeimg", node.nodeimg);
		values.put("nodeimgdown", node.nodeimgdown);
		values.put("nodeurl", node.nodeurl);
		values.put("noderemark", node.noderemark);
		values.put("fixed", node.fixed);
		// Null flags are stored as their defaults, so stored rows always carry "no" or a given
		// isNew and "0" or a given isselect.
		values.put("isNew", node.isNew == null ? "no" : node.isNew);
		values.put("iscomment", node.iscomment);
		values.put("isshare", node.isshare);
		values.put("domaintype", node.domaintype);
		values.put("isselect", node.isselect == null ? "0" : node.isselect);
		values.put("objcount", node.objcount);
		values.put("imgurl1", node.imgurl1);
		values.put("resumeurl", node.resumeurl);
		return values;
	}

	private ArrayList<Node> queryNodes(String selection, String[] args, String orderBy)
	{
		ArrayList<Node> nodes = new ArrayList<Node>();
		Cursor cursor = getReadableDatabase().query("node", NODE_COLUMNS, selection, args, null, null, orderBy);
		while (cursor.moveToNext())
		{
			Node node = new Node();
			node.nodeid = cursor.getString(0);
			node.nodename = cursor.getString(1);
			node.nodetype = cursor.getString(2);
			node.newstype = cursor.getString(3);
			node.nodeimg = cursor.getString(4);
			node.nodeimgdown = cursor.getString(5);
			node.nodeurl = cursor.getString(6);
			node.noderemark = cursor.getString(7);
			node.fixed = cursor.getInt(8);
			node.isNew = cursor.getString(9);
			node.iscomment = cursor.getString(10);
			node.isshare = cursor.getString(11);
			node.domaintype = cursor.getString(12);
			node.isselect = cursor.getString(13);
			node.objcount = cursor.getString(14);
			node.imgurl1 = cursor.getString(15);
			node.resumeurl = cursor.getString(16);
			nodes.add(node);
		}
		cursor.close();
		return nodes;
	}

	// 栏目使用记录 (how much each channel is used, by its name; the left menu sorts by it)

	/**
	 * @return each channel name with its count
	 */
	public HashMap<String, Integer> generateMapFromNodeLog()
	{
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// getNodeLogDatabase makes sure the table exists before the query.
		Cursor cursor = getNodeLogDatabase().query("nodelog", new String[] { "nodename", "count" }, null, null, null,
				null, null);
		while (cursor.moveToNext())
		{
			map.put(cursor.getString(0), cursor.getInt(1));
		}
		cursor.close();
		return map;
	}

	/**
	 * Sets the count of each of these channels.
	 */
	public void changeNodeUserLog(ArrayList<Node> nodes, int count)
	{
		SQLiteDatabase db = getNodeLogDatabase();
		db.beginTransaction();
		try
		{
			for (Node node : nodes)
			{
				// Each call reaches the same open writable database, so all the writes fall inside
				// this transaction.
				changeNodeUserLog(node.nodename, count);
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}

	public void changeNodeUserLog(String nodename, int count)
	{
		ContentValues values = new ContentValues();
		values.put("nodename", nodename);
		values.put("count", count);
		// nodename is the primary key, so REPLACE sets the count to this value rather than adding
		// to it.
		getNodeLogDatabase().insertWithOnConflict("nodelog", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The database with the nodelog table, made on first use. */
	private SQLiteDatabase getNodeLogDatabase()
	{
		SQLiteDatabase db = getWritableDatabase();
		// Runs on every call and does nothing once the table exists; being outside onCreate, it
		// also adds the table to a news.db made without it.
		db.execSQL("CREATE TABLE IF NOT EXISTS nodelog (nodename TEXT PRIMARY KEY, count INTEGER)");
		return db;
	}

	// 收藏 (favourites)

	public void addToUserFavorite(News news)
	{
		ContentValues values = new ContentValues();
		values.put("newsid", news.newsid);
		// REPLACE deletes the row with the same newsid and inserts a new one with a fresh _id, so
		// adding a favourite again moves it first in getUserFavorite.
		values.put("content", gson.toJson(news));
		getWritableDatabase().insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteFromUserFavorite(News news)
	{
		// Without a newsid nothing is deleted, because no favourite can be found for it.
		if (news.newsid != null)
		{
			getWritableDatabase().delete("favorite", "newsid = ?", new String[] { news.newsid });
		}
	}

	public boolean isFavorite(News news)
	{
		return news.newsid != null && exists("favorite", "newsid", news.newsid);
	}

	/**
	 * @return the favourites, the latest first
	 */
	public ArrayList<News> getUserFavorite()
	{
		ArrayList<News> list = new ArrayList<News>();
		Cursor cursor = getReadableDatabase().query("favorite", new String[] { "content" }, null, null, null, null,
				"_id DESC");
		while (cursor.moveToNext())
		{
			list.add(gson.fromJson(cursor.getString(0), News.class));
		}
		cursor.close();
		return list;
	}

	// 已读 (news read)

	public void addIdCache(String newsid)
	{
		if (newsid != null)
		{
			ContentValues values = new ContentValues();
			values.put("newsid", newsid);
			// IGNORE keeps the existing row, so marking a news item read twice is harmless.
			getWritableDatabase().insertWithOnConflict("idcache", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/**
	 * @return whether the news was opened before
	 */
	public boolean queryIdCache(String newsid)
	{
		return newsid != null && exists("idcache", "newsid", newsid);
	}

	// 栏目数据缓存 (last JSON of a channel)

	public void addToDataCache(String nodeid, String data)
	{
		ContentValues values = new ContentValues();
		values.put("nodeid", nodeid);
		values.put("data", data);
		// Only the last JSON per channel is kept; a new one replaces it.
		getWritableDatabase().insertWithOnConflict("datacache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * @return the channel's JSON stored last, or null
	 */
	public String getFromDataCache(String nodeid)
	{
		return queryString("datacache", "data", "nodeid", nodeid);
	}

	// 跟帖数 (comment counts)

	public void addGenTie(String newsid, int count)
	{
		ContentValues values = new ContentValues();
		values.put("newsid", newsid);
		values.put("count", count);
		getWritableDatabase().insertWithOnConflict("gentie", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * @return the news' comment count stored last, 0 when none is
	 */
	public int getGenTie(String newsid)
	{
		String count = queryString("gentie", "count", "newsid", newsid);
		// The count column is read as text and parsed; a news item never stored gives 0.
		return count == null ? 0 : Integer.parseInt(count);
	}

	/**
	 * Drops all comment counts once there are more than GENTIE_MAX of them.
	 */
	public void checkWhetherDeleteGenTieDB()
	{
		SQLiteDatabase db = getWritableDatabase();
		// All or nothing: at 1000 entries everything is kept, at 1001 every count is deleted.
		if (DatabaseUtils.queryNumEntries(db, "gentie") > GENTIE_MAX)
		{
			db.delete("gentie", null, null);
		}
	}

	// 用户行为日志 (user logs)

	public void saveUserLog(UserLogInfo log)
	{
		ContentValues values = new ContentValues();
		values.put("userid", log.userid);
		values.put("action", log.action);
		values.put("status", log.status);
		values.put("content", log.content);
		values.put("devicetoken", log.devicetoken);
		values.put("iswifi", log.iswifi);
		values.put("time", log.time);
		getWritableDatabase().insert("userlog", null, values);
	}

	public int getLogsCount()
	{
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "userlog");
	}

	/**
	 * @return the stored logs in the order they were saved, each with its id
	 */
	public ArrayList<UserLogInfo> getAllLogs()
	{
		ArrayList<UserLogInfo> logs = new ArrayList<UserLogInfo>();
		Cursor cursor = getReadableDatabase().query("userlog", LOG_COLUMNS, null, null, null, null, "_id");
		while (cursor.moveToNext())
		{
			UserLogInfo log = new UserLogInfo();
			// The id is returned so the caller can pass the uploaded ones to deleteLogsByIds.
			log.id = cursor.getInt(0);
			log.userid = cursor.getString(1);
			log.action = cursor.getString(2);
			log.status = cursor.getString(3);
			log.content = cursor.getString(4);
			log.devicetoken = cursor.getString(5);
			log.iswifi = cursor.getString(6);
			log.time = cursor.getString(7);
			logs.add(log);
		}
		cursor.close();
		return logs;
	}

	/**
	 * @param ids the ids of the uploaded logs, joined by ","
	 */
	public void deleteLogsByIds(String ids)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try
		{
			// Example: "3, 5,9" deletes rows 3, 5 and 9; an id matching no row deletes nothing,
			// and all deletes commit together.
			for (String id : ids.split(","))
			{
				db.delete("userlog", "_id = ?", new String[] { id.trim() });
			}
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}

	// 地址配置 (URL config)

	public void updateUrlConfig(UrlConfigData config)
	{
		ContentValues values = new ContentValues();
		// The fixed _id 1 keeps a single config row that each update replaces.
		values.put("_id", 1);
		values.put("content", gson.toJson(config));
		getWritableDatabase().insertWithOnConflict("urlconfig", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * @return the URL config stored last, or null before the first one
	 */
	public UrlConfigData selectUrlConfig()
	{
		String content = queryString("urlconfig", "content", "_id", "1");
		return content == null ? null : gson.fromJson(content, UrlConfigData.class);
	}

	private boolean exists(String table, String column, String value)
	{
		// Counts the matching rows; any match means the value is present.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, column + " = ?",
				new String[] { value }) > 0;
	}

	private String queryString(String table, String column, String keyColumn, String key)
	{
		String result = null;
		Cursor cursor = getReadableDatabase().query(table, new String[] { column }, keyColumn + " = ?",
				new String[] { key }, null, null, null);
		// Every caller keys on a primary key, so at most one row matches; no match returns null.
		if (cursor.moveToFirst())
		{
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}
}
