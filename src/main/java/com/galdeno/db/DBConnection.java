/*
 * Opens the app's SQLite database and creates its single news_biaoji table of id and news_id text
 * columns.
 */
package com.galdeno.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnection extends SQLiteOpenHelper {
	private static final String DB_NAME = "ydhq.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs.
	 */
	private static final int VERSION = 2;

	public DBConnection(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase SQLdb) {
		String sql = "create table news_biaoji(id varchar(50),"
				+"news_id varchar(50)" + ")";
		try {
			SQLdb.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase SQLdb, int oldVersion, int newVersion) {
		// Dropping and recreating the table deletes every stored mark on upgrade.
		SQLdb.execSQL("drop table news_biaoji");
		onCreate(SQLdb);
	}

}
