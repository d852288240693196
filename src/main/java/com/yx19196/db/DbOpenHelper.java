/*
 * Creates the local SQLite database that stores saved login accounts, with one row per user name,
 * and hands out one shared helper so that every caller opens the same database file.
 */
package com.yx19196.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 *	初始化Sqlite数据库
 *
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	
	private final String TAG = getClass().getSimpleName();
	private static final String DB_NAME = "YL_SDK";
	private static final int VERSION = 2;
	private static DbOpenHelper instance;
	
	private DbOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	/**
	 * Builds the shared helper on the first call; later calls return the same object and ignore
	 * the context they pass in.
	 */
	public static DbOpenHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DbOpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is UNIQUE, so a second row with the same name cannot be inserted; callers
		// update the existing row instead.
		StringBuilder ddlSql = new StringBuilder();
		ddlSql.append("CREATE TABLE user_login_info(")
		.append(" _id  INTEGER  PRIMARY KEY AUTOINCREMENT,")
		.append("username VARCHAR( 30 )  NOT NULL UNIQUE,")
		.append("password VARCHAR( 30 ),")
		.append("is_rember_pass BOOLEAN,")
		.append("is_auto_login BOOLEAN,")
		.append("token TEXT,")
		.append("last_login_time VARCHAR( 15 ),")
		.append(" token_time  VARCHAR(15)")
		.append(" );");
		db.execSQL(ddlSql.toString());
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
