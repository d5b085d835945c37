/*
 * Keeps the set of marked news ids in the news_biaoji SQLite table opened through DBConnection.
 * save checks findById before inserting, so each id is stored at most once through this class, and
 * findNewsList returns every stored news_id.
 */
package com.galdeno.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdeno.db.DBConnection;

import java.util.ArrayList;
import java.util.List;

public class NewsDao implements INewsDao {
	private DBConnection dbconn = null;
	private SQLiteDatabase SQLdb = null;

	/**
	 * One cursor field is reused by every query and closed before each method returns.
	 */
	private Cursor cursor = null;

	public NewsDao(Context context) {
		super();
		dbconn = new DBConnection(context);
		SQLdb = dbconn.getReadableDatabase();
	}

	@Override
	public String findById(String id) {
		String sql = "select news_id from news_biaoji where id=?";
		cursor = SQLdb.rawQuery(sql, new String[] { id });
		// Returns the first matching row's news_id, or null when no row matches.
		while (cursor.moveToNext()) {
			String news_id = cursor.getString(0);
			cursor.close();
			return news_id;
		}
		cursor.close();
		return null;
	}

	@Override
	public List<String> findNewsList() {
		List<String> list = new ArrayList<String>();
		String sql = "select news_id from news_biaoji";
		cursor = SQLdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String news_id = cursor.getString(cursor.getColumnIndex("news_id"));
			list.add(news_id);
		}
		cursor.close();
		return list;
	}

	@Override
	public boolean save(String id) {
		if (findById(id) == null) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("news_id", id);
			return SQLdb.insert("news_biaoji", null, values) != -1;
		}
		// The id was marked already.
		return false;
	}

}
